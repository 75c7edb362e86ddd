/*
 * Turns a scan result's captured images into encrypted multipart fields, and sends a face
 * verification request whose outcome goes to a callback. buildPhotos picks which images to
 * compress and encrypt from the capture mode, and for the base image it records the plain SHA-256
 * in hashStore. newRequest wraps performRequest in a deferred task with retry settings.
 * performRequest builds the payload, calls the HTTP client, and routes the response code or any
 * thrown exception into onSuccess or onError. mapError turns an HTTP error into an exception,
 * filling in title and message from a maintenance notice when the exception type allows it.
 */
package app.ekyc3;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import asia.liquidinc.ekyc.repackage.ChipMessageException2;
import asia.liquidinc.ekyc.repackage.ErrorInfo;
import asia.liquidinc.ekyc.repackage.ErrorMessage;
import asia.liquidinc.ekyc.repackage.HttpException;
import asia.liquidinc.ekyc.repackage.JsonBuildException;
import asia.liquidinc.ekyc.repackage.JsonParseException;
import asia.liquidinc.ekyc.repackage.ResourceErrorException;
import asia.liquidinc.ekyc.repackage.ServerLogicalErrorException;
import asia.liquidinc.ekyc.repackage.TitledException;

public final class PhotoUploader {
    public final BoolTaskPair config;
    public final KycApiClient httpClient;

    /**
     * Declared as Converter, but the constructor only accepts a YuvBitmapConverter, which the
     * casts in buildPhotos rely on.
     */
    public final Converter encoder;
    /**
     * buildPhotos casts this to CryptoHelper, so any other ChipEvent passed in fails with
     * ClassCastException at the first encryption.
     */
    public final ChipEvent requestFactory;
    public final JsonFieldReader errorParser;
    public final DeviceInfoJson photos;
    public final MaintenanceParser errorSource;
    public final DateRangeFormatter dateFormatter;

    public final ChipListener2 errorFactory;
    /**
     * Each base-mode build replaces this holder's config with the newest image hash, or with null
     * when SHA-256 is unavailable.
     */
    public final ConfigHolder4 hashStore;

    public PhotoUploader(
            BoolTaskPair config,
            KycApiClient httpClient,
            YuvBitmapConverter encoder,
            ChipEvent requestFactory,
            JsonFieldReader errorParser,
            DeviceInfoJson photos,
            MaintenanceParser errorSource,
            DateRangeFormatter dateFormatter,
            ChipListener2 errorFactory,
            ConfigHolder4 hashStore
    ) {
        this.config = config;
        this.httpClient = httpClient;
        this.encoder = encoder;
        this.requestFactory = requestFactory;
        this.errorParser = errorParser;
        this.photos = photos;
        this.errorSource = errorSource;
        this.dateFormatter = dateFormatter;
        this.errorFactory = errorFactory;
        this.hashStore = hashStore;
    }

