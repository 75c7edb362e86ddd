/*
 * Declares no fields or methods, so its instances carry no state.
 */
package app.ekyc3;

public final class ReservedHolder {
}
