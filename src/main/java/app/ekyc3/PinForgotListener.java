package app.ekyc3;

/**
 * Marker for the view that owns the forgot-PIN button listener; the input view casts it back.
 */
public interface PinForgotListener {
}
