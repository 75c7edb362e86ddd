/*
 * A HashMap from document type to its coded value, tagged with the one mode it was built for.
 */
package app.ekyc3;

import java.util.HashMap;

/* 券種コードをマッピングさせる */
public final class CardCodeMap extends HashMap<DocumentType, KeyedValue> {
    public final DocumentType2 mode;

    public CardCodeMap(DocumentType2 mode) {
        this.mode = mode;
    }

}
