package app.ekyc3;

/**
 * Marker for the listener that ExtraneousChipResidenceCardView holds for its host screen
 * (ResidenceCardListener keeps the verification fragment); it declares no operations.
 */
public interface ExtraneousResidenceCardViewUpdatedListener {
}
