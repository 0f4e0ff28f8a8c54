/*
 * Checks which extensions the create trigger of emxUnifiedDicoProgram_mxJPO leaves on objects of
 * the example's world, reading them back from context.objects after each call. Each test builds
 * its own Context through ServerExample.world, so changed rules, interfaces or objects stay within
 * that test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Set;

import matrix.db.Context;

import org.junit.Test;

/** Runs the trigger as the server does, on the example's world. */
public class UnifiedDicoProgramTest {
    /**
     * Alpha, the project part of this security context, is the first element of the world's
     * deployment rule keys.
     */
    private static final String ALPHA = "ctx::Designer.Acme.Alpha";

    private static int create(Context context, String objectId, String type) throws Exception {
        // The world's rules are keyed on the policy Design, so any other policy would find no
        // deployment extension.
        String[] args = {"create", objectId, type, "Design"};
        return new emxUnifiedDicoProgram_mxJPO(context, args).AddDeployementExtension(context, args);
    }

    @Test
    public void addsDeploymentAndCustomerExtensionToNewObjectOfDerivedClass() throws Exception {
        Context context = ServerExample.world(ALPHA);
        assertEquals(0, create(context, "obj1", "MechanicalPart"));
        // CustSheet is left out because its interface entry names only Drawing, which is neither
        // MechanicalPart nor an ancestor of it.
        assertEquals(Set.of("DeplAlpha", "CustWeight"), context.objects.get("obj1"));
        assertEquals("VPLM", context.getApplication());
    }

    @Test
    public void addsNothingWhenTypingIsOffTypeIsNotPlmOrSecurityContextIsInvalid() throws Exception {
        Context typingOff = ServerExample.world(ALPHA);
        typingOff.newTyping = false;
        assertEquals(0, create(typingOff, "obj1", "MechanicalPart"));
        assertEquals(Set.of(), typingOff.objects.get("obj1"));
        // Each case breaks one precondition: Document is not a PLM class of the world, the
        // security context is empty, or it has no project part.
        String[][] cases = {{ALPHA, "Document"}, {"", "MechanicalPart"}, {"ctx::Designer.Acme", "MechanicalPart"}};
        for (String[] c : cases) {
            Context context = ServerExample.world(c[0]);
            // This rule ensures that the Document case does not pass merely for want of a
            // deployment rule.
            context.deploymentRules.put(List.of("Alpha", "Document", "Design"), "DeplAlpha");
            assertEquals(0, create(context, "obj1", c[1]));
            assertEquals(c[0] + " " + c[1], Set.of(), context.objects.get("obj1"));
        }
    }

    @Test
    public void dropsCandidatesAlreadyOnObjectOrUnauthorizedButKeepsFirstCandidate() throws Exception {
        Context context = ServerExample.world(ALPHA);
        // DeplAlpha now applies only to Drawing, yet obj1 still gets it as the first candidate.
        context.interfaces.put("DeplAlpha", List.of("Drawing"));
        create(context, "obj1", "MechanicalPart");
        assertEquals(Set.of("DeplAlpha", "CustWeight"), context.objects.get("obj1"));
        // obj3 already carries DeplAlpha: it is not asked for again, so CustWeight is added.
        create(context, "obj3", "MechanicalPart");
        assertEquals(Set.of("DeplAlpha", "CustWeight"), context.objects.get("obj3"));
    }

    @Test
    public void addsNothingWhenTheModifyCommandFails() throws Exception {
        Context context = ServerExample.world(ALPHA);
        // DeplUnknown has no interface entry, so the whole modify command fails and not even
        // CustWeight is added.
        context.deploymentRules.put(List.of("Alpha", "MechanicalPart", "Design"), "DeplUnknown");
        assertEquals(0, create(context, "obj1", "MechanicalPart"));
        assertEquals(Set.of(), context.objects.get("obj1"));
        // An unknown object: the print fails too, and the trigger still returns 0.
        assertEquals(0, create(ServerExample.world(ALPHA), "objX", "MechanicalPart"));
    }

    @Test
    public void traceWritesTheMessageWhenTracingIsOn() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        System.setErr(new PrintStream(written, true));
        try {
            // Only trace at level 1 is relied on here, writing its message to System.err.
            new emxUnifiedDicoProgram_mxJPO(null, new String[0]).trace(1, "a traced line");
        } finally {
            System.setErr(err);
        }
        assertTrue(written.toString().contains("a traced line"));
    }
}
