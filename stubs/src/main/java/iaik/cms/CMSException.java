// Stand-in for the outside iaik.cms package: the error of CMS processing, a plain checked exception
// (no outside work).
package iaik.cms;

/**
 * Thrown when CMS content cannot be made or read.
 */
public class CMSException extends Exception {

    public CMSException(String message) {
        super(message);
    }
}
