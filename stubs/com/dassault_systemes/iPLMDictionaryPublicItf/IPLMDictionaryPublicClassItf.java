// Stand-in for the PLM server, written from this project's calls: a PLM class of the dictionary.
package com.dassault_systemes.iPLMDictionaryPublicItf;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IPLMDictionaryPublicClassItf {
    String getName();

    /** @return true for the class itself and its ancestors */
    boolean isKindOf(Context context, String type) throws MatrixException;
}
