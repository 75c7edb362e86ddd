package app.ekyc3;

/**
 * Type of the shared result models that a chip reading flow fills in; it declares no members.
 */
public interface ModelObserver {
}
