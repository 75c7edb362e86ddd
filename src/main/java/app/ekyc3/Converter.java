/*
 * Marker interface with no methods, implemented by YuvBitmapConverter in this package.
 */
package app.ekyc3;

public interface Converter {
}
