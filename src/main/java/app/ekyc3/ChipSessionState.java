/*
 * Mutable per-session store for chip reading data: the engine, image bytes and size, document
 * type, ids, tokens, personal data, results and flags. All of these are public fields set by other
 * code. Only config is final; it is given at construction. logLevel starts at DEFAULT_LOG_LEVEL.
 */
package app.ekyc3;

import android.graphics.Bitmap;

import engine.Engine;
import chipreading.ChipErrorCategory;

public final class ChipSessionState implements ChipDataMarker {

    /** The default setting */
    public static final ChipErrorCategory DEFAULT_LOG_LEVEL = ChipErrorCategory.ERROR;

    public Engine engine;
    public String status;
    public String label;
    public int rotation;
    public int width;
    public int height;

    public byte[] cipherText;
    public Bitmap bitmap;
    public DocumentType documentType;
    public byte[] imageData;
    public String sessionId;
    public String requestId;
    public byte[][] photos;
    public String token;
    public byte[][] images;
    public String expiry;
    public String lastError;
    public byte[][] backData;
    public String lastHint;
    public String frontData;
    public String name;
    public LanguageOption faceResult;
    public String address;
    public String issuer;
    public boolean isChipOk;
    public boolean flagV;
    public boolean flagW;
    public String code;
    public String deviceId;
    public String result;
    public ChipVerifyResult personalData;
    public results.ScanResult quality;

    public ChipErrorCategory logLevel = ChipSessionState.DEFAULT_LOG_LEVEL;
    public String prefix = "";

    public final Converter config;

    /**
     * The YuvBitmapConverter is kept under its Converter type. It is the only field the
     * constructor sets.
     */
    public ChipSessionState(YuvBitmapConverter converter) {
        config = converter;
    }
}
