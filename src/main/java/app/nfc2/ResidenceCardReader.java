/*
 * Reads a residence card over NFC through IsoDep and returns every outcome as a CardResult, with
 * code 0 for success and a status code otherwise. readResidenceCard first checks its arguments,
 * then connects and runs card exchanges in a fixed order: select, session open, common data, card
 * kind, PIN verify, images, parts, records, signature. After each exchange it checks the code in
 * the CommandResult, and on a nonzero code it closes the tag and returns that code and message.
 * When the sessionKey field is non-null and the signature fields need checking, it hashes the
 * padded images and calls verifyRemotely. verifyRemotely blocks the calling thread until the HTTP
 * task interrupts it.
 */
package app.nfc2;

import android.content.Intent;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;

import crypto.CryptoUtils;
import http.HttpPostTask;
import app.ekyc3.HttpResponse;
import idcard.ErrorMessageBuilder;
import idcard.ExceptionFormatter;
import app.pelvevo.ApduCommands;
import app.pelvevo.ByteUtil;
import app.pelvevo.Constants;
import app.pelvevo.DataObjectIds;
import app.pelvevo.DesCrypto;
import app.pelvevo.StatusMessages;
import app.nfc.CardChannel;
import app.nfc.CommandResult;
import app.nfc.ErrorMessages;
import card.CardApp;
import card.PinAction;
import card.PinType;
import result.CardResult;
import result.SignatureData;
import result.SignatureParts;
import tlv.TlvParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResidenceCardReader {
    /**
     * Only decides whether remote signature verification runs. When null, that step is skipped and
     * a card that would need it still succeeds with verificationStatus 0; when non-null, it is
     * passed into the request body.
     */
    private String sessionKey;

    /**
     * Returns null only when the server answers 200 with a JSON "valid" of true; the caller reads
     * null as "continue to success". A 200 with valid false gives 18001, 16001 and 16999 pass
     * through as themselves, and any other status is offset by 15000 (404 becomes 15404) with the
     * status appended to the 15000 message. A missing or non-boolean "valid" throws JSONException
     * to the caller.
     */
    private static CardResult verifyRemotely(int connectTimeout, int readTimeout, String requestBody) throws JSONException {
        HttpPostTask httpPostTask = new HttpPostTask(connectTimeout, readTimeout);
        // The task must know the thread to interrupt before execute starts it, or the wait loop
        // below would never end.
        httpPostTask.callerThread = Thread.currentThread();
        httpPostTask.execute("https://verification.example/signature/verification", "POST", "application/json; charset=UTF8", requestBody);
        // the task interrupts this thread once the response is available
        while (true) {
            try {
                // The loop leaves only through an interrupt; a sleep that runs its full second
                // just starts another one, so there is no upper bound on the wait beyond what the
                // task itself enforces.
                Thread.sleep(1000);
            } catch (InterruptedException interrupted) {
                // The response is read only after the interrupt, so the task must have stored it
                // before interrupting.
                HttpResponse response = httpPostTask.getResponse();
                String.valueOf(response.getStatusCode());
                if (response.getStatusCode() == 200) {
                    if (Boolean.valueOf(new JSONObject(response.getBody()).getBoolean("valid")).booleanValue()) {
                        return null;
                    }
                    return new CardResult(18001, ErrorMessages.messageFor(18001, StatusMessages.messages), null, 0, null, null, null, null, null, false, null, 0);
                } else if (response.getStatusCode() == 16001) {
                    return new CardResult(16001, ErrorMessages.messageFor(16001, StatusMessages.messages), null, 0, null, null, null, null, null, false, null, 0);
                } else if (response.getStatusCode() == 16999) {
                    return new CardResult(16999, ErrorMessages.messageFor(16999, StatusMessages.messages), null, 0, null, null, null, null, null, false, null, 0);
                } else {
                    return new CardResult(response.getStatusCode() + 15000, StatusMessages.messages.get(15000).toString() + response.getStatusCode(), null, 0, null, null, null, null, null, false, null, 0);
                }
            }
        }
    }

    /**
     * The PIN is checked by validatePinRequest, and the three timeouts must be positive;
     * nfcTimeout goes to IsoDep, and the other two go to the HTTP task. Every failure, including
     * unexpected exceptions, comes back as a CardResult rather than a throw.
     */
    public final CardResult readResidenceCard(Intent intent, int nfcTimeout, int connectTimeout, int readTimeout, String pin) {
        // These three are declared outside the try blocks so the catch handlers can report the
        // card kind, flag and status reached before the failure (0, false and 0 if it failed
        // early).
        int cardKind = 0;
        int verificationStatus = 0;
        boolean flag = false;
        // Eight zero bytes handed to openSession together with the PIN.
        byte[] zeroBlock = {0, 0, 0, 0, 0, 0, 0, 0};
        try {
            // A null intent is rejected before any PIN or timeout check.
            if (intent == null) {
                String message = StatusMessages.messages.get(12001).toString();
                return new CardResult(12001, message, null, 0, null, null, null, null, null, false, null, 0);
            }
            // Only 12002, 12007 and 12008 from the PIN check are treated as failures; any other
            // status lets the read proceed. The timeout checks after it run in order, so the first
            // failing one wins: nfcTimeout 0 with connectTimeout 0 reports 12004, not 14003.
            int pinStatus = ByteUtil.validatePinRequest(CardApp.getResidenceCard, PinAction.showPinDialog, PinType.PIN1, pin, null, null);
            if (pinStatus == 12002) {
                String message = StatusMessages.messages.get(12002).toString();
                return new CardResult(12002, message, null, 0, null, null, null, null, null, false, null, 0);
            } else if (pinStatus == 12007) {
                String message = StatusMessages.messages.get(12007).toString();
                return new CardResult(12007, message, null, 0, null, null, null, null, null, false, null, 0);
            } else if (pinStatus == 12008) {
                String message = StatusMessages.messages.get(12008).toString();
                return new CardResult(12008, message, null, 0, null, null, null, null, null, false, null, 0);
            } else if (nfcTimeout <= 0) {
                String message = StatusMessages.messages.get(12004).toString();
                return new CardResult(12004, message, null, 0, null, null, null, null, null, false, null, 0);
            } else if (connectTimeout <= 0) {
                String message = StatusMessages.messages.get(14003).toString();
                return new CardResult(14003, message, null, 0, null, null, null, null, null, false, null, 0);
            } else if (readTimeout <= 0) {
                String message = StatusMessages.messages.get(14004).toString();
                return new CardResult(14004, message, null, 0, null, null, null, null, null, false, null, 0);
            } else {
                // The uppercased PIN is used twice as US-ASCII bytes: to open the session and to
                // build pinProof, so both must see identical bytes.
                String upperPin = pin.toUpperCase();
                IsoDep isoDep = IsoDep.get((Tag) intent.getParcelableExtra("android.nfc.extra.TAG"));
                try {
                    try {
                        // A failed connect closes the tag and reports 13100 instead of the generic
                        // IOException result below.
                        isoDep.connect();
                    } catch (IOException connectError) {
                        isoDep.close();
                        String message = StatusMessages.messages.get(13100).toString();
                        return new CardResult(13100, message, null, 0, null, null, null, null, null, false, null, 0);
                    }
                    // IsoDep's transceive timeout in milliseconds, applied to each exchange that
                    // follows, not to the whole read.
                    isoDep.setTimeout(nfcTimeout);
                    CardChannel cardChannel = new CardChannel(isoDep);
                    // Every later read on the common application depends on this select
                    // succeeding.
                    CommandResult commonSelect = cardChannel.checkStatus(ApduCommands.SELECT_COMMON);
                    if (commonSelect.getCode() != 0) {
                        isoDep.close();
                        String message = commonSelect.getMessage();
                        return new CardResult(commonSelect.getCode(), message, null, 0, null, null, null, null, null, false, null, 0);
                    }
                    // The data returned here is kept as sessionData and used both to encrypt the
                    // PIN proof and to decrypt the two encrypted image reads, so it must outlive
                    // this step.
                    CommandResult sessionResult = cardChannel.openSession(upperPin.getBytes("US-ASCII"), zeroBlock);
                    if (sessionResult.getCode() != 0) {
                        isoDep.close();
                        String message = sessionResult.getMessage();
                        return new CardResult(sessionResult.getCode(), message, null, 0, null, null, null, null, null, false, null, 0);
                    }
                    byte[] sessionData = sessionResult.getData();
                    // The PIN is padded against its own length and encrypted with sessionData. The
                    // proof is computed here but sent only by verify, after the common data and
                    // card kind have been read.
                    byte[] pinProof = DesCrypto.tripleDesCrypt(DesCrypto.pad(upperPin.getBytes("US-ASCII"), upperPin.getBytes("US-ASCII").length), sessionData, 1);
                    CommandResult commonResult = cardChannel.readBinary(ApduCommands.READ_COMMON_DATA, 6);
                    if (commonResult.getCode() != 0) {
                        isoDep.close();
                        String message = commonResult.getMessage();
                        return new CardResult(commonResult.getCode(), message, null, 0, null, null, null, null, null, false, null, 0);
                    }
                    // TlvParser returns a map keyed by tag strings; the first COMMON_TAGS entry is
                    // the common data handed back on success.
                    HashMap<String, Object> commonFields = TlvParser.parse(commonResult.getData(), DataObjectIds.COMMON_TAGS, false);
                    CommandResult kindResult = cardChannel.readBinary(ApduCommands.READ_CARD_KIND, 3);
                    if (kindResult.getCode() != 0) {
                        isoDep.close();
                        String message = kindResult.getMessage();
                        return new CardResult(kindResult.getCode(), message, null, 0, null, null, null, null, null, false, null, 0);
                    }
                    HashMap<String, Object> kindFields = TlvParser.parse(kindResult.getData(), DataObjectIds.CARD_KIND_TAGS, false);
                    // A card kind that is not a decimal number throws NumberFormatException, which
                    // reaches the outer catch as 99999 with cardKind still 0. From here on, every
                    // error result carries cardKind.
                    cardKind = Integer.parseInt((String) ByteUtil.toStringValue(kindFields.get(DataObjectIds.CARD_KIND_TAGS[0])));
                    // A rejected PIN proof ends the read with the card's own code and message.
                    CommandResult verifyResult = cardChannel.verify(pinProof);
                    if (verifyResult.getCode() != 0) {
                        isoDep.close();
                        String message = verifyResult.getMessage();
                        return new CardResult(verifyResult.getCode(), message, null, cardKind, null, null, null, null, null, false, null, 0);
                    }
                    CommandResult imagesSelect = cardChannel.checkStatus(ApduCommands.SELECT_IMAGES);
                    if (imagesSelect.getCode() != 0) {
                        isoDep.close();
                        String message = imagesSelect.getMessage();
                        return new CardResult(imagesSelect.getCode(), message, null, cardKind, null, null, null, null, null, false, null, 0);
                    }
                    // readEncrypted uses sessionData for these reads; a wrong session would
                    // surface here, not at select time.
                    CommandResult frontImageResult = cardChannel.readEncrypted(ApduCommands.READ_FRONT_IMAGE, 7008, sessionData);
                    if (frontImageResult.getCode() != 0) {
                        isoDep.close();
                        String message = frontImageResult.getMessage();
                        return new CardResult(frontImageResult.getCode(), message, null, cardKind, null, null, null, null, null, false, null, 0);
                    }
                    HashMap<String, Object> frontImageFields = TlvParser.parse(frontImageResult.getData(), DataObjectIds.FRONT_IMAGE_TAGS, false);
                    CommandResult photoResult = cardChannel.readEncrypted(ApduCommands.READ_PHOTO, 3008, sessionData);
                    if (photoResult.getCode() != 0) {
                        isoDep.close();
                        String message = photoResult.getMessage();
                        return new CardResult(photoResult.getCode(), message, null, cardKind, null, null, null, null, null, false, null, 0);
                    }
                    HashMap<String, Object> photoFields = TlvParser.parse(photoResult.getData(), DataObjectIds.PHOTO_TAGS, false);
                    // photo may be nulled here, but the checks on the signature later look at the
                    // raw map value, not this variable.
                    byte[] photo = ByteUtil.nullIfAllZero((byte[]) photoFields.get(DataObjectIds.PHOTO_TAGS[0]));
                    CommandResult recordsSelect = cardChannel.checkStatus(ApduCommands.SELECT_RECORDS);
                    if (recordsSelect.getCode() != 0) {
                        isoDep.close();
                        String message = recordsSelect.getMessage();
                        return new CardResult(recordsSelect.getCode(), message, null, cardKind, null, null, null, null, null, false, null, 0);
                    }
                    CommandResult partsResult = cardChannel.readBinary(ApduCommands.READ_PARTS, 342);
                    if (partsResult.getCode() != 0) {
                        isoDep.close();
                        String message = partsResult.getMessage();
                        return new CardResult(partsResult.getCode(), message, null, cardKind, null, null, null, null, null, false, null, 0);
                    }
                    HashMap<String, Object> partsFields = TlvParser.parse(partsResult.getData(), DataObjectIds.PARTS_TAGS, false);
                    // The parts are looked up by literal tag names, each passed through
                    // nullIfAllZero before being wrapped together.
                    byte[] partD2 = ByteUtil.nullIfAllZero((byte[]) partsFields.get("D2"));
                    byte[] partD3 = ByteUtil.nullIfAllZero((byte[]) partsFields.get("D3"));
                    byte[] partD4 = ByteUtil.nullIfAllZero((byte[]) partsFields.get("D4"));
                    SignatureParts signatureParts = new SignatureParts(partD2, partD3, partD4);
                    byte[] firstRecord;
                    byte[] secondRecord;
                    // Only card kind 1 reads the two records and the flag; every other kind leaves
                    // both records null and flag false without touching the card.
                    if (cardKind == 1) {
                        CommandResult firstRecordResult = cardChannel.readBinary(ApduCommands.READ_FIRST_RECORD, 122);
                        if (firstRecordResult.getCode() != 0) {
                            isoDep.close();
                            String message = firstRecordResult.getMessage();
                            return new CardResult(firstRecordResult.getCode(), message, null, cardKind, null, null, null, null, null, false, null, 0);
                        }
                        // an all-zero record means it is absent
                        byte[] firstRaw = ByteUtil.hexToBytes(ByteUtil.stripStatusSuffix(ByteUtil.bytesToHex(firstRecordResult.getData())));
                        // The raw data goes through a hex round trip to drop the status suffix,
                        // then is compared with a new array of the same length, which Java fills
                        // with zeros. For example, 120 zero bytes after stripping give a null
                        // record without the TLV parse.
                        if (Arrays.equals(firstRaw, new byte[firstRaw.length])) {
                            firstRecord = null;
                        } else {
                            firstRecord = ByteUtil.nullIfAllZero((byte[]) TlvParser.parse(firstRecordResult.getData(), DataObjectIds.FIRST_RECORD_TAGS, false).get(DataObjectIds.FIRST_RECORD_TAGS[0]));
                        }
                        CommandResult secondRecordResult = cardChannel.readBinary(ApduCommands.READ_SECOND_RECORD, 122);
                        if (secondRecordResult.getCode() != 0) {
                            isoDep.close();
                            String message = secondRecordResult.getMessage();
                            return new CardResult(secondRecordResult.getCode(), message, null, cardKind, null, null, null, null, null, false, null, 0);
                        }
                        byte[] secondRaw = ByteUtil.hexToBytes(ByteUtil.stripStatusSuffix(ByteUtil.bytesToHex(secondRecordResult.getData())));
                        if (Arrays.equals(secondRaw, new byte[secondRaw.length])) {
                            secondRecord = null;
                        } else {
                            secondRecord = ByteUtil.nullIfAllZero((byte[]) TlvParser.parse(secondRecordResult.getData(), DataObjectIds.SECOND_RECORD_TAGS, false).get(DataObjectIds.SECOND_RECORD_TAGS[0]));
                        }
                        // Unlike absent records, a failed flag read aborts the whole card read.
                        // flag becomes true only when the first FLAG tag value converts to the
                        // string "1".
                        CommandResult flagResult = cardChannel.readBinary(ApduCommands.READ_FLAG, 3);
                        if (flagResult.getCode() == 0) {
                            flag = "1".equals(ByteUtil.toStringValue(TlvParser.parse(flagResult.getData(), DataObjectIds.FLAG_TAGS, false).get(DataObjectIds.FLAG_TAGS[0])));
                        } else {
                            isoDep.close();
                            String message = flagResult.getMessage();
                            return new CardResult(flagResult.getCode(), message, null, cardKind, null, null, null, null, null, false, null, 0);
                        }
                    } else {
                        firstRecord = null;
                        secondRecord = null;
                    }
                    CommandResult signatureSelect = cardChannel.checkStatus(ApduCommands.SELECT_SIGNATURE);
                    if (signatureSelect.getCode() != 0) {
                        isoDep.close();
                        String message = signatureSelect.getMessage();
                        // From this point on, error results also carry the flag read above.
                        return new CardResult(signatureSelect.getCode(), message, null, cardKind, null, null, null, null, null, flag, null, 0);
                    }
                    CommandResult signatureResult = cardChannel.readBinary(ApduCommands.READ_SIGNATURE, 1464);
                    if (signatureResult.getCode() != 0) {
                        isoDep.close();
                        String message = signatureResult.getMessage();
                        return new CardResult(signatureResult.getCode(), message, null, cardKind, null, null, null, null, null, flag, null, 0);
                    }
                    HashMap<String, Object> signatureFields = TlvParser.parse(signatureResult.getData(), DataObjectIds.SIGNATURE_TAGS, false);
                    // DA is used as the certificate and DB as the signature; both are nulled if
                    // all zero before going into SignatureData.
                    byte[] certificateBytes = ByteUtil.nullIfAllZero((byte[]) signatureFields.get("DA"));
                    byte[] signatureBytes = ByteUtil.nullIfAllZero((byte[]) signatureFields.get("DB"));
                    SignatureData signatureData = new SignatureData(certificateBytes, signatureBytes);
                    // Status 1 means the raw photo, DA and DB all test empty, and the photo is
                    // then dropped from the result. Status 2 means only DA and DB are both all
                    // zero. Only status 0 goes on to the certificate and remote checks.
                    if (ByteUtil.allEmpty((byte[]) photoFields.get(DataObjectIds.PHOTO_TAGS[0]), (byte[]) signatureFields.get("DA"), (byte[]) signatureFields.get("DB"))) {
                        photo = null;
                        verificationStatus = 1;
                    } else if (ByteUtil.bothAllZero((byte[]) signatureFields.get("DA"), (byte[]) signatureFields.get("DB"))) {
                        verificationStatus = 2;
                    }
                    if (verificationStatus == 0) {
                        // When matchesTrustedCert returns true, the read ends with 18002 and none
                        // of the card data.
                        if (ByteUtil.matchesTrustedCert((byte[]) signatureFields.get("DA"), (byte[]) signatureFields.get("DB"))) {
                            isoDep.close();
                            String message = StatusMessages.messages.get(18002).toString();
                            return new CardResult(18002, message, null, cardKind, null, null, null, null, null, flag, null, verificationStatus);
                        } else if (this.sessionKey != null) {
                            // The digest covers the front image and the photo concatenated after
                            // each is brought to a fixed length.
                            MessageDigest instance = MessageDigest.getInstance("SHA-256");
                            byte[] frontImage = (byte[]) frontImageFields.get(DataObjectIds.FRONT_IMAGE_TAGS[0]);
                            byte[] signedData = null;
                            if (frontImage != null && photo != null) {
                                try {
                                    // both images are padded to fixed sizes before hashing
                                    byte[] paddedFront;
                                    // The target is exactly 7000 bytes: a 6500-byte image is
                                    // written into a 7000-byte buffer followed by the padding
                                    // bytes, and any positions left unwritten stay zero. A
                                    // 7200-byte image keeps only its first 7000 bytes.
                                    if (frontImage.length != 7000) {
                                        int missing = 7000 - frontImage.length;
                                        if (missing > 0) {
                                            byte[] padding = ByteUtil.hexToBytes(ByteUtil.padLeft("", missing));
                                            ByteBuffer allocate = ByteBuffer.allocate(7000);
                                            allocate.put(frontImage);
                                            allocate.put(padding);
                                            paddedFront = allocate.array();
                                        } else {
                                            paddedFront = Arrays.copyOfRange(frontImage, 0, 7000);
                                        }
                                    } else {
                                        paddedFront = frontImage;
                                    }
                                    byte[] paddedPhoto;
                                    // The same sizing rule as the front image, with a 3000-byte
                                    // target.
                                    if (photo.length != 3000) {
                                        int missing = 3000 - photo.length;
                                        if (missing > 0) {
                                            byte[] padding = ByteUtil.hexToBytes(ByteUtil.padLeft("", missing));
                                            ByteBuffer allocate2 = ByteBuffer.allocate(3000);
                                            allocate2.put(photo);
                                            allocate2.put(padding);
                                            paddedPhoto = allocate2.array();
                                        } else {
                                            paddedPhoto = Arrays.copyOfRange(photo, 0, 3000);
                                        }
                                    } else {
                                        paddedPhoto = photo;
                                    }
                                    signedData = ByteUtil.concatBytes(paddedFront, paddedPhoto);
                                } catch (Exception paddingError) {
                                    signedData = null;
                                }
                            }
                            byte[] digest = instance.digest(signedData);
                            byte[] certificate = signatureData.getCertificate();
                            String certificateJson;
                            if (certificate == null) {
                                certificateJson = null;
                            } else {
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("certificate", ByteUtil.toBase64Json(certificate));
                                } catch (JSONException jsonError) {
                                    Log.w("JpkiLibrary", "JSONException");
                                }
                                // The JSON output escapes forward slashes in the Base64 text, and
                                // this turns each escaped slash back into a plain one before the
                                // certificate is sent.
                                certificateJson = object.toString().replaceAll("\\\\/", "/");
                            }
                            // The request combines the digest, the card's signature, the
                            // certificate JSON, the fixed "residencecard" label, the first
                            // configured constant and sessionKey. A non-null result is returned as
                            // the final answer, and the finally block still closes the tag.
                            CardResult verification = verifyRemotely(connectTimeout, readTimeout, CryptoUtils.buildSignatureRequest(digest, signatureData.getSignature(), certificateJson.getBytes(), "residencecard", Constants.VALUES[0], this.sessionKey));
                            if (verification != null) {
                                return verification;
                            }
                        }
                    }
                    // Success path: code 0 with the common data, card kind, front image, photo
                    // (possibly null), parts, records, flag, signature data and verification
                    // status.
                    isoDep.close();
                    String message = StatusMessages.messages.get(0).toString();
                    byte[] commonData = (byte[]) commonFields.get(DataObjectIds.COMMON_TAGS[0]);
                    byte[] frontImageData = (byte[]) frontImageFields.get(DataObjectIds.FRONT_IMAGE_TAGS[0]);
                    return new CardResult(0, message, commonData, cardKind, frontImageData, photo, signatureParts, firstRecord, secondRecord, flag, signatureData, verificationStatus);
                } catch (IOException ioError) {
                    String message = StatusMessages.messages.get(99999).toString() + " : " + ByteUtil.exceptionTypeName(ioError);
                    return new CardResult(99999, message, null, cardKind, null, null, null, null, null, flag, null, verificationStatus);
                } finally {
                    try {
                        // This runs after every path, including ones that already closed the tag;
                        // a failure to close is only logged and never changes the result.
                        isoDep.close();
                    } catch (IOException closeError) {
                        Log.w("JpkiLibrary", "IOException");
                    }
                }
            }
        } catch (Exception error) {
            error.toString();
            StringBuilder builder = new StringBuilder();
            // Any other exception, such as a JSONException from the remote check or a bad card
            // kind number, becomes 99999. The 99999 message is followed by " : " and text from
            // ExceptionFormatter.
            String message = ExceptionFormatter.format(error, ErrorMessageBuilder.appendMessage(99999, StatusMessages.messages, builder, " : "));
            return new CardResult(99999, message, null, cardKind, null, null, null, null, null, flag, null, verificationStatus);
        }
    }
}
