package app.ekyc3;

/**
 * Implementers supply a setup hook and a matching teardown hook.
 */
public interface Lifecycle2 {
    void prepare();

    void release();
}
