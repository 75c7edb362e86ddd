/*
 * Reads an identity card over NFC IsoDep and returns its data as a CardResponse, with code 0 on
 * success and a specific code otherwise. readCard checks its arguments and the PIN request first.
 * It then connects to the tag, selects a first application, verifies the PIN and reads two files,
 * then selects a second application, verifies the PIN again and reads three more files, parsing
 * each file with TlvParser. After closing the tag it posts parts of the data to a remote
 * verification service through verifySignature, but only when sessionToken is non-null. Each
 * failing step ends the read at once with a response whose data fields are null and whose foreign
 * flag is false.
 */
package app.nfc2;

import android.content.Intent;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Base64;

import crypto.CryptoUtils;
import card.CardApp;
import card.PinAction;
import card.PinType;
import http.HttpPostTask;
import app.ekyc3.HttpResponse;
import idcard.CardResponse;
import idcard.ErrorMessageBuilder;
import idcard.ExceptionFormatter;
import app.pelvevo.ApduCommands;
import app.pelvevo.ByteUtil;
import app.pelvevo.DataObjectIds;
import app.pelvevo.StatusMessages;
import app.nfc.CardChannel;
import app.nfc.CommandResult;
import app.nfc.ErrorMessages;
import tlv.TlvParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class IsoDepCardReader {

    /**
     * readCard reads this once per call; when it is null the online signature check is skipped,
     * otherwise it is passed as the last argument to CryptoUtils.buildRequest.
     */
    private String sessionToken;

    /**
     * Posts requestBody as JSON, blocks until the calling thread is interrupted, then maps the
     * response. Null means the service reported the data as valid; any other outcome becomes an
     * error CardResponse. A JSONException from a 200 body that has no boolean valid field
     * propagates to the caller.
     */
    private static CardResponse verifySignature(int readTimeoutMs, int connectTimeoutMs, String requestBody) throws JSONException {
        HttpPostTask httpPostTask = new HttpPostTask(readTimeoutMs, connectTimeoutMs);
        Thread currentThread = Thread.currentThread();
        httpPostTask.callerThread = currentThread;

        String url = "https://verify.example/signature/verification";
        String method = "POST";
        String contentType = "application/json; charset=UTF8";
        httpPostTask.execute(url, method, contentType, requestBody);
        // Wait until the task interrupts this thread
        try {
            // The loop has no exit other than an InterruptedException, so the method does not
            // return until this thread is interrupted.
            while (true) {
                Thread.sleep(1000L);
            }
        } catch (InterruptedException e) {
            HttpResponse httpResponsex = httpPostTask.getResponse();

            String text = httpResponsex.getStatusCode() + "";

            // A 200 reply still fails with 18001 unless its JSON body has valid set to true.
            if (httpResponsex.getStatusCode() == 200) {
                Boolean bool = Boolean.valueOf((new JSONObject(httpResponsex.getBody())).getBoolean("valid"));

                if ((bool != null ? bool.booleanValue() : false) == true) {
                    return null;
                }

                text = ErrorMessages.messageFor(18001, StatusMessages.messages);
                return new CardResponse(18001, text, null, null, null,
                        null, null, null, null,
                        null, null, null, null,
                        false, null, null,
                        null, null, null, null, null);
            }
            // 16001 and 16999 are matched as status codes and each is reported with its own
            // message.
            if (httpResponsex.getStatusCode() == 16001) {
                text = ErrorMessages.messageFor(16001, StatusMessages.messages);
                return new CardResponse(16001, text, null, null, null,
                        null, null, null, null,
                        null, null, null, null,
                        false, null, null,
                        null, null, null, null, null);
            }
            if (httpResponsex.getStatusCode() == 16999) {
                text = ErrorMessages.messageFor(16999, StatusMessages.messages);
                return new CardResponse(16999, text, null, null, null,
                        null, null, null, null,
                        null, null, null, null,
                        false, null, null,
                        null, null, null, null, null);
            }
            // Any other status is reported as 15000 plus the status; for example, a 404 becomes
            // code 15404 with message 15000's text followed by "404".
            String text2 = StatusMessages.messages.get(Integer.valueOf(15000)).toString();
            text = text2 + httpResponsex.getStatusCode();
            return new CardResponse(15000 + httpResponsex.getStatusCode(), text, null, null, null,
                    null, null, null, null,
                    null, null, null, null,
                    false, null, null,
                    null, null, null, null, null);
        }
    }

    /**
     * Runs the whole read on the calling thread, including the blocking network wait in
     * verifySignature. The checks run in a fixed order, so the first one that fails decides the
     * code: null intent 12001, then the PIN request, then nfcTimeoutMs 12004, readTimeoutMs 14003
     * and connectTimeoutMs 14004.
     */
    public final CardResponse readCard(Intent intent, int nfcTimeoutMs, int readTimeoutMs, int connectTimeoutMs, String pin) {
        try {
            String text1;
            int i = 0;
            int j = 0;

            if (intent == null) {
                text1 = StatusMessages.messages.get(Integer.valueOf(12001)).toString();
                return new CardResponse(12001, text1, null, null, null, null, null, null, null, null, null,
                        null, null,
                        false, null, null, null, null, null, null, null);
            }
            // Only the codes 12002, 12007 and 12008 stop the read here; any other return value
            // lets it continue.
            int pinCode = ByteUtil.validatePinRequest(CardApp.getCardPrintInfo, PinAction.showPinDialog, PinType.PIN1, pin, null, null);

            if (pinCode == 12002) {
                text1 = StatusMessages.messages.get(Integer.valueOf(12002)).toString();
                return new CardResponse(12002, text1, null,
                        null, null, null, null, null, null, null, null,
                        null, null,
                        false, null, null, null, null, null, null, null);
            } else if (pinCode == 12007) {
                text1 = StatusMessages.messages.get(Integer.valueOf(12007)).toString();
                return new CardResponse(12007, text1, null, null, null, null, null, null, null, null, null,
                        null, null,
                        false, null, null, null, null, null, null, null);
            } else if (pinCode == 12008) {
                text1 = StatusMessages.messages.get(Integer.valueOf(12008)).toString();
                return new CardResponse(12008, text1, null, null, null, null, null, null, null, null, null,
                        null, null,
                        false, null, null, null, null, null, null, null);
            }

            // A zero or negative timeout is rejected; for example, nfcTimeoutMs = 0 returns 12004
            // before the tag is touched.
            if (nfcTimeoutMs <= 0) {
                j = 1;
            } else {
                j = 0;
            }

            if (j != 0) {
                text1 = StatusMessages.messages.get(Integer.valueOf(12004)).toString();
                return new CardResponse(12004, text1, null,
                        null, null, null, null, null, null, null, null,
                        null, null,
                        false, null, null, null, null, null, null, null);
            }
            if (readTimeoutMs <= 0) {
                i = 1;
            } else {
                i = 0;
            }
            if (i != 0) {
                text1 = StatusMessages.messages.get(Integer.valueOf(14003)).toString();
                return new CardResponse(14003, text1, null, null, null, null, null, null, null, null, null,
                        null, null,
                        false, null, null, null, null, null, null, null);
            }
            if (connectTimeoutMs <= 0) {
                i = 1;
            } else {
                i = 0;
            }
            if (i != 0) {
                text1 = StatusMessages.messages.get(Integer.valueOf(14004)).toString();
                return new CardResponse(14004, text1, null, null, null, null, null, null, null, null, null,
                        null, null,
                        false, null, null, null, null, null, null, null);
            }

            // The key is the value of NfcAdapter.EXTRA_TAG, the extra that carries the discovered
            // tag.
            Tag tag = (Tag) intent.getParcelableExtra("android.nfc.extra.TAG");
            IsoDep mNfcTagProxy = IsoDep.get(tag);
            try {
                try {
                    mNfcTagProxy.connect();
                } catch (IOException e) {
                    // If connect fails, the tag is closed and code 13100 is returned.
                    mNfcTagProxy.close();
                    text1 = StatusMessages.messages.get(Integer.valueOf(13100)).toString();
                    return new CardResponse(13100, text1, null, null, null, null, null, null, null, null, null,
                            null, null,
                            false, null, null, null, null, null, null, null);
                }
                // The timeout is set only after a successful connect; IsoDep applies it to its
                // transceive calls.
                mNfcTagProxy.setTimeout(nfcTimeoutMs);
                CardChannel cardChannel = new CardChannel(mNfcTagProxy);
                // A failed step returns the CommandResult's own code and message unchanged, so
                // card-level errors reach the caller exactly as CardChannel reports them; every
                // command below repeats this pattern.
                CommandResult commandResultx = cardChannel.checkStatus(ApduCommands.selectFirstAp);
                int resultx;
                if (commandResultx.getCode() != 0) {
                    mNfcTagProxy.close();
                    resultx = commandResultx.getCode();
                    String text2 = commandResultx.getMessage();
                    return new CardResponse(resultx, text2, null, null, null, null, null, null, null, null, null,
                            null, null,
                            false, null, null, null, null, null, null, null);
                }
                // The same pin is verified again after the second application is selected.
                commandResultx = cardChannel.selectFile(pin, ApduCommands.verifyFirstPin);
                resultx = commandResultx.getCode();
                if (resultx != 0) {
                    mNfcTagProxy.close();
                    resultx = commandResultx.getCode();
                    String text2 = commandResultx.getMessage();
                    return new CardResponse(resultx, text2, null, null, null, null, null, null, null, null, null,
                            null, null,
                            false, null, null, null, null, null, null, null);
                }
                commandResultx = cardChannel.readBinary(ApduCommands.readFileOne, 5498);
                if (commandResultx.getCode() != 0) {
                    mNfcTagProxy.close();
                    resultx = commandResultx.getCode();
                    final String text2 = commandResultx.getMessage();
                    return new CardResponse(resultx, text2, null, null, null, null, null, null, null, null, null,
                            null, null,
                            false, null, null, null, null, null, null, null);
                }
                // Parsed values are later cast to byte[] by tag name, so a tag that is absent from
                // a file yields null rather than an error at lookup.
                HashMap fileOneData = TlvParser.parse(commandResultx.getData(), DataObjectIds.fileOneTags, true);
                commandResultx = cardChannel.readBinary(ApduCommands.readFileTwo, 568);
                if (commandResultx.getCode() != 0) {
                    mNfcTagProxy.close();
                    resultx = commandResultx.getCode();
                    final String text3 = commandResultx.getMessage();
                    return new CardResponse(resultx, text3, null, null, null, null, null, null, null, null, null,
                            null, null,
                            false, null, null, null, null, null, null, null);
                }
                HashMap fileTwoData = TlvParser.parse(commandResultx.getData(), DataObjectIds.fileTwoTags, true);
                // The first application's two files are already read; from here on the PIN is
                // verified again and files three to five are read.
                commandResultx = cardChannel.checkStatus(ApduCommands.selectSecondAp);
                if (commandResultx.getCode() != 0) {
                    mNfcTagProxy.close();
                    resultx = commandResultx.getCode();
                    final String text4 = commandResultx.getMessage();
                    return new CardResponse(resultx, text4, null, null, null, null, null, null, null, null, null,
                            null, null,
                            false, null, null, null, null, null, null, null);
                }
                commandResultx = cardChannel.selectFile(pin, ApduCommands.verifySecondPin);
                if (commandResultx.getCode() != 0) {
                    mNfcTagProxy.close();
                    resultx = commandResultx.getCode();
                    String text5 = commandResultx.getMessage();
                    return new CardResponse(resultx, text5, null, null, null, null, null, null, null, null, null,
                            null, null,
                            false, null, null, null, null, null, null, null);
                }
                commandResultx = cardChannel.readBinary(ApduCommands.readFileThree, 1024);
                if (commandResultx.getCode() != 0) {
                    mNfcTagProxy.close();
                    resultx = commandResultx.getCode();
                    String text6 = commandResultx.getMessage();
                    return new CardResponse(resultx, text6, null, null, null, null, null, null, null, null, null,
                            null, null,
                            false, null, null, null, null, null, null, null);
                }
                HashMap fileThreeData = TlvParser.parse(commandResultx.getData(), DataObjectIds.fileThreeTags, true);
                // nameData keeps the DF22 value as read, while displayName may be replaced below
                // with the bracketed part removed.
                byte[] nameData = (byte[]) fileThreeData.get("DF22");
                byte[] displayName = (byte[]) fileThreeData.get("DF22");
                byte[] bracketName;
                boolean foreign = false;
                // A full-width opening bracket in the name marks the card as foreign: the
                // bracketed bytes go to bracketName and the rest to displayName. Otherwise
                // bracketName stays null.
                if (ByteUtil.containsString("［", displayName)) {
                    bracketName = ByteUtil.extractBracketedBytes(displayName);
                    displayName = ByteUtil.removeBracketedSection(displayName);
                    foreign = true;
                } else {
                    bracketName = null;
                }
                commandResultx = cardChannel.readBinary(ApduCommands.readFileFour, 336);
                if (commandResultx.getCode() != 0) {
                    mNfcTagProxy.close();
                    resultx = commandResultx.getCode();
                    String text7 = commandResultx.getMessage();
                    return new CardResponse(resultx, text7, null, null, null, null, null, null, null, null, null,
                            null, null,
                            false, null, null, null, null, null, null, null);
                }
                HashMap fileFourData = TlvParser.parse(commandResultx.getData(), DataObjectIds.fileFourTags, true);
                commandResultx = cardChannel.readBinary(ApduCommands.readFileFive, 568);
                if (commandResultx.getCode() != 0) {
                    mNfcTagProxy.close();
                    resultx = commandResultx.getCode();
                    String text8 = commandResultx.getMessage();
                    return new CardResponse(resultx, text8, null, null, null, null, null, null, null, null, null,
                            null, null,
                            false, null, null, null, null, null, null, null);
                }
                HashMap fileFiveData = TlvParser.parse(commandResultx.getData(), DataObjectIds.fileFiveTags, true);
                // The tag is closed once all five reads have succeeded and before any network
                // work; the finally block closes it a second time.
                mNfcTagProxy.close();
                byte[] firstPart = ByteUtil.getValue(fileOneData, DataObjectIds.fileOneFirstKey);
                byte[] secondPart = ByteUtil.getValue(fileOneData, DataObjectIds.fileOneSecondKey);
                byte[] thirdPart = ByteUtil.getValue(fileOneData, DataObjectIds.fileOneThirdKey);
                // combinedData is the three fileOne values concatenated in the order first,
                // second, third; a null value makes write throw, which ends in code 99999.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byteArrayOutputStream.write(firstPart);
                byteArrayOutputStream.write(secondPart);
                byteArrayOutputStream.write(thirdPart);
                byte[] combinedData = byteArrayOutputStream.toByteArray();
                byte[] records = ByteUtil.getValue(fileTwoData, DataObjectIds.fileTwoKey);
                byte[] df28Data = (byte[]) fileOneData.get("DF28");
                byte[] address = ByteUtil.getValue(fileThreeData, DataObjectIds.fileThreeKey);
                byte[] base4 = ByteUtil.getValue(fileFiveData, DataObjectIds.fileFiveKey);
                byte[] base5 = (byte[]) fileFourData.get("DF31");
                byte[] base6 = (byte[]) fileFourData.get("DF33");
                // Copying the field to a local makes the null check and the request use the same
                // value.
                final String token = sessionToken;
                // Online verification only runs when a token is set
                if (token != null) {
                    byte[] encodedFileOne = CryptoUtils.encodeMap(fileOneData);
                    byte[] encodedAddress = CryptoUtils.encodeBytes(address);
                    String recordsText = CryptoUtils.formatText(records, null);
                    String fileFiveText = CryptoUtils.formatText(base4, base5);
                    // Base64 flag 2 is NO_WRAP, so the encoded strings carry no line breaks. The
                    // request gets three pairs: the encoded fileOne map with the encoded address,
                    // DF28 with DF33, and the formatted records text with the formatted fileFive
                    // text.
                    String json = CryptoUtils.buildRequest(ByteUtil.encodeJsonPair(Base64.encodeToString(encodedFileOne, 2), Base64.encodeToString(encodedAddress, 2)), ByteUtil.encodeJsonPair(Base64.encodeToString(df28Data, 2), Base64.encodeToString(base6, 2)), ByteUtil.encodeJsonPair(Base64.encodeToString(recordsText.getBytes(), 2), Base64.encodeToString(fileFiveText.getBytes(), 2)), "13", token);
                    // A non-null result is returned as is, so a failed check gives only an error
                    // code and message and none of the card data.
                    CardResponse verifyResponse = verifySignature(readTimeoutMs, connectTimeoutMs, json);
                    if (verifyResponse != null)
                        return verifyResponse;
                }
                // Reaching this point means every card step succeeded and, if a token was set,
                // verification returned null.
                resultx = 0;
                String text2 = StatusMessages.messages.get(Integer.valueOf(resultx)).toString();
                byte[] fileThreeDf23 = (byte[]) fileThreeData.get("DF23");
                byte[] fileThreeDf24 = (byte[]) fileThreeData.get("DF24");
                byte[] fileThreeDf25 = (byte[]) fileThreeData.get("DF25");
                byte[] base7 = (byte[]) fileOneData.get("DF29");
                byte[] base8 = (byte[]) fileOneData.get("DF25");
                byte[] base9 = (byte[]) fileOneData.get("DF26");
                byte[] df2aData = (byte[]) fileOneData.get("DF2A");
                byte[] df27Data = (byte[]) fileOneData.get("DF27");
                // CardResponse is positional, so the order matters: the names, the three
                // file-three tags, five fileOne tags, the foreign flag, then the combined data,
                // DF28, records, address, DF33, the fileFive value and DF31.
                return new CardResponse(resultx, text2, nameData, displayName, bracketName, fileThreeDf23, fileThreeDf24, fileThreeDf25, base7, base8, base9, df2aData, df27Data, foreign, combinedData, df28Data, records, address, base6, base4, base5);
            } catch (IOException ioException) {
                // I/O errors from the card or the output stream become 99999, with only the
                // exception's type name appended.
                text1 = StatusMessages.messages.get(Integer.valueOf(99999)).toString() + " : " + ByteUtil.exceptionTypeName(ioException);
                return new CardResponse(99999, text1, null, null, null, null, null, null, null, null, null,
                        null, null,
                        false, null, null, null, null, null, null, null);
            } finally {
                // Any error on this second close is ignored, so it cannot replace the response
                // already chosen, and the tag is released on every path out of the inner try.
                try {
                    mNfcTagProxy.close();
                } catch (IOException closeException) {
                }
            }
        } catch (Exception exception) {
            exception.toString();
            StringBuilder builder = new StringBuilder();
            // Other exceptions, such as a JSONException from verifySignature, get message 99999,
            // then " : ", then ExceptionFormatter's text.
            String text10 = ExceptionFormatter.format(exception, ErrorMessageBuilder.appendMessage(99999, StatusMessages.messages, builder, " : "));
            return new CardResponse(99999, text10, null, null, null, null, null, null, null, null, null,
                    null, null,
                    false, null, null, null, null, null, null, null);
        }
    }

}
