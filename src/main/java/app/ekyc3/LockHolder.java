/*
 * Empty final class with no fields or methods, so its instances carry no state.
 */
package app.ekyc3;

public final class LockHolder {
}