    /**
     * Build Photo objects for each label entry by compressing, encrypting, and hashing the images.
     */
    public static LabelEntry buildPhotos(
            PhotoUploader uploader,
            CaptureMode photoType,
            ScanResult photos,
            RsaEncryptor rsa,
            AesCipher aes,
            byte[] aesKey
    ) throws ChipMessageException2 {
        LabelEntry photoEntry;
        // dispatches on the declaration order of CaptureMode
        switch (photoType.ordinal()) {
            // One back image at JPEG quality 80; the entry carries this payload's one-time key and
            // challenge code.
            case 2: {
                byte[] data =
                        ((YuvBitmapConverter) uploader.encoder).compressJpeg(photos.backImage, 80);
                EncryptionResult verify =
                        ((CryptoHelper) uploader.requestFactory).encryptChallenge(rsa, aes, data, aesKey);
                photoEntry = new LabelEntry(verify.oneTimeKey(),
                        verify.challengeCode());
                FormField verifyImage = createPart("muscleA", "muscleA.jpg",
                        "muscleAHash", verify);
                photoEntry.items.add(verifyImage);
                break;
            }
            // Three parts (front and back crops at quality 95, thumbnail at 80), each encrypted
            // separately with the same AES key; the entry records only the front crop's one-time key
            // and challenge code.
            case 1: {
                byte[] data =
                        ((YuvBitmapConverter) uploader.encoder).compressJpeg(photos.frontCrop, 95);
                EncryptionResult verify =
                        ((CryptoHelper) uploader.requestFactory).encryptChallenge(rsa, aes, data, aesKey);
                photoEntry = new LabelEntry(verify.oneTimeKey(),
                        verify.challengeCode());
                FormField front = createPart("flashCyan", "flashCyan.jpeg",
                        "flashCyanHash", verify);
                photoEntry.items.add(front);
                byte[] backData =
                        ((YuvBitmapConverter) uploader.encoder).compressJpeg(photos.backCrop, 95);
                EncryptionResult backVerify =
                        ((CryptoHelper) uploader.requestFactory).encryptChallenge(rsa, aes, backData,
                                aesKey);
                FormField back = createPart("flashBlack", "flashBlack.jpeg",
                        "flashBlackHash", backVerify);
                photoEntry.items.add(back);
                byte[] thumbData =
                        ((YuvBitmapConverter) uploader.encoder).compressJpeg(photos.thumbnail, 80);
                EncryptionResult thumbVerify =
                        ((CryptoHelper) uploader.requestFactory).encryptChallenge(rsa, aes, thumbData,
                                aesKey);
                FormField thumb = createPart("flashRandom",
                        "flashRandom.jpeg", "flashRandomHash", thumbVerify);
                photoEntry.items.add(thumb);
                break;
            }
            // Base mode sends one front image at quality 95. It is hashed before encryption, so
            // the stored hash matches the JPEG bytes rather than the ciphertext.
            case 0: {
                byte[] data =
                        ((YuvBitmapConverter) uploader.encoder).compressJpeg(photos.frontImage, 95);
                ConfigHolder4 hashStore = uploader.hashStore;
                String hash = null;
                try {
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    digest.update(data);
                    // Signum 1 makes the 32 digest bytes read as a non-negative number even when
                    // the first byte's high bit is set.
                    BigInteger value = new BigInteger(1, digest.digest());
                    // BigInteger drops leading zeros, so padding to 64 hex digits keeps the full
                    // width; a digest starting with bytes 00 1a would otherwise print as only 62
                    // digits.
                    hash = String.format(Locale.US, "%064x", value);
                } catch (NoSuchAlgorithmException e) {
                    // hash stays null when SHA-256 is unavailable
                }
                if (hash != null) {
                    hashStore.config = new StringFlagPair(hash, false);
                } else {
                    // Clearing the holder stops a hash from an earlier capture from standing in
                    // for this image.
                    hashStore.config = null;
                }
                EncryptionResult verify =
                        ((CryptoHelper) uploader.requestFactory).encryptChallenge(rsa, aes, data, aesKey);
                photoEntry = new LabelEntry(verify.oneTimeKey(),
                        verify.challengeCode());
                FormField front = createPart("base", "base.jpg", "baseHash",
                        verify);
                photoEntry.items.add(front);
                break;
            }
            // Any ordinal other than 0, 1 or 2 lands here, so a new CaptureMode constant needs its
            // own case.
            default:
                throw new ChipMessageException2(
                        "unknown photo type : " + photoType);
        }
        return photoEntry;
    }

    /**
     * Build a file part and its hash part from an encrypted payload.
     */
    public static FormField createPart(
            String fieldName,
            String fileName,
            String hashField,
            EncryptionResult encResult
    ) {
        // The file part carries the encrypted bytes, not the JPEG, under the given field and file
        // name.
        BinaryPart fileItem = new BinaryPart(fieldName, fileName,
                encResult.data);
        // The paired text field holds the hash reported by the encryption result, so each file
        // travels with its hash as one FormField.
        NameValue hashItem = new NameValue(hashField, encResult.hash());
        return new FormField(fileItem, hashItem);
    }

