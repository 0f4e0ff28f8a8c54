// Stand-in for the PLM server, written from this project's calls: the business-rule services.
package com.dassault_systemes.knowledge_itfs;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IKweBRServices {
    IKweInstance generateContext(Context context, String name, String ruleSet, String user, String role,
            String project, String organization) throws MatrixException;
}
