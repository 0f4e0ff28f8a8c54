// Stand-in for the PLM server, written from this project's calls: the dictionary, read from the
// data that the Context holds.
package com.dassault_systemes.iPLMDictionaryPublicItf;

import java.util.List;

import com.dassault_systemes.knowledge_itfs.IKweInstance;

import matrix.db.Context;

class PLMDictionaryStandIn implements IPLMDictionaryPublicItf {
    @Override
    public boolean isNewTypingActivated(Context context) {
        return context.newTyping;
    }

    @Override
    public IPLMDictionaryPublicClassItf getClass(Context context, String name) {
        return context.classes.containsKey(name) ? new PLMClass(name) : null;
    }

    @Override
    public IPLMDictionaryPublicInterfaceItf computeDeploymentExtensionToApply(Context context, IKweInstance instance,
            IPLMDictionaryPublicClassItf plmClass, String policy, List<String> customerExtensions) {
        customerExtensions.addAll(context.customerExtensions.getOrDefault(plmClass.getName(), List.of()));
        String name = context.deploymentRules.get(List.of(instance.project(), plmClass.getName(), policy));
        return name == null ? null : () -> name;
    }

    private static final class PLMClass implements IPLMDictionaryPublicClassItf {
        private final String name;

        PLMClass(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean isKindOf(Context context, String type) {
            for (String kind = name; kind != null; kind = context.classes.get(kind)) {
                if (kind.equals(type)) {
                    return true;
                }
            }
            return false;
        }
    }
}