    /**
     * Wrap a copy of the HTTP response in a result.
     */
    public static ResultHolder2 wrapResponse(ChipResultHolder response) {
        int code = response.code;
        if (code == 200 || code == 201) {
            // A new ChipResultHolder is built from the response's context, source and code, so the
            // result never shares the original holder.
            return new ResultHolder2(new ChipResultHolder(response.context, response.source, code));
        }
        return new ResultHolder2(new ChipResultHolder(response.context, response.source, code));
    }

    /**
     * Map an HTTP ErrorInfo to appropriate API exception
     */
    public final Exception mapError(ErrorInfo info) {
        int code = info.statusCode;
        // ErrorFactory picks the exception type from the status code alone; the body is read only
        // when that type is a TitledException.
        Exception ex = ErrorFactory.createException(code);
        if (ex instanceof TitledException) {
            try {
                String jsonStr = info.body;
                // The body is parsed as a maintenance notice carrying a title, a message, and
                // start and end dates.
                MaintenanceInfo minf = MaintenanceParser.parseMaintenance(
                        jsonStr);
                // The notice's message is combined with its start and end dates into the text set
                // as the exception message.
                String fmt = dateFormatter.formatDateRange(
                        minf.message, minf.startDate, minf.endDate);
                ((TitledException) ex).title = minf.title;
                ((TitledException) ex).message = fmt;
                return ex;
            } catch (ErrorMessage parseError) {
                // If the body can't be parsed, the chosen exception is replaced by a
                // ResourceErrorException that wraps the parse error and errorFactory.
                return new ResourceErrorException(parseError, errorFactory);
            }
        }
        return ex;
    }

    /**
     * Build a deferred request for the given capture result,
     * with retry count 3 and timeout 2000 ms.
     */
    public final TimedSource newRequest(
            ScanResult photos,
            ChipReaderListener onStart,
            ChipReaderListener onFinish
    ) {
        PhotoUploader uploader = this;
        // The lambda captures photos, so each run of the task calls performRequest with the same
        // scan result and whatever callback wrapper it is given.
        ResultListener3 factory = callbackWrapper ->
                uploader.performRequest(photos, callbackWrapper);
        // Starts from a forwarder around the factory, then attaches onStart and onFinish in that
        // order, ending in a TimedSource.
        TimedSource r = new MessageForwarder(factory)
                .createPoller(onStart)
                .createOperation(onFinish);
        // These assignments overwrite values set while building. TimedSource.execute reads
        // retryCount and config when it runs and passes them to RetryingCallback, so they must be
        // set before execute.
        r.config = new AlternateErrorLogger();
        r.retryCount = 3;
        r.timeout = 2000L;
        return r;
    }

    /**
     * Send the request, then report success or error to the callback.
     */
    public final void performRequest(
            ScanResult photos,
            CallbackWrapper cb
    ) {
        try {
            TaggedValue payload = new TaggedValue(config.callback,
                    photos.message);
            // verifyFace may throw any of the exceptions caught below; each one is reported to the
            // callback instead of escaping.
            ChipResultHolder response = httpClient.verifyFace(payload);
            // Only 200 counts as success here; 201 and every other code go to onError.
            if (response.code == 200) {
                ResultHolder2 ok = wrapResponse(response);
                cb.callback.onSuccess(ok);
            } else {
                ServerLogicalErrorException ex =
                        new ServerLogicalErrorException();
                cb.callback.onError(ex);
            }
        } catch (IOException | HttpException | JsonBuildException | JsonParseException e) {
            // Transport, HTTP and JSON failures all become the same ServerLogicalErrorException,
            // which drops the original cause.
            ServerLogicalErrorException ex = new ServerLogicalErrorException();
            cb.callback.onError(ex);
        } catch (ErrorInfo info) {
            // ErrorInfo carries the status code and body, and mapError turns them into a typed
            // exception, possibly with a maintenance title and message.
            Exception err = mapError(info);
            cb.callback.onError(err);
        }
    }
}
