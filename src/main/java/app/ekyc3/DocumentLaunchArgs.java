package app.ekyc3;

/**
 * The document screen's launch arguments as the fragment reads them: document type and
 * verification method codes, whether the review screen is shown and whether ID document
 * verification is used.
 */
public final class DocumentLaunchArgs {
    public final int documentType;
    public final int verificationMethod;
    public final boolean showReviewScreen;
    public final boolean useIdDocumentVerification;

    public DocumentLaunchArgs(int documentType, int verificationMethod, boolean showReviewScreen, boolean useIdDocumentVerification) {
        this.documentType = documentType;
        this.verificationMethod = verificationMethod;
        this.showReviewScreen = showReviewScreen;
        this.useIdDocumentVerification = useIdDocumentVerification;
    }
}
