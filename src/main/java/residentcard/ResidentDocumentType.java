package residentcard;

/**
 * Which residence document a chip holds: not yet known, a residence card, or a special permanent
 * resident certificate.
 */
public enum ResidentDocumentType {
    UNDETECTED,
    RESIDENCE_CARD,
    SPECIAL_PERMANENT_RESIDENT_CERTIFICATE
}
