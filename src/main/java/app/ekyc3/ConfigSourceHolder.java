/*
 * Holds one shared ConfigSource, which getInstance() creates whenever it finds the public field
 * null and returns otherwise.
 */
package app.ekyc3;

public abstract class ConfigSourceHolder {

    public static ConfigSource instance;

    public static ConfigSource getInstance() {
        if (instance == null) {
            instance = new ConfigSource();
        }
        return instance;
    }
}
