// Stand-in for the PLM server, written from this project's calls: the error its calls throw.
package matrix.util;

public class MatrixException extends Exception {
    public MatrixException(String message) {
        super(message);
    }
}
