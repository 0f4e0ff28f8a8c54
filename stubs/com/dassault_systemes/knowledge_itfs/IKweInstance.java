// Stand-in for the PLM server, written from this project's calls: a business-rule context.
package com.dassault_systemes.knowledge_itfs;

public interface IKweInstance {
    /** The project that the deployment rules are read for. */
    String project();
}
