/*
 * Reads a driver license card over NFC through an IsoDep connection and turns its data into a
 * ReadResult. readDriverLicense first checks the intent, both PIN inputs through
 * ByteUtil.validatePinRequest, and the three timeouts. It then sends a fixed sequence of card
 * commands: application select, two PIN verifications, and binary reads split by two folder
 * selects. The first nonzero command code ends the read. After closing the connection it parses
 * each buffer with TlvParser into data objects, and when accessToken is set it hashes three raw
 * buffers and calls verifySignature, which blocks until the HTTP task interrupts the caller.
 * Exceptions are caught and reported as code 99999, so callers get a ReadResult on every path,
 * with code 0 meaning success.
 */
package app.nfc2;

import android.content.Intent;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import app.pelvevo.ApduCommands;
import app.pelvevo.ByteUtil;
import app.pelvevo.DataObjectIds;
import app.pelvevo.StatusMessages;
import app.nfc.CardChannel;
import app.nfc.CommandResult;
import app.nfc.ErrorMessages;
import idcard.ErrorMessageBuilder;
import idcard.ExceptionFormatter;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import card.CardApp;
import card.PinAction;
import card.PinType;

import license.AuthInfo;
import license.CertData;
import license.Dg1Data;
import license.Dg2Data;
import license.Dg4Data;
import license.Dg6Data;
import license.ReadResult;
import license.SignatureData;

import org.json.JSONException;
import org.json.JSONObject;

import http.HttpPostTask;
import app.ekyc3.HttpResponse;

import tlv.TlvParser;
import crypto.CryptoUtils;

/**
 * readDriverLicense keeps each read's results in local variables; accessToken is the only instance
 * field, and it is only read, never written, here.
 */
public final class DriverLicenseReader {

    /**
     * Controls the remote signature check: when null, a successful card read returns without any
     * network call, and when set it is passed into the request body built by
     * CryptoUtils.buildSignatureRequest.
     */
    private String accessToken;

