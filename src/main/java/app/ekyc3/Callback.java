/*
 * Empty marker interface with no methods; implementers take on no obligations.
 */
package app.ekyc3;

public interface Callback {
}
