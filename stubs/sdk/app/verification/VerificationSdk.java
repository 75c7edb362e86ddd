/*
 * Stand-in for the identity-verification SDK's entry point. The SDK's own copy in src/main/java
 * (app/verification, app/ekyc3, asia/liquidinc, ...) can't be built and is kept out of the build
 * (see README); its capture flow (camera, face check, IC chip reading) is a device/host part here.
 * Only the members the app calls are kept, with the SDK's own result types. Each verify call hands
 * the activity a result at once under the SDK's request code (100 document, 400 face), so the
 * activity's onActivityResult runs the callbacks it registers as with the SDK: RESULT_OK gives a
 * SUCCESS Blob/Record with an empty detail and no images, any other code ERROR. activate answers
 * a ResultInfo SUCCESS with an empty code on the main thread. No document or face data is made up.
 */
package app.verification;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.model.BlobListener;
import app.model.DocumentType;
import app.model.ModeListener;
import app.model.RecordListener;
import app.result.Blob;
import app.result.Record;
import app.result.ResultInfo;
import app.result.ResultStatus;

public class VerificationSdk {
    private static VerificationSdk instance;

    public static VerificationSdk getInstance(Context context) {
        if (instance == null) {
            instance = new VerificationSdk();
        }
        return instance;
    }

    public void activate(ModeListener listener) {
        new Handler(Looper.getMainLooper())
                .post(() -> listener.accept(new ResultInfo(ResultStatus.SUCCESS, "")));
    }

    public void onFaceResult(int requestCode, int resultCode, Intent data, RecordListener callback) {
        if (requestCode == 400) {
            callback.accept(new Record(status(resultCode), "", null, null));
        }
    }

    public void onIdDocumentResult(int requestCode, int resultCode, Intent data, BlobListener callback) {
        if (requestCode == 100) {
            callback.accept(new Blob(status(resultCode), "", null, null));
        }
    }

    /** The SDK keeps these for its server's retention check; there is no such check here. */
    public void verifyRetention(String uuid, String bundleName, String imageNumber, String fileName) {
    }

    public void verifyFaceDefault(Activity activity) {
        answer(activity, 400);
    }

    public void verifyIdDocumentDefault(DocumentType type, Activity activity) {
        answer(activity, 100);
    }

    private static ResultStatus status(int resultCode) {
        return resultCode == Activity.RESULT_OK ? ResultStatus.SUCCESS : ResultStatus.ERROR;
    }

    private static void answer(Activity activity, int requestCode) {
        try {
            activity.createPendingResult(requestCode, new Intent(),
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE).send(Activity.RESULT_OK);
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
    }
}
