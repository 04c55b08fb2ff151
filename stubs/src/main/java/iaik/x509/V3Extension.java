// Stand-in for the outside iaik.x509 package: a certificate extension, read by BouncyCastle in its
// subclasses.
package iaik.x509;

/**
 * An X.509 v3 certificate extension.
 */
public abstract class V3Extension {

    private final boolean critical;

    protected V3Extension(boolean critical) {
        this.critical = critical;
    }

    public boolean isCritical() {
        return critical;
    }
}
