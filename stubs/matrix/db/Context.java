// Stand-in for the PLM server, written from this project's calls: a user's session. It also holds
// the server's in-memory data, so each new Context starts from a fresh world.
package matrix.db;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Context {
    /** The switch that the dictionary reads as "new typing activated". */
    public boolean newTyping = true;
    /** PLM class name to its parent class name, null for a root class. */
    public final Map<String, String> classes = new HashMap<>();
    /** Interface name to the types it applies to. */
    public final Map<String, List<String>> interfaces = new HashMap<>();
    /** Object id to the interfaces it carries. */
    public final Map<String, Set<String>> objects = new HashMap<>();
    /** (project, class, policy) to the deployment extension set for them. */
    public final Map<List<String>, String> deploymentRules = new HashMap<>();
    /** Class name to the customer extensions set for it. */
    public final Map<String, List<String>> customerExtensions = new HashMap<>();
    /** The type of the open transaction, null when none is open. */
    public String transactionType;

    private final String user;
    private final String role;
    private String application;

    /** @param role the security context, as "ctx::Role.Organization.Project" */
    public Context(String user, String role) {
        this.user = user;
        this.role = role;
    }

    public String getUser() {
        return user;
    }

    public String getRole() {
        return role;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public boolean isTransactionActive() {
        return transactionType != null;
    }

    public String getTransactionType() {
        return transactionType;
    }
}