    // 署名検証API呼び出し、ステータス分岐
    private static ReadResult verifySignature(
            int connectTimeoutMillWriteCommand,
            int readTimeoutMillReadBinary,
            String encodedTbs
    ) throws JSONException {
        // Despite their names, the first two parameters are the connect and read timeouts handed
        // down from readDriverLicense, and they go straight to the HTTP task.
        HttpPostTask task = new HttpPostTask(
                connectTimeoutMillWriteCommand,
                readTimeoutMillReadBinary
        );
        // The task gets a reference to the calling thread, and the wait loop below can only exit
        // through an InterruptedException, so finishing the call depends on the task interrupting
        // this thread.
        task.callerThread = Thread.currentThread();
        // The body posted here is the request built by readDriverLicense with
        // CryptoUtils.buildSignatureRequest, not the readDriverLicense argument that shares the
        // name encodedTbs.
        task.execute(
                "https://verify.example/signature/verification",
                "POST",
                "application/json; charset=UTF8",
                encodedTbs
        );
        // 通信タスクからの割り込みで完了を待つ
        while (true) {
            // A sleep that ends normally just repeats the loop; the response is only looked at
            // after an interrupt, and the loop itself sets no upper bound on the wait.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // The response is fetched only inside the interrupt handler, after the task has
                // signalled this thread.
                HttpResponse response = task.getResponse();
                String statusCodeText = String.valueOf(response.getStatusCode());
                // Any status other than 200 becomes a failure result. Two specific codes get their
                // own table messages, and every other status is offset by 15000.
                if (response.getStatusCode() != 200) {
                    if (response.getStatusCode() == 16001) {
                        return new ReadResult(
                                16001,
                                ErrorMessages.messageFor(16001, StatusMessages.messages),
                                (Dg1Data) null,
                                (Dg2Data) null,
                                (byte[]) null,
                                (AuthInfo) null,
                                (Dg6Data) null,
                                (Dg4Data) null,
                                (SignatureData) null,
                                (byte[]) null,
                                (byte[]) null,
                                (byte[]) null,
                                (byte[]) null
                        );
                    }
                    if (response.getStatusCode() == 16999) {
                        return new ReadResult(
                                16999,
                                ErrorMessages.messageFor(16999, StatusMessages.messages),
                                (Dg1Data) null,
                                (Dg2Data) null,
                                (byte[]) null,
                                (AuthInfo) null,
                                (Dg6Data) null,
                                (Dg4Data) null,
                                (SignatureData) null,
                                (byte[]) null,
                                (byte[]) null,
                                (byte[]) null,
                                (byte[]) null
                        );
                    }
                    // Worked example: a 404 status gives code 15404, with the text of message
                    // 15000 followed by 404.
                    return new ReadResult(
                            response.getStatusCode() + 15000,
                            StatusMessages.messages.get(15000).toString() + response.getStatusCode(),
                            (Dg1Data) null,
                            (Dg2Data) null,
                            (byte[]) null,
                            (AuthInfo) null,
                            (Dg6Data) null,
                            (Dg4Data) null,
                            (SignatureData) null,
                            (byte[]) null,
                            (byte[]) null,
                            (byte[]) null,
                            (byte[]) null
                    );
                }
                // A 200 response counts as passing only when the JSON body's valid field is true,
                // and returning null tells readDriverLicense the check passed. A body that is not
                // JSON, or that has no valid field, throws JSONException out of this method.
                if (Boolean.valueOf(new JSONObject(response.getBody()).getBoolean("valid")).booleanValue()) {
                    return null;
                }
                // A well-formed 200 response whose valid field is false maps to code 18001.
                return new ReadResult(
                        18001,
                        ErrorMessages.messageFor(18001, StatusMessages.messages),
                        (Dg1Data) null,
                        (Dg2Data) null,
                        (byte[]) null,
                        (AuthInfo) null,
                        (Dg6Data) null,
                        (Dg4Data) null,
                        (SignatureData) null,
                        (byte[]) null,
                        (byte[]) null,
                        (byte[]) null,
                        (byte[]) null
                );
            }
        }
    }

    /**
     * Runs one full read. Checks run in a fixed order, so the first failing one decides the code:
     * null intent (12001), the PIN1 checks, the PIN2 checks, nfcTimeout (12004), connectTimeout
     * (14003), readTimeout (14004), and then card errors. encodedTbs goes with PIN1 and
     * verificationAuthToken with PIN2, both in validatePinRequest and in the two verify commands
     * sent to the card.
     */
    public ReadResult readDriverLicense(
            Intent intent,
            int nfcTimeout,
            int connectTimeout,
            int readTimeout,
            String encodedTbs,
            String verificationAuthToken
    ) {
        String returnMessage;
        try {
            // A null intent is rejected before any PIN validation or tag access.
            if (intent == null) {
                returnMessage = StatusMessages.messages.get(12001).toString();
                return new ReadResult(12001, returnMessage, (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
            }
            // validatePinRequest returns a code. Only 12002, 12007 and 12008 stop the read here;
            // any other value lets the flow continue.
            int pin1Result = ByteUtil.validatePinRequest(CardApp.getDriverLicense, PinAction.showPinDialog, PinType.PIN1, encodedTbs, (String) null, null);
            if (pin1Result == 12002) {
                // The PIN label prefix tells the caller which of the two inputs failed; the same
                // three codes are checked again below for PIN2.
                return new ReadResult(12002, "暗証番号1 " + StatusMessages.messages.get(12002).toString(), (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
            }
            if (pin1Result == 12007) {
                return new ReadResult(12007, "暗証番号1 " + StatusMessages.messages.get(12007).toString(), (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
            } else if (pin1Result == 12008) {
                return new ReadResult(12008, "暗証番号1 " + StatusMessages.messages.get(12008).toString(), (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
            } else {
                // PIN2 is validated only after PIN1 passes. Its value goes in the other argument
                // slot, and the slot used for PIN1 is null.
                int pin2Result = ByteUtil.validatePinRequest(CardApp.getDriverLicense, PinAction.showPinDialog, PinType.PIN2, (String) null, verificationAuthToken, null);
                if (pin2Result == 12002) {
                    return new ReadResult(12002, "暗証番号2 " + StatusMessages.messages.get(12002).toString(), (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
                }
                if (pin2Result == 12007) {
                    return new ReadResult(12007, "暗証番号2 " + StatusMessages.messages.get(12007).toString(), (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
                } else if (pin2Result == 12008) {
                    return new ReadResult(12008, "暗証番号2 " + StatusMessages.messages.get(12008).toString(), (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
                } else if (nfcTimeout <= 0) {
                    returnMessage = StatusMessages.messages.get(12004).toString();
                    return new ReadResult(12004, returnMessage, (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
                } else if (connectTimeout <= 0) {
                    returnMessage = StatusMessages.messages.get(14003).toString();
                    return new ReadResult(14003, returnMessage, (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
                } else if (readTimeout <= 0) {
                    returnMessage = StatusMessages.messages.get(14004).toString();
                    return new ReadResult(14004, returnMessage, (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
                } else {
                    // The tag is taken from the standard NFC tag extra. If the tag does not
                    // support IsoDep, get returns null, and the NullPointerException from connect
                    // is handled only by the outer catch, as code 99999.
                    IsoDep isoDep = IsoDep.get((Tag) intent.getParcelableExtra("android.nfc.extra.TAG"));
                    try {
                        try {
                            // A failed connect is reported as code 13100, separately from the
                            // general IOException path near the end.
                            isoDep.connect();
                        } catch (IOException e) {
                            isoDep.close();
                            return new ReadResult(13100, StatusMessages.messages.get(13100).toString(), (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
                        }
                        // The timeout is applied after a successful connect, so it covers every
                        // command sent through cardChannel.
                        isoDep.setTimeout(nfcTimeout);
                        CardChannel cardChannel = new CardChannel(isoDep);
                        // Every command from here on is checked the same way: a nonzero code
                        // closes the connection and returns that code and message unchanged, so
                        // the card layer's codes reach the caller as they are.
                        CommandResult selectResult = cardChannel.checkStatus(ApduCommands.SELECT_APPLICATION);
                        if (selectResult.getCode() != 0) {
                            isoDep.close();
                            return new ReadResult(selectResult.getCode(), selectResult.getMessage(), (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
                        }
                        // PIN1 is verified on the card right after the application select.
                        // isCardLockCode decides whether the failure message gets the PIN1 label;
                        // other failures keep the plain message.
                        CommandResult selectFile = cardChannel.selectFile(encodedTbs, ApduCommands.VERIFY_PIN1);
                        if (selectFile.getCode() != 0) {
                            isoDep.close();
                            if (StatusMessages.isCardLockCode(selectFile.getCode())) {
                                return new ReadResult(selectFile.getCode(), "暗証番号1 " + selectFile.getMessage(), (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
                            }
                            return new ReadResult(selectFile.getCode(), selectFile.getMessage(), (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
                        }
                        // PIN2 is verified only after PIN1 succeeds, with the same lock-code
                        // labelling as PIN1.
                        CommandResult selectFile2 = cardChannel.selectFile(verificationAuthToken, ApduCommands.VERIFY_PIN2);
                        if (selectFile2.getCode() != 0) {
                            isoDep.close();
                            if (StatusMessages.isCardLockCode(selectFile2.getCode())) {
                                return new ReadResult(selectFile2.getCode(), "暗証番号2 " + selectFile2.getMessage(), (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
                            }
                            return new ReadResult(selectFile2.getCode(), selectFile2.getMessage(), (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
                        }
                        // Each readBinary passes a fixed byte count with its command. The DG2,
                        // extra-item and second-folder buffers are later cut to the same counts
                        // (880, 82 and 2005) before hashing.
                        CommandResult readBinary = cardChannel.readBinary(ApduCommands.READ_DG1, 17);
                        if (readBinary.getCode() != 0) {
                            isoDep.close();
                            return new ReadResult(readBinary.getCode(), readBinary.getMessage(), (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
                        }
                        // DG1 is read before this folder select, and the next seven reads are sent
                        // only after it succeeds.
                        CommandResult checkStatus = cardChannel.checkStatus(ApduCommands.SELECT_FIRST_FOLDER);
                        if (checkStatus.getCode() != 0) {
                            isoDep.close();
                            return new ReadResult(checkStatus.getCode(), checkStatus.getMessage(), (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
                        }
                        CommandResult readBinary2 = cardChannel.readBinary(ApduCommands.READ_AUTH_BASIC, 264);
                        if (readBinary2.getCode() != 0) {
                            isoDep.close();
                            return new ReadResult(readBinary2.getCode(), readBinary2.getMessage(), (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
                        }
                        CommandResult readBinary3 = cardChannel.readBinary(ApduCommands.READ_AUTH_EXTENDED, 663);
                        if (readBinary3.getCode() != 0) {
                            isoDep.close();
                            return new ReadResult(readBinary3.getCode(), readBinary3.getMessage(), (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
                        }
                        CommandResult readBinary4 = cardChannel.readBinary(ApduCommands.READ_DG2, 880);
                        if (readBinary4.getCode() != 0) {
                            isoDep.close();
                            return new ReadResult(readBinary4.getCode(), readBinary4.getMessage(), (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
                        }
                        CommandResult readBinary5 = cardChannel.readBinary(ApduCommands.READ_EXTRA_ITEM, 82);
                        if (readBinary5.getCode() != 0) {
                            isoDep.close();
                            return new ReadResult(readBinary5.getCode(), readBinary5.getMessage(), (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
                        }
                        CommandResult readBinary6 = cardChannel.readBinary(ApduCommands.READ_DG6, 640);
                        if (readBinary6.getCode() != 0) {
                            isoDep.close();
                            return new ReadResult(readBinary6.getCode(), readBinary6.getMessage(), (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
                        }
                        CommandResult readBinary7 = cardChannel.readBinary(ApduCommands.READ_DG4, 256);
                        if (readBinary7.getCode() != 0) {
                            isoDep.close();
                            return new ReadResult(readBinary7.getCode(), readBinary7.getMessage(), (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
                        }
                        CommandResult readBinary8 = cardChannel.readBinary(ApduCommands.READ_SIGNATURE, 578);
                        if (readBinary8.getCode() != 0) {
                            isoDep.close();
                            return new ReadResult(readBinary8.getCode(), readBinary8.getMessage(), (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
                        }
                        // Only one read follows the second folder select, and its buffer becomes
                        // the last of the three hashed parts.
                        CommandResult checkStatus2 = cardChannel.checkStatus(ApduCommands.SELECT_SECOND_FOLDER);
                        if (checkStatus2.getCode() != 0) {
                            isoDep.close();
                            return new ReadResult(checkStatus2.getCode(), checkStatus2.getMessage(), (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
                        }
                        CommandResult readBinary9 = cardChannel.readBinary(ApduCommands.READ_SECOND_FOLDER, 2005);
                        if (readBinary9.getCode() != 0) {
                            isoDep.close();
                            return new ReadResult(readBinary9.getCode(), readBinary9.getMessage(), (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
                        }
                        // The connection is closed before any parsing, so everything after this
                        // works on buffers in memory, and an exception during parsing happens with
                        // the tag already closed.
                        isoDep.close();
                        // TlvParser yields a map from tag string to value bytes. HashMap.get
                        // returns null for any tag that is absent, and those nulls pass unchanged
                        // into the data objects built below.
                        HashMap<String, byte[]> dg1Map = TlvParser.parse(readBinary.getData(), DataObjectIds.DG1_TAGS);
                        Dg1Data dg1Data = new Dg1Data(dg1Map.get("45"), dg1Map.get("46"));
                        HashMap<String, byte[]> authBasicMap = TlvParser.parse(readBinary2.getData(), DataObjectIds.AUTH_BASIC_TAGS);
                        HashMap<String, CertData> certMap = new HashMap<>();
                        boolean authAvailable = false;
                        // The basic auth block is used only when its map is non-empty; an empty
                        // map leaves authAvailable false and certMap without those two keys. The
                        // loop pairs the i-th key name with the i-th tag, so both arrays need at
                        // least two aligned entries.
                        if (authBasicMap.size() != 0) {
                            for (int i = 0; i < 2; i++) {
                                certMap.put(DataObjectIds.AUTH_BASIC_KEYS[i], new CertData(authBasicMap.get(DataObjectIds.AUTH_BASIC_TAGS[i])));
                            }
                            authAvailable = true;
                        }
                        HashMap<String, byte[]> authExtendedMap = TlvParser.parse(readBinary3.getData(), DataObjectIds.AUTH_EXTENDED_TAGS);
                        if (authExtendedMap.size() != 0) {
                            // The extended block can also set authAvailable, when its A0 value
                            // renders as the hex string 11. It never clears a true value already
                            // set from the basic block.
                            if (ByteUtil.bytesToHex(authExtendedMap.get("A0")).equals("11")) {
                                authAvailable = true;
                            }
                            // Extended certificates are looked up through AUTH_EXTENDED_VALUE_TAGS
                            // rather than the tag list given to the parser, with five aligned
                            // entries in the key and value arrays.
                            for (int i = 0; i < 5; i++) {
                                certMap.put(DataObjectIds.AUTH_EXTENDED_KEYS[i], new CertData(authExtendedMap.get(DataObjectIds.AUTH_EXTENDED_VALUE_TAGS[i])));
                            }
                        }
                        // This single AuthInfo instance is passed to Dg2Data, Dg6Data and Dg4Data,
                        // and is also returned at the top level of the result.
                        AuthInfo authInfo = new AuthInfo(authAvailable, certMap);
                        HashMap<String, byte[]> dg2Map = TlvParser.parse(readBinary4.getData(), DataObjectIds.DG2_TAGS);
                        // Each list keeps the order of its tag array, with null for absent tags,
                        // so consumers read entries by position. The counts are fixed: 4 here and
                        // 18 in the next list.
                        ArrayList dg2FirstList = new ArrayList();
                        for (int i = 0; i < 4; i++) {
                            dg2FirstList.add(dg2Map.get(DataObjectIds.DG2_FIRST_LIST_TAGS[i]));
                        }
                        ArrayList dg2SecondList = new ArrayList();
                        for (int i = 0; i < 18; i++) {
                            dg2SecondList.add(dg2Map.get(DataObjectIds.DG2_SECOND_LIST_TAGS[i]));
                        }
                        // When hasMarkerPair finds a marked block in tag 12's value, the extracted
                        // block goes to dg2Embedded and the value is cut before the marker.
                        // Otherwise the value passes through as it is, with hasEmbedded false and
                        // dg2Embedded null.
                        byte[] dg2Item = dg2Map.get("12");
                        boolean hasEmbedded = false;
                        byte[] dg2Embedded = null;
                        if (ByteUtil.hasMarkerPair(dg2Item)) {
                            byte[] extracted = ByteUtil.extractMarkedData(dg2Item);
                            byte[] stripped = ByteUtil.truncateBeforeMarker(dg2Item);
                            dg2Embedded = extracted;
                            hasEmbedded = true;
                            dg2Item = stripped;
                        }
                        // Argument order must match the Dg2Data constructor: tags 11 through 1B in
                        // sequence, with tag 12 replaced by its possibly stripped value.
                        Dg2Data dg2Data = new Dg2Data(dg2Map.get("11"), dg2Item, dg2Map.get("13"), dg2Map.get("14"), dg2Map.get("15"), dg2Map.get("16"), dg2Map.get("17"), dg2Map.get("18"), dg2Map.get("19"), dg2Map.get("1A"), dg2Map.get("1B"), dg2FirstList, dg2Map.get("20"), dg2Map.get("21"), dg2SecondList, authInfo, hasEmbedded, dg2Embedded);
                        HashMap<String, byte[]> extraItemMap = TlvParser.parse(readBinary5.getData(), DataObjectIds.EXTRA_ITEM_TAGS);
                        HashMap<String, byte[]> dg6Map = TlvParser.parse(readBinary6.getData(), DataObjectIds.DG6_TAGS);
                        // j is declared here but used only as the index for the third DG6 list.
                        int j = 0;
                        boolean dg6Valid = false;
                        ArrayList dg6FirstList = new ArrayList();
                        ArrayList dg6SecondList = new ArrayList();
                        ArrayList dg6ThirdList = new ArrayList();
                        ArrayList dg6FourthList = new ArrayList();
                        ArrayList dg6FifthList = new ArrayList();
                        ArrayList dg6SixthList = new ArrayList();
                        ArrayList dg6SeventhList = new ArrayList();
                        ArrayList dg6EighthList = new ArrayList();
                        ArrayList dg6EmbeddedFlags = new ArrayList();
                        ArrayList dg6EmbeddedData = new ArrayList();
                        // If DG6 parsed to an empty map, all its lists stay empty and dg6Valid
                        // stays false, rather than the lists holding nulls.
                        if (dg6Map.size() != 0) {
                            // DG6 validity is the tag 50 value compared with the hex string 11,
                            // the same rule used for DG4.
                            dg6Valid = ByteUtil.bytesToHex(dg6Map.get("50")).equals("11");
                            int k = 0;
                            while (true) {
                                String[] tags = DataObjectIds.DG6_FIRST_TAGS;
                                if (k >= 15) {
                                    break;
                                }
                                dg6FirstList.add(dg6Map.get(tags[k]));
                                k++;
                            }
                            // Each of the eight second-list entries is split into a 15-byte head,
                            // a part starting at offset 15, and a 10-byte tail. Only the middle
                            // part is searched for markers, and head and tail are put back around
                            // either the extracted block or the truncated middle.
                            for (int i = 0; i < 8; i++) {
                                byte[] entry = dg6Map.get(DataObjectIds.DG6_SECOND_TAGS[i]);
                                if (entry != null) {
                                    byte[] head = ByteUtil.copyDataRange(entry, 0, 15);
                                    byte[] middle = ByteUtil.copyDataRange(entry, 15, 0);
                                    // The tail starts ten bytes before the end of the entry; for
                                    // example, a 40-byte entry gives offset 30 and copies bytes 30
                                    // through 39.
                                    byte[] tail = ByteUtil.copyDataRange(entry, dg6Map.get(DataObjectIds.DG6_SECOND_TAGS[i]).length - 10, 10);
                                    if (ByteUtil.hasMarkerPair(middle)) {
                                        dg6EmbeddedFlags.add(Boolean.TRUE);
                                        dg6EmbeddedData.add(ByteUtil.concatBytes(ByteUtil.concatBytes(head, ByteUtil.extractMarkedData(middle)), tail));
                                        dg6SecondList.add(ByteUtil.concatBytes(ByteUtil.concatBytes(head, ByteUtil.truncateBeforeMarker(middle)), tail));
                                    } else {
                                        // Without markers, the flag is FALSE and the embedded data
                                        // is an empty array. That differs from the null flag and
                                        // null data recorded when the tag is missing, and in every
                                        // case all three lists grow by one, keeping their
                                        // positions aligned.
                                        dg6EmbeddedFlags.add(Boolean.FALSE);
                                        dg6EmbeddedData.add("".getBytes());
                                        dg6SecondList.add(entry);
                                    }
                                } else {
                                    dg6SecondList.add(entry);
                                    dg6EmbeddedFlags.add((Object) null);
                                    dg6EmbeddedData.add((Object) null);
                                }
                            }
                            while (true) {
                                String[] tags = DataObjectIds.DG6_THIRD_TAGS;
                                if (j >= 8) {
                                    break;
                                }
                                dg6ThirdList.add(dg6Map.get(tags[j]));
                                j++;
                            }
                            // The fourth through eighth lists each take eight tags in array order,
                            // with null where a tag is absent.
                            for (int i = 0; i < 8; i++) {
                                dg6FourthList.add(dg6Map.get(DataObjectIds.DG6_FOURTH_TAGS[i]));
                            }
                            for (int i = 0; i < 8; i++) {
                                dg6FifthList.add(dg6Map.get(DataObjectIds.DG6_FIFTH_TAGS[i]));
                            }
                            for (int i = 0; i < 8; i++) {
                                dg6SixthList.add(dg6Map.get(DataObjectIds.DG6_SIXTH_TAGS[i]));
                            }
                            for (int i = 0; i < 8; i++) {
                                dg6SeventhList.add(dg6Map.get(DataObjectIds.DG6_SEVENTH_TAGS[i]));
                            }
                            for (int i = 0; i < 8; i++) {
                                dg6EighthList.add(dg6Map.get(DataObjectIds.DG6_EIGHTH_TAGS[i]));
                            }
                        }
                        // The flag list and embedded-data list passed here line up by position
                        // with the second list.
                        Dg6Data dg6Data = new Dg6Data(dg6Valid, dg6FirstList, dg6SecondList, dg6ThirdList,
                                dg6FourthList, dg6FifthList, dg6SixthList, dg6SeventhList, dg6EighthList, authInfo,
                                dg6EmbeddedFlags, dg6EmbeddedData);
                        HashMap<String, byte[]> dg4Map = TlvParser.parse(readBinary7.getData(), DataObjectIds.DG4_TAGS);
                        boolean dg4Valid = false;
                        ArrayList dg4List = new ArrayList();
                        if (dg4Map.size() != 0) {
                            // DG4 validity uses tag AA compared with the hex string 11, and five
                            // item tags are collected in array order.
                            dg4Valid = ByteUtil.bytesToHex(dg4Map.get("AA")).equals("11");
                            for (int i = 0; i < 5; i++) {
                                dg4List.add(dg4Map.get(DataObjectIds.DG4_ITEM_TAGS[i]));
                            }
                        }
                        Dg4Data dg4Data = new Dg4Data(dg4Valid, dg4List, authInfo);
                        HashMap<String, byte[]> signatureMap = TlvParser.parse(readBinary8.getData(), DataObjectIds.SIGNATURE_TAGS);
                        // The object's getKeyIdentifier and getSignatureValue values feed the
                        // verification request built below.
                        SignatureData signatureData = new SignatureData(signatureMap.get("B1"), signatureMap.get("B2"), signatureMap.get("B4"), signatureMap.get("B5"), signatureMap.get("B6"));
                        HashMap<String, byte[]> secondFolderMap = TlvParser.parse(readBinary9.getData(), DataObjectIds.SECOND_FOLDER_TAGS);
                        // Each copy is cut to the byte count requested in its read;
                        // Arrays.copyOfRange pads with zeros when a buffer is shorter. These three
                        // arrays are both hashed and returned in the result.
                        byte[] dg2Bytes = Arrays.copyOfRange(readBinary4.getData(), 0, 880);
                        byte[] extraItemBytes = Arrays.copyOfRange(readBinary5.getData(), 0, 82);
                        byte[] secondFolderBytes = Arrays.copyOfRange(readBinary9.getData(), 0, 2005);
                        if (accessToken != null) {
                            // The SHA-256 digest covers the DG2, extra-item and second-folder
                            // buffers in that order, joined by CryptoUtils.concatParts, so
                            // changing the order changes the hash sent for verification.
                            byte[] digest = MessageDigest.getInstance("SHA-256").digest(CryptoUtils.concatParts(dg2Bytes, extraItemBytes, secondFolderBytes));
                            byte[] keyIdentifier = signatureData.getKeyIdentifier();
                            JSONObject jSONObject = new JSONObject();
                            try {
                                // The key identifier is stored under ski. A JSONException here is
                                // only logged, and the request then carries an object without that
                                // field.
                                jSONObject.put("ski", ByteUtil.toBase64Json(keyIdentifier));
                            } catch (JSONException unused) {
                                android.util.Log.w("CardReaderLib", "JSONException");
                            }
                            // The replaceAll turns every escaped \/ sequence in the JSON text back
                            // into a plain slash before it becomes bytes. The request also carries
                            // the fixed values driverlicense and 11 and the access token. A
                            // JSONException from verifySignature reaches the outer catch as code
                            // 99999.
                            ReadResult verifySignature = verifySignature(
                                    connectTimeout,
                                    readTimeout,
                                    CryptoUtils.buildSignatureRequest(digest, signatureData.getSignatureValue(),
                                            jSONObject.toString().replaceAll("\\\\/", "/")
                                                    .getBytes(), "driverlicense", "11",
                                            accessToken)
                            );
                            // A non-null result is already a complete failure ReadResult and is
                            // returned as is, in place of the success result.
                            if (verifySignature != null) {
                                return verifySignature;
                            }
                        }
                        // Success is code 0. Only the value of the first extra-item tag and of the
                        // first second-folder tag is returned, next to the three trimmed raw
                        // buffers.
                        String successMessage = StatusMessages.messages.get(0).toString();
                        return new ReadResult(0, successMessage, dg1Data, dg2Data, extraItemMap.get(DataObjectIds.EXTRA_ITEM_TAGS[0]), authInfo, dg6Data, dg4Data, signatureData, secondFolderMap.get(DataObjectIds.SECOND_FOLDER_TAGS[0]), dg2Bytes, extraItemBytes, secondFolderBytes);
                    } catch (IOException ioException) {
                        ioException.toString();
                        // On any IOException during the command sequence, the connection is closed
                        // again, and a failure while closing is ignored so that the 99999 result
                        // is still returned.
                        try {
                            isoDep.close();
                        } catch (IOException ignored) {
                        }
                        // The message is the table text for 99999, then a colon, then
                        // ByteUtil.exceptionTypeName of the caught exception.
                        return new ReadResult(99999, StatusMessages.messages.get(Integer.valueOf(99999)).toString() + " : "
                                + ByteUtil.exceptionTypeName(ioException), (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
                    }
                }
            }
        } catch (Exception e2) {
            e2.toString();
            // Every other exception lands here as code 99999. This includes the
            // NullPointerException from a missing IsoDep, a NoSuchAlgorithmException from
            // MessageDigest, a JSONException from verifySignature, and runtime errors while
            // parsing. The message is built by ErrorMessageBuilder and ExceptionFormatter.
            return new ReadResult(99999, ExceptionFormatter.format(e2,
                    ErrorMessageBuilder.appendMessage(99999, StatusMessages.messages, new StringBuilder(), " : ")),
                    (Dg1Data) null, (Dg2Data) null, (byte[]) null, (AuthInfo) null, (Dg6Data) null, (Dg4Data) null, (SignatureData) null, (byte[]) null, (byte[]) null, (byte[]) null, (byte[]) null);
        }
    }
}
