package app.ekyc3;

/**
 * Declares no methods, so implementing it adds no behavior.
 */
public interface ChipObserver {
}
