/*
 * Raw HashMap preloaded with one entry, mapping "in" to "id".
 */
package app.ekyc3;

import java.util.HashMap;

public final class FieldAliasMap extends HashMap {
  public FieldAliasMap() {
    put("in", "id");
  }
}
