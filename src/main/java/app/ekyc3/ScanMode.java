/*
 * Declares two scan modes, BASE and AHHH, without fields.
 */
package app.ekyc3;

public enum  ScanMode {

  BASE,

  AHHH,

}
