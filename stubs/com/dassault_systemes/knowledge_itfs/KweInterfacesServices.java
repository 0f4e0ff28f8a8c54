// Stand-in for the PLM server, written from this project's calls: hands out the business-rule
// services, whose contexts hold the values they are generated with.
package com.dassault_systemes.knowledge_itfs;

public class KweInterfacesServices {
    private record Instance(String name, String ruleSet, String user, String role, String project,
            String organization) implements IKweInstance {
    }

    public static IKweBRServices getBRServices() {
        return (context, name, ruleSet, user, role, project, organization) ->
                new Instance(name, ruleSet, user, role, project, organization);
    }
}
