package iaik.tsp;

/**
 * Thrown when a time-stamp token does not verify.
 */
public class TspVerificationException extends Exception {

    /**
     * @param message the reason
     */
    public TspVerificationException(String message) {
        super(message);
    }
}
