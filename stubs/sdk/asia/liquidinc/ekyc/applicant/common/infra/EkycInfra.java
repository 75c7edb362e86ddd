package asia.liquidinc.ekyc.applicant.common.infra;

/**
 * Stand-in for the verification SDK's key store, which the tree doesn't hold. The SDK keeps the leading
 * part of each server's public key there, hidden from readers; this stand-in holds none, so each call
 * fails and no request is encrypted with a made-up key.
 */
public final class EkycInfra {
    private EkycInfra() {
    }

    /** Leading part of the default server's key. */
    public static String d() {
        throw new IllegalStateException("the SDK's key store is not available");
    }

    /** Leading part of the development server's key. */
    public static String e() {
        return d();
    }

    /** Leading part of the staging server's key. */
    public static String f() {
        return d();
    }
}
