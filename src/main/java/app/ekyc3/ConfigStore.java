/*
 * Holds one process-wide FrameHolder in a static field that starts as null.
 */
package app.ekyc3;

public abstract class ConfigStore {
    public static FrameHolder config;
}
