/*
 * Maps one untyped Object to another through a single method.
 */
package app.ekyc3;

public interface Transformer {

  Object apply(Object maybe);
}
