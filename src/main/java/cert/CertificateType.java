package cert;

/** Where the certificate of a signature is kept. */
public enum CertificateType {
    CARD_CERT
}
