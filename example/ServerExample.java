// Example: plays the PLM server's part for one create event, on the stand-in server in stubs/.
// Usage: ServerExample EVENT OBJECT_ID TYPE POLICY SECURITY_CONTEXT
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import matrix.db.Context;

public class ServerExample {
    /**
     * A small world: MechanicalPart derives from Part; projects Alpha and Beta each have a
     * deployment extension for MechanicalPart under policy Design; MechanicalPart has two customer
     * extensions, of which CustSheet applies only to Drawing; obj3 already carries DeplAlpha.
     */
    static Context world(String securityContext) {
        Context context = new Context("designer", securityContext);
        // A root class maps to null, and isKindOf stops walking up the parents at that null.
        context.classes.put("Part", null);
        context.classes.put("MechanicalPart", "Part");
        context.classes.put("Drawing", null);
        context.interfaces.put("DeplAlpha", List.of("Part"));
        context.interfaces.put("DeplBeta", List.of("Part"));
        context.interfaces.put("CustWeight", List.of("Part"));
        context.interfaces.put("CustSheet", List.of("Drawing"));
        context.deploymentRules.put(List.of("Alpha", "MechanicalPart", "Design"), "DeplAlpha");
        context.deploymentRules.put(List.of("Beta", "MechanicalPart", "Design"), "DeplBeta");
        context.customerExtensions.put("MechanicalPart", List.of("CustWeight", "CustSheet"));
        // A mutable set is needed, because a successful modify adds the new interfaces into this
        // stored set; Set.of would throw there.
        context.objects.put("obj1", new HashSet<>());
        context.objects.put("obj2", new HashSet<>());
        context.objects.put("obj3", new HashSet<>(Set.of("DeplAlpha")));
        return context;
    }

    public static void main(String[] args) throws Exception {
        // The trigger gets only event, object id, type and policy; the fifth argument is the
        // security context and goes to the Context instead. Fewer than five arguments make args[4]
        // throw.
        String[] triggerArgs = Arrays.copyOf(args, 4);
        Context context = world(args[4]);
        // This makes isTransactionActive() true on the Context; the tests leave it null.
        context.transactionType = "update";
        int result = new emxUnifiedDicoProgram_mxJPO(context, triggerArgs).AddDeployementExtension(context, triggerArgs);
        // An object id other than obj1, obj2 or obj3 prints null here.
        System.out.println("AddDeployementExtension returned " + result + "; " + args[1] + " now carries "
                + context.objects.get(args[1]));
    }
}
