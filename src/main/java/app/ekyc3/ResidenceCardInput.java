package app.ekyc3;

/**
 * Marker for the residence card input view that the input dialog writes back to.
 */
public interface ResidenceCardInput {
}
