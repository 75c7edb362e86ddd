/*
 * Two-valued mode enum; ACTIVE is the default that Defaults supplies.
 */
package app.model;

public enum AccessMode {
  ACTIVE,

  PASSIVE
}
