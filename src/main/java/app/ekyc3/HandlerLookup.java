/*
 * Resolves the KeyedValue registered for a method and document type pair in a shared static table.
 */
package app.ekyc3;

import java.util.AbstractMap;

public abstract class HandlerLookup {
    public static final ModeConfigTable registry = new ModeConfigTable();

    /**
     * Throws IllegalArgumentException when the method is absent, the document type is absent, or
     * the entry is null.
     */
    public static KeyedValue find(DocumentType2 method, DocumentType documentType) {
        KeyedValue keyedValue;
        AbstractMap map = registry.get(method);
        if (map != null) {
            keyedValue = (KeyedValue) map.get(documentType);
        } else {
            keyedValue = null;
        }
        if (keyedValue != null) {
            return keyedValue;
        }
        throw new IllegalArgumentException("Unknown method and document combination: " + method + ", " + documentType);
    }
}
