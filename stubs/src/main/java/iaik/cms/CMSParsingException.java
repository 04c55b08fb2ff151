// Stand-in for the outside iaik.cms package: the error of reading CMS content, a plain checked
// exception (no outside work).
package iaik.cms;

/**
 * Thrown when CMS content is not the structure expected.
 */
public class CMSParsingException extends CMSException {

    public CMSParsingException(String message) {
        super(message);
    }
}
