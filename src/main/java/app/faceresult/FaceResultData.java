package app.faceresult;

import android.graphics.Bitmap;

import java.util.List;

/** Images of a face verification: the face picture and the frames taken. */
public final class FaceResultData {
    public final Bitmap bitmap;
    public final List items;

    public FaceResultData(Bitmap bitmap, List items) {
        this.bitmap = bitmap;
        this.items = items;
    }
}
