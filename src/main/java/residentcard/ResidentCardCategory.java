package residentcard;

/**
 * Category of a residence card holder: normal, under 16, or without a certificate.
 */
public enum ResidentCardCategory {
    NORMAL,
    UNDER_16,
    NO_CERTIFICATE
}
