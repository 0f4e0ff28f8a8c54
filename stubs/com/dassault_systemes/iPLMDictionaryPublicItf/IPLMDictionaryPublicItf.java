// Stand-in for the PLM server, written from this project's calls: the dictionary of PLM types.
package com.dassault_systemes.iPLMDictionaryPublicItf;

import java.util.List;

import com.dassault_systemes.knowledge_itfs.IKweInstance;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IPLMDictionaryPublicItf {
    boolean isNewTypingActivated(Context context) throws MatrixException;

    /** @return the PLM class of that name, null when the type is not a PLM class */
    IPLMDictionaryPublicClassItf getClass(Context context, String name) throws MatrixException;

    /**
     * @return the deployment extension set for the instance's project, the class and the policy,
     *         null when none; the customer extensions set for the class are added to the list
     */
    IPLMDictionaryPublicInterfaceItf computeDeploymentExtensionToApply(Context context, IKweInstance instance,
            IPLMDictionaryPublicClassItf plmClass, String policy, List<String> customerExtensions) throws MatrixException;
}
