/*
 * Immutable pair of a document type and a language string, set at construction.
 */
package app.ekyc3;

public final class DocumentInfo {
    public final DocumentType document;
    public final String language;

    public DocumentInfo(DocumentType document, String language) {
        this.document = document;
        this.language = language;
    }
}
