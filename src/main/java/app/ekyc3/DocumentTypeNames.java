/*
 * Maps a document type code to a name for messages: 1 and 2 have names, and every other value
 * gives the string "null".
 */
package app.ekyc3;

public abstract class DocumentTypeNames {
    public static String typeName(int i) {
        if (i == 1) {
            return "AS_RESIDENCE_CARD";
        }
        if (i != 2) {
            return "null";
        }
        return "AS_SPECIAL_PERMANENT_RESIDENT_CERTIFICATE";
    }
}
