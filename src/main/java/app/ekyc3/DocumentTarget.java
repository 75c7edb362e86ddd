/*
 * Pairs a DocumentType with its target data string, both fixed at construction.
 */
package app.ekyc3;

public class DocumentTarget {
    public final DocumentType documentType;
    public final String targetData;

    public DocumentTarget(DocumentType documentType, String targetData) {
        this.documentType = documentType;
        this.targetData = targetData;
    }
}
