package p1;

/**
 * Level of the selfie-to-document match score that EventReporter logs with the result event.
 */
public enum SelfieLevel {
    HIGH,
    MIDDLE,
    LOW
}
