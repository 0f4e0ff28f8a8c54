// Stand-in for the PLM server, written from this project's calls: an interface (extension) of the dictionary.
package com.dassault_systemes.iPLMDictionaryPublicItf;

public interface IPLMDictionaryPublicInterfaceItf {
    String getName();
}
