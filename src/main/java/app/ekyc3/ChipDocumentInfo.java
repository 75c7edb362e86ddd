/*
 * Immutable record of a DocumentType with its number and expiry strings, all set once in the
 * constructor.
 */
package app.ekyc3;

public final class ChipDocumentInfo {

    public final DocumentType document;
    public final String number;
    public final String expiry;

    public ChipDocumentInfo(DocumentType documentType, String number, String expiry) {
        this.document = documentType;
        this.number = number;
        this.expiry = expiry;
    }
}
