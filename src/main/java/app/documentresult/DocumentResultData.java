package app.documentresult;

import android.graphics.Bitmap;

/** Images of an ID document verification: front, back and the face on the document. */
public final class DocumentResultData {
    public final Bitmap frontImage;
    public final Bitmap backImage;
    public final Bitmap faceImage;

    public DocumentResultData(Bitmap frontImage, Bitmap backImage, Bitmap faceImage) {
        this.frontImage = frontImage;
        this.backImage = backImage;
        this.faceImage = faceImage;
    }
}
