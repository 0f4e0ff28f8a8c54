// Stand-in for the PLM server, written from this project's calls: runs the three commands that the
// trigger writes against the data held by the Context, and refuses any other.
package matrix.db;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.util.MatrixException;

public class MQLCommand {
    private static final Pattern PRINT = Pattern.compile("print bus (\\S+) select ((?:interface\\[[^\\]]*\\] )*)dump \\|;");
    private static final Pattern LIST = Pattern.compile("list interface \"([^\"]*)\" select type dump;");
    private static final Pattern MOD = Pattern.compile("mod bus (\\S+)((?: add interface \"[^\"]*\")*);");
    private static final Pattern NAME = Pattern.compile("interface\\[([^\\]]*)\\]|interface \"([^\"]*)\"");

    public static String executeCommand(MQLCommand command, Context context, String mql) throws MatrixException {
        Matcher m;
        if ((m = PRINT.matcher(mql)).matches()) {
            Set<String> carried = carried(context, m.group(1));
            StringJoiner flags = new StringJoiner("|");
            for (String name : names(m.group(2))) {
                flags.add(carried.contains(name) ? "TRUE" : "FALSE");
            }
            return flags.toString();
        }
        if ((m = LIST.matcher(mql)).matches()) {
            List<String> types = context.interfaces.get(m.group(1));
            if (types == null) {
                throw new MatrixException("Interface '" + m.group(1) + "' does not exist");
            }
            return String.join(",", types);
        }
        if ((m = MOD.matcher(mql)).matches()) {
            Set<String> carried = carried(context, m.group(1));
            Set<String> after = new HashSet<>(carried);
            for (String name : names(m.group(2))) {
                if (!context.interfaces.containsKey(name) || !after.add(name)) {
                    throw new MatrixException("Cannot add interface '" + name + "' to " + m.group(1));
                }
            }
            carried.addAll(after);
            return "";
        }
        throw new MatrixException("Unsupported command: " + mql);
    }

    private static Set<String> carried(Context context, String objectId) throws MatrixException {
        Set<String> carried = context.objects.get(objectId);
        if (carried == null) {
            throw new MatrixException("Business object '" + objectId + "' does not exist");
        }
        return carried;
    }

    private static List<String> names(String selects) {
        List<String> names = new ArrayList<>();
        Matcher m = NAME.matcher(selects);
        while (m.find()) {
            names.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        return names;
    }
}
