package app.ekyc3;

/**
 * Marker for the view-updated listener of the chip My Number card view.
 */
public interface ServiceBinding {
}
