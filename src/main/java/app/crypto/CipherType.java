package app.crypto;

/**
 * Category of a residence card read from its chip: a normal card, a card of a holder under 16, or
 * a card without a certificate.
 */
public enum CipherType {
    NORMAL,
    UNDER_16,
    NO_CERTIFICATE
}
