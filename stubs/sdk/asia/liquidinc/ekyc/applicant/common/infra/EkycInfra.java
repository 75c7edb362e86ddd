package asia.liquidinc.ekyc.applicant.common.infra;

/**
 * Stand-in for the verification SDK's key store, which the tree doesn't hold. The SDK keeps the leading
 * part of each server's public key there, hidden from readers; this stand-in holds none: each leading part
 * is empty, so the key the SDK joins from it is no key, the SDK's own key check refuses it
 * (RsaEncryptor's ChipClientException) and no request is encrypted with a made-up key.
 */
public final class EkycInfra {
    private EkycInfra() {
    }

    /** Leading part of the default server's key. */
    public static String d() {
        return "";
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
