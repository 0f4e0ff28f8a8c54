// Stand-in for the PLM server, written from this project's calls: hands the command on to MQLCommand.
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

public class MqlUtil {
    public static String mqlCommand(Context context, String command, boolean flag) throws MatrixException {
        return MQLCommand.executeCommand(new MQLCommand(), context, command);
    }
}
