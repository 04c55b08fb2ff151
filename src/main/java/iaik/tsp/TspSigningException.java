package iaik.tsp;

/**
 * Thrown when a time-stamp token cannot be signed.
 */
public class TspSigningException extends Exception {

    /**
     * @param message the reason
     */
    public TspSigningException(String message) {
        super(message);
    }
}
