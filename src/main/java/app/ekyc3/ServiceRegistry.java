/*
 * Holds one process-wide ModelState in a static field, null until assigned.
 */
package app.ekyc3;

public abstract class ServiceRegistry {
    public static ModelState instance;
}
