package ekyc;

/**
 * Marker for the view whose next button the PIN input view enables; the input view casts it back.
 */
public interface NextButtonStatusListener {
}
