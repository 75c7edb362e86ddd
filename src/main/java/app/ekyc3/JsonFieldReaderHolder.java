/*
 * Static slot for one shared JsonFieldReader, null until something assigns it.
 */
package app.ekyc3;

public abstract class JsonFieldReaderHolder {
    public static JsonFieldReader instance = null;
}
