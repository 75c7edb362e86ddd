package app.crypto;

/**
 * Kind of document a residence-card chip turned out to be: not yet known, a residence card, or a
 * special permanent resident certificate.
 */
public enum CipherMode {
    UNDETECTED,
    RESIDENCE_CARD,
    SPECIAL_PERMANENT_RESIDENT_CERTIFICATE
}
