/*
 * Converts card data between bytes, hex, Base64, TLV and EUC-JP text, and checks PIN input before
 * a card request. Most helpers work on the uppercase hex text from bytesToHex and read it in
 * 4-digit blocks, one per 2-byte character code; text decoding, marker searches and block lookups
 * all follow that rule. validatePinRequest first maps a combined request to the request that owns
 * the given PIN type, then picks the PIN from the caller or from a store, and runs
 * isValidPinLength and checkPinCharset, where a true result means the check failed. The TLV
 * helpers turn hex tags and byte values into tag-length-value bytes, and the name and OID mappers
 * convert digest names to OIDs and back for hashWith.
 */
package app.pelvevo;

import android.util.Base64;

import card.CardApp;
import card.PinAction;
import card.PinKind;
import card.PinType;
import idcard.CardInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Byte, hex, TLV and PIN helpers for card data.
 */
public final class ByteUtil {
    /**
     * For each record, copies dataLength bytes after skipBytes, or when dataLength is 0 everything
     * after skipBytes except the last 10 bytes, and decodes the copy as text. Example: a 40-byte
     * record with skipBytes 15 and dataLength 0 gives (40-15)-10 = 15 bytes, offsets 15 to 29.
     */
    public static ArrayList decodeDataList(List list, int skipBytes, int dataLength) {
        ArrayList<String> arrayList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            byte[] bArr = (byte[]) list.get(i);
            // A null record ends the scan, so the records after it are dropped and the result can
            // be shorter than the input list.
            if (bArr == null) {
                return arrayList;
            }
            // An empty record still adds an entry, so result indexes stay aligned with input
            // indexes.
            if (bArr.length == 0) {
                arrayList.add("");
            } else {
                byte[] bArrCopyOfRange = null;
                if (dataLength == 0) {
                    // When a record is shorter than skipBytes + 10 this size is negative and the
                    // allocation throws NegativeArraySizeException.
                    bArrCopyOfRange = new byte[(bArr.length - skipBytes) - 10];
                    System.arraycopy(bArr, skipBytes, bArrCopyOfRange, 0, (bArr.length - skipBytes) - 10);
                } else {
                    bArrCopyOfRange = new byte[dataLength];
                    // arraycopy throws IndexOutOfBoundsException when skipBytes + dataLength is
                    // larger than the record.
                    System.arraycopy(bArr, skipBytes, bArrCopyOfRange, 0, dataLength);
                }
                // decodeEucJp returns a String for every byte array, so the cast holds.
                arrayList.add((String) ByteUtil.decodeEucJp(bArrCopyOfRange));
            }
        }
        return arrayList;
    }
    /**
     * Each item is Base64-decoded (flag 0, the default), encrypted by crypto.RsaCipher with
     * cipherKey, and re-encoded with flag 2, NO_WRAP, so no line breaks appear in the output.
     */
    public static ArrayList encryptListWithCipher(ArrayList list, String cipherKey) {
        ArrayList<String> arrayList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            try {
                arrayList.add(Base64.encodeToString(new crypto.RsaCipher(cipherKey, Base64.decode((String) list.get(i), 0)).encrypt(), 2));
                String.valueOf(arrayList.get(0));
            } catch (IOException e) {
                // The checked IOException is rethrown unchecked, so the first failing item aborts
                // the whole list.
                throw new RuntimeException(e);
            }
        }
        return arrayList;
    }
    /**
     * Digits-only pattern that checkPinCharset applies to the numeric PIN group.
     */
    private static final String Juminhyo_Privacy_Pattern = "^[0-9]+$";
    /**
     * Status suffix removed by stripStatusSuffix.
     */
    private static final String R18 = "9000";
    /**
     * ASCII letters and digits only, used by checkPinCharset for the alphanumeric PIN group.
     */
    private static final String Driver_Unicode_Pattern = "^[0-9a-zA-Z]+$";
    /**
     * Compares both arrays with fixed reference values.
     */
    public static boolean matchesTrustedCert(byte[] certA, byte[] certB) {
        String a = "4142434445464748494A4B4C4D4E4F505152535455565758595A6162636465666768696A6B6C6D6E6F707172737475767778797A4142434445464748494A4B4C4D4E4F505152535455565758595A6162636465666768696A6B6C6D6E6F707172737475767778797A4142434445464748494A4B4C4D4E4F505152535455565758595A6162636465666768696A6B6C6D6E6F707172737475767778797A4142434445464748494A4B4C4D4E4F505152535455565758595A6162636465666768696A6B6C6D6E6F707172737475767778797A4142434445464748494A4B4C4D4E4F505152535455565758595A6162636465666768696A6B6C6D6E6F70717273747576";
        String b = "3082038B30820273A00302010202023039300D06092A864886F70D01010B05003065310B3009060355040613024A50311C301A060355040A0C134A6170616E65736520476F7665726E6D656E743120301E060355040B0C17546865204D696E6973747279206F66204A7573746963653116301406035504030C0D5A616972797543617264204341301E170D3130313233313135303030305A170D3131313233303135303030305A3065310B3009060355040613024A50311C301A060355040A0C134A6170616E65736520476F7665726E6D656E743120301E060355040B0C17546865204D696E6973747279206F66204A7573746963653116301406035504030C0D5A61697279754361726420434130820122300D06092A864886F70D01010105000382010F003082010A0282010100B15B7E4016B1817CB2501E2CABA0FE5383CC5671031BA59966BD1D5547C35E88C5DBCFC268665C98821AF02E89AB21ECA023A4601795C2947A7CF2602ED499CED79AC20497EEB43495FBA0A2BC0FE832760F18582E5329873D2397D4BC6E7F2F2FC0A60F89FE3F73A24582F6FD451018340369502D418C710F5ACB2ED55F42C1EE7352867AF25FDA61AD856B49BF6205195E9D4280D8BBC159B3F0C890E2764A0A18A9A01B74790E99DB3E13AE5880BB90562E20973812ABCE6E1AA8983E2AC654CC5DE25FBAF44A8D15EB3C10C652B17F74F46A7616AA7F41D67F981B5DD39AE25DC1AA15F15538C42267200C05BE7C7BBBD4FA5D1DCDE47F2D99554C9D2DA70203010001A3453043301D0603551D0E04160414117707BB810A4F0B79B9EAD1F546FFF397EB862D300E0603551D0F0101FF04040302010630120603551D130101FF040830060101FF020100300D06092A864886F70D01010B0500038201010080A3D89B432BFA7237420842BD4792DAA32141E42B6DDD8BD9D0F04A4181B67E9E530DDFB940466FDCE2B46874515C3F88FC7F951E9810F13C56D385C2471828EFCDCA1440C300BCC8F2BD5FEB55638C7B61AC5941175356DE18968458911F828DEF615BBF529DA850C257F1771644D2A1E07FC4CBACB60E8189BAF82546519A14FED5724D615385B128377A3E2DFA73E83B50383966C0EB7256713F9D41E304F6FF0616BB4370D6D6B8CCA342BD03F284FAB7A305180874D6368EAA352BF581478AAAFB6A5854C2547E0353A1426ED0D8EA8E20BF57FCF2AA6C8CC8CDDDD1B3F7FA8FE22BA24F8FB92E3001F01F0BBA385C5678541F44301EADEB2CE23CFD0700000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";
        // Both arrays must match. Arrays.equals checks length as well as content, so an argument
        // of a different length fails, and a null argument gives false.
        return java.util.Arrays.equals(certA, ByteUtil.hexToBytes(a)) && java.util.Arrays.equals(certB, ByteUtil.hexToBytes(b));
    }

    /**
     * Hex string -> byte[], parses 2 hex chars per output byte.
     */
    public static byte[] hexToBytes(String rawInputStr) {
        // Works for upper- or lower-case hex, because parseInt with radix 16 accepts both.
        String s = rawInputStr;
        // An odd-length string drops its last digit: "ABC" gives a one-byte array. A non-hex pair
        // throws NumberFormatException.
        byte[] result = new byte[s.length() / 2];
        for (int i = 0; i < result.length; i++) {
            int index = i * 2;
            // Each pair of digits becomes one byte. Values above 0x7F wrap when cast, so "FF"
            // gives -1.
            result[i] = (byte) Integer.parseInt(s.substring(index, index + 2), 16);
        }
        return result;
    }

    /**
     * TLV encode; for payload >= 0x80 bytes uses the 2-byte length form (0x82 prefix, length padded to 4 hex digits).
     */
    public static byte[] encodeTlv(String tag, byte[] valueBytes) {
        // The tag may be any whole number of bytes. For example "5F20" gives the two bytes 5F 20.
        byte[] tagBytes = ByteUtil.hexToBytes(tag);
        int length = valueBytes.length;
        byte[] lenHeader = null;
        // Lowercase hex of the value length, without leading zeros.
        String lenHex = Integer.toHexString(length);
        ByteBuffer buffer;
        ByteBuffer buffer2;
        // Lengths of 128 and up use the 0x82 long form. Example: 300 bytes gives "12c", padded to
        // "012c", and the header 82 01 2C. Shorter lengths use one byte: 5 gives "05", the byte
        // 05.
        if (length >= 128) {
            lenHex = ByteUtil.padLeft(lenHex, 4);
            lenHeader = ByteUtil.hexToBytes(lenHex);
            buffer2 = ByteBuffer.allocate(tagBytes.length + 1 + lenHeader.length + length);
            // -126 is the byte 0x82.
            buffer = buffer2.put(tagBytes).put(new byte[]{-126}).put(lenHeader).put(valueBytes);
        } else {
            lenHex = ByteUtil.padLeft(lenHex, 2);
            lenHeader = ByteUtil.hexToBytes(lenHex);
            buffer2 = ByteBuffer.allocate(tagBytes.length + lenHeader.length + length);
            buffer = buffer2.put(tagBytes).put(lenHeader).put(valueBytes);
        }
        // The buffer is allocated to the exact total size, so array() holds the whole encoding
        // with no spare bytes.
        return buffer.array();
    }

    /**
     * Left-pads the string with '0' to the given width.
     */
    public static String padLeft(String inString, int len) {
        // String.format right-aligns the string with spaces, then every space becomes '0'.
        // padLeft("c", 4) gives "000c". Spaces already inside inString also turn into '0', and a
        // string longer than len comes back unshortened.
        return String.format("%" + len + "s", inString).replace(' ', '0');
    }

    /**
     * Returns the bytes between the first fullwidth opening and closing brackets, or null if there is no opening bracket.
     */
    public static byte[] extractBracketedBytes(byte[] bArr) {
        // Searches with the same default-charset decoding used below, so the check and the index
        // lookup see the same text.
        if (!ByteUtil.containsString("\uff3b", bArr)) {
            return null;
        }
        // Bytes are decoded with the platform default charset. U+FF3B and U+FF3D are the fullwidth
        // brackets searched for.
        String str = new String(bArr);
        int start = str.indexOf("\uff3b") + 1;
        // When there is no closing bracket, or it comes before the opening one, substring throws
        // StringIndexOutOfBoundsException.
        int end = str.indexOf("\uff3d");
        String targetStr = str.substring(start, end);
        // Re-encodes with the default charset, so the result holds the bracketed text's bytes in
        // that charset.
        return targetStr.getBytes();
    }

    /**
     * Decodes 2-byte character codes to text: codes listed in ByteCodes.codes become "2222", codes found in
     * EventParams.CharMap use the mapped text, the rest are decoded as EUC-JP. An odd trailing byte appends U+FFFD.
     */
    public static Object decodeEucJp(Object arg) {
        // A null input becomes JSONObject.NULL, so JSON callers get a JSON null. Inputs that are
        // not byte arrays are returned unchanged at the end.
        if (arg == null) {
            return JSONObject.NULL;
        }
        if (arg instanceof byte[]) {
            byte[] bArr = (byte[]) arg;
            if (bArr.length == 0) {
                return "";
            }
            byte[] evenBytes = bArr;
            if ((bArr.length % 2) != 0) {
                evenBytes = Arrays.copyOf(bArr, bArr.length - 1);
            }
            String hexinfo = ByteUtil.bytesToHex(evenBytes);
            // Skipped when fewer than two bytes remain, since there is no full block to test.
            if (hexinfo.length() > 3) {
                String skip_codes = "";
                // Every block listed in ByteCodes.codes is replaced by "2222". The replacement has
                // the same 4-digit width, so the block boundaries in the next loop stay aligned.
                for (int j = 0; j < hexinfo.length(); j = j + 4) {
                    String buffer = hexinfo.substring(j, j + 4);
                    if (java.util.Arrays.asList(app.pelvevo.ByteCodes.codes).contains(buffer)) {
                        skip_codes = skip_codes + "2222";
                    } else {
                        skip_codes = skip_codes + buffer;
                    }
                }
                hexinfo = skip_codes;
            }
            StringBuilder result1 = new StringBuilder();
            Charset euc_jp = Charset.forName("EUC-JP");
            for (int j = 0; j < hexinfo.length(); j = j + 4) {
                String buffer = hexinfo.substring(j, j + 4);
                // Lookups use uppercase block text, because bytesToHex writes uppercase digits.
                String charnow = RomanNumeralMap.numerals.get(buffer);
                if (charnow != null) {
                    result1.append(charnow);
                } else {
                    byte[] img = new byte[2];
                    String fixedLengthString = buffer.substring(0, 2);
                    // OR-ing 0x80 sets the high bit of each byte, turning a 7-bit code pair into
                    // the two-byte EUC-JP form. Example: block "2422" becomes the bytes A4 A2, and
                    // "2222" becomes A2 A2.
                    img[0] = (byte) (Integer.parseInt(fixedLengthString, 16) | -128);
                    fixedLengthString = buffer.substring(2, 4);
                    img[1] = (byte) (Integer.parseInt(fixedLengthString, 16) | -128);
                    // Each pair is decoded on its own. Whatever the EUC-JP decoder does with an
                    // unmappable pair is appended for that block.
                    result1.append(new String(img, euc_jp));
                }
            }
            int i = bArr.length;
            if ((i % 2) != 0) {
                result1.append("\uFFFD");
            }
            return result1.toString();
        }
        return arg;
    }

    /**
     * Indices of the 2-byte blocks whose hex code is listed in ByteCodes.codes, or null if there are none.
     */
    public static ArrayList findSkipIndices(byte[] image) {
        // Returns positions as block numbers, not byte offsets. Block j covers bytes 2j and 2j+1.
        if (image == null) {
            return null;
        }
        String hexinfo = ByteUtil.bytesToHex(image);
        String buffer;
        ArrayList<Integer> skipList = new ArrayList<>();
        // An input of fewer than two bytes returns null, as does an input with no listed code.
        if (hexinfo.length() > 3) {
            // With an odd byte count the hex length is not a multiple of 4, so the last iteration
            // reads past the end and substring throws.
            for (int j = 0; j * 4 < hexinfo.length(); j = j + 1) {
                int jj = j * 4;
                buffer = hexinfo.substring(jj, jj + 4);
                if (java.util.Arrays.asList(app.pelvevo.ByteCodes.codes).contains(buffer)) {
                    skipList.add(j);
                }
            }
        } else {
            return null;
        }
        // Returns null rather than an empty list, so callers must test for null.
        if (skipList.size() == 0) {
            return null;
        }
        return skipList;
    }

    /**
     * Base64 of a two-element JSON string array.
     */
    public static String encodeJsonPair(String left, String right) {
        // Both values are placed between quotes as they are, with no JSON escaping.
        String mirrorboth = "[\"" + left + "\",\"" + right + "\"]";
        // The JSON text is converted with the default charset before Base64 encoding with NO_WRAP.
        byte[] javatime = mirrorboth.getBytes();
        return Base64.encodeToString(javatime, Base64.NO_WRAP);
    }

    /**
     * True if the bytes, read as a string, contain the given string.
     */
    public static boolean containsString(String str, byte[] tSrc) {
        // Decodes with the platform default charset, so a match depends on that charset.
        String base = new String(tSrc);
        if(base.contains(str)){
            return true;
        }
        return false;
    }

    /**
     * Removes the part from the first fullwidth opening bracket through the first fullwidth closing bracket.
     */
    public static byte[] removeBracketedSection(byte[] bArr) {
        byte[] removedDelimitedLBytes = null;
        // Without an opening bracket the same array instance is returned, not a copy.
        if (ByteUtil.containsString("\uff3b", bArr)) {
            String str = new String(bArr);
            String strBefore = str.substring(0, str.indexOf("\uff3b"));
            // Takes everything after the first closing bracket in the whole text.
            String strAfter = str.substring(str.indexOf("\uff3d") + 1);
            removedDelimitedLBytes = (strBefore + strAfter).getBytes();
        } else {
            removedDelimitedLBytes = bArr;
        }
        return removedDelimitedLBytes;
    }

    public static boolean isSupportedHashAlgorithm(String algo1) {
        // Exact, case-sensitive names: the same four that oidToAlgorithm returns and that
        // algorithmToOid accepts.
        if ("SHA-256".equals(algo1) || "SHA-1".equals(algo1) || "SHA-384".equals(algo1) || "SHA-512".equals(algo1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when both arrays contain only zero bytes (or are empty).
     */
    public static boolean bothAllZero(byte[] a, byte[] b) {
        // Compares against freshly zeroed arrays of the same lengths. A null argument throws
        // NullPointerException.
        byte[] emptyA = new byte[a.length];
        byte[] emptyB = new byte[b.length];
        return java.util.Arrays.equals(a, emptyA) && java.util.Arrays.equals(b, emptyB);
    }

    /**
     * Two uppercase digits per byte. Formatter treats a negative byte as unsigned, so {0x0A, -1}
     * gives "0AFF". The block lookups in this class depend on this uppercase form.
     */
    public static String bytesToHex(byte[] hash) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : hash) {
            String hex = String.format("%02X", b);
            hexString.append(hex);
        }
        return hexString.toString();
    }

    /**
     * Cuts at the last "9000" anywhere in the text, not only at the end: "6A9000" gives "6A", and
     * "90001234" gives "". Text without "9000" is returned unchanged.
     */
    public static String stripStatusSuffix(String inString) {
        String outString = null;
        int i = inString.lastIndexOf(R18);
        if (i == -1) {
            outString = inString;
        } else {
            outString = inString.substring(0, i);
        }
        return outString;
    }

    /**
     * An empty array also equals its zero-filled twin, so it returns null as well.
     */
    public static byte[] nullIfAllZero(byte[] bytes) {
        byte[] zeros = new byte[bytes.length];
        boolean allZero = java.util.Arrays.equals(bytes, zeros);

        return allZero ? null : bytes;
    }

    /**
     * Returns 0 when the PIN passes. It returns 12002 for a missing or empty PIN, 12007 for a bad
     * length, 12008 for bad characters, 14101 when no PIN source applies or the action is not
     * handled, and 99999 for any exception thrown inside.
     */
    public static int validatePinRequest(CardApp cardApp, PinAction pinAction, PinType pinType, String pinValue, String pinValue2, HashMap<PinKind, String> pinStore) {
        try {
            // combined requests are checked against the request that uses the given PIN type
            CardApp pinTarget;
            // Example: signAndGetMyNumber with PIN1 is checked by the sign rules, 6 to 16 letters
            // or digits. With any other PIN type it is checked by the getMyNumber rules, exactly
            // 12 digits.
            switch (cardApp) {
                case signAndGetMyNumber:
                    if (pinType == PinType.PIN1) {
                        pinTarget = CardApp.sign;
                        break;
                    }
                    pinTarget = CardApp.getMyNumber;
                    break;
                case signAndGetBasicPersonalInfoAndMyNumber:
                    if (pinType == PinType.PIN1) {
                        pinTarget = CardApp.signAndGetBasicPersonalInfo;
                        break;
                    }
                    pinTarget = CardApp.getMyNumber;
                    break;
                case getCardPrintInfoAndMyNumber:
                    if (pinType == PinType.PIN1) {
                        pinTarget = CardApp.getCardPrintInfo;
                        break;
                    }
                    pinTarget = CardApp.getMyNumber;
                    break;
                case signAndGetBasicPersonalInfoAndPromptedPii:
                    if (pinType == PinType.PIN1) {
                        pinTarget = CardApp.signAndGetBasicPersonalInfo;
                        break;
                    }
                    pinTarget = CardApp.getPromptedPii;
                    break;
                default:
                    pinTarget = cardApp;
                    break;
            }

            // Starts from the caller's first value. The dialog branch may switch to the second
            // value, and the setPin branch replaces it from the store.
            String pinValue1 = pinValue;
            switch (pinAction) {
                case showPinDialog:
                    // requests taking two PINs use the second value for anything but PIN1
                    switch (cardApp) {
                        case signAndGetMyNumber:
                        case signAndGetBasicPersonalInfoAndMyNumber:
                        case getCardPrintInfoAndMyNumber:
                        case signAndGetBasicPersonalInfoAndPromptedPii:
                        case getDriverLicense:
                            // getDriverLicense is on this list too, so its non-PIN1 entry is read
                            // from the second value.
                            if (pinType != PinType.PIN1) {
                                pinValue1 = pinValue2;
                            }
                            break;
                        default:
                            break;
                    }
                    // The checks run in order: empty, then length, then characters. The first one
                    // that fails decides the returned code.
                    if ((pinValue1 == null) || pinValue1.isEmpty()) {
                        return 12002;
                    }
                    // isValidPinLength returns true when the length is wrong.
                    if (isValidPinLength(pinTarget, pinValue1)) {
                        return 12007;
                    }
                    if (checkPinCharset(pinTarget, pinValue1)) {
                        return 12008;
                    }
                    break;
                case setPin:
                    // the PIN is taken from the stored values
                    PinKind pinKind = null;
                    // Switches on the mapped target. For example,
                    // signAndGetBasicPersonalInfoAndPromptedPii with a non-PIN1 type becomes
                    // getPromptedPii and reads MYNUMBERCARD_PROMPTED_PII_PIN.
                    switch (pinTarget) {
                        case sign:
                            //署名用PIN = PKI署名用PIN
                            pinKind = PinKind.MYNUMBERCARD_SIGNER_PIN;
                            break;
                        case auth:
                            //利用者証明用PIN = PKI認証用PIN
                            pinKind = PinKind.MYNUMBERCARD_USERCERT_PIN;
                            break;
                        case getMyNumber:
                            pinKind = PinKind.MYNUMBERCARD_MYNUMBER_PIN;
                            break;
                        case getCardPrintInfo:
                            pinKind = PinKind.MYNUMBERCARD_CARDPRINTINFO_PIN;
                            break;
                        case getPromptedPii:
                            pinKind = PinKind.MYNUMBERCARD_PROMPTED_PII_PIN;
                            break;
                        case getBasicPersonalInfo:
                        // Basic personal info requests read the signer PIN, the same kind as sign.
                        case signAndGetBasicPersonalInfo:
                            pinKind = PinKind.MYNUMBERCARD_SIGNER_PIN;
                            break;
                        case getDriverLicense:
                            if (pinType == PinType.PIN1) {
                                pinKind = PinKind.DRIVERLICENSE_PIN1;
                            } else {
                                pinKind = PinKind.DRIVERLICENSE_PIN2;
                            }
                            break;
                        case getResidenceCard:
                            pinKind = PinKind.RESIDENCECARD_PIN;
                            break;
                        default:
                            // Any target not listed has no stored PIN kind.
                            return 14101;
                    }
                    if (pinKind == null) {
                        return 14101;
                    }

                    // In this branch the caller's PIN values are ignored. A null pinStore throws
                    // here and ends in 99999.
                    pinValue1 = pinStore.get(pinKind);
                    if (pinValue1 == null || pinValue1.isEmpty()) {
                        return 12002;
                    }

                    if (isValidPinLength(pinTarget, pinValue1)) {
                        return 12007;
                    }
                    if (checkPinCharset(pinTarget, pinValue1)) {
                        return 12008;
                    }
                    break;

                // Only showPinDialog and setPin are handled. Every other action returns 14101.
                default:
                    return 14101;
            }
        } catch (Exception e) {
            e.toString();
            return 99999;
        }

        return 0;
    }

    /**
     * True when the PIN length is not allowed for the request.
     */
    public static Boolean isValidPinLength(CardApp cardApp, String pinValue1) {
        // Each listed case returns false when the length fits and otherwise breaks to the final
        // return true. Example: auth with "1234" gives false and with "12345" gives true. Unlisted
        // requests accept any length.
        switch (cardApp) {
            case sign:
                //署名用PIN = PKI署名用PIN
                if ((pinValue1.length() >= 6) && (pinValue1.length() <= 16)) {
                    return false;
                }
                break;
            case auth:
                //利用者証明用PIN = PKI認証用PIN
                if (pinValue1.length() == 4) {
                    return false;
                }
                break;
            case getMyNumber:
                if (pinValue1.length() == 12) {
                    return false;
                }
                break;
            case getCardPrintInfo:
                if (pinValue1.length() == 14) {
                    return false;
                }
                break;
            case getPromptedPii:
                if (pinValue1.length() == 4) {
                    return false;
                }
                break;

            case getBasicPersonalInfo:
            case signAndGetBasicPersonalInfo:
                if ((pinValue1.length() >= 6) && (pinValue1.length() <= 16)) {
                    return false;
                }
                break;
            case getDriverLicense:
                if (pinValue1.length() == 4) {
                    return false;
                }
                break;
            case getResidenceCard:
                if (pinValue1.length() == 12) {
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Byte arrays become text in the default charset, null becomes JSONObject.NULL, and other
     * objects pass through unchanged.
     */
    public static Object toStringValue(Object argBytes) {
        if (argBytes == null) {
            return JSONObject.NULL;
        } else if (argBytes instanceof byte[]) {
            return new String((byte[]) argBytes);
        } else {
            return argBytes;
        }
    }

    /**
     * An unknown algorithm name gives an empty array instead of an exception, so callers can only
     * tell the two apart by the zero length.
     */
    public static byte[] hashWith(String algo, byte[] data) {
        byte[] digest = null;
        try {
            digest = MessageDigest.getInstance(algo).digest(data);
        } catch (NoSuchAlgorithmException e) {
            digest = new byte[0];
        }
        return digest;
    }

    /**
     * Trims the value to at most contentCutLength bytes, TLV-encodes it, then fits the result to
     * exactly totalLen bytes. Example: a 10-byte value with a cut of 8, a 2-byte tag and totalLen
     * 16 gives 2+1+8 = 11 bytes, then zero filler up to 16.
     */
    public static byte[] encodeTlvPadded(String tagHex, byte[] srcData, int contentCutLength, int totalLen) {
        byte[] content = encodeTlv(tagHex, srcData.length > contentCutLength ? java.util.Arrays.copyOfRange(srcData, 0, contentCutLength) : srcData);

        int paddingLen = totalLen - content.length;
        if (paddingLen > 0) {
            byte[] padding = ByteUtil.hexToBytes(ByteUtil.padLeft("", paddingLen));
            // ByteBuffer.allocate zero-fills, so any bytes after content and padding are zero, and
            // the result is always totalLen long.
            ByteBuffer buffer = ByteBuffer.allocate(totalLen);
            buffer.put(content);
            buffer.put(padding);
            return buffer.array();
        } else {
            // When the encoding is longer than totalLen it is cut to totalLen bytes. An equal
            // length returns a copy.
            return java.util.Arrays.copyOfRange(content, 0, totalLen);
        }
    }

    /**
     * Entries are written in the order of the tags array, not the map's order. A tag missing from
     * the map gives a null value, and encodeTlv throws NullPointerException on it.
     */
    public static byte[] concatTlvEntries(HashMap<String, byte[]> tlvEntries, String[] tags) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (String tag : tags) {
            byte[] value = tlvEntries.get(tag);
            baos.write(ByteUtil.encodeTlv(tag, value));
        }
        return baos.toByteArray();
    }

    /**
     * Inverse of algorithmToOid. A null or unknown OID falls back to "SHA-256".
     */
    public static String oidToAlgorithm(String oidStrArg) {
        String algo = "SHA-256";
        if ("2.16.840.1.101.3.4.2.1".equals(oidStrArg)) {
            algo = "SHA-256";
        } else if ("1.3.14.3.2.26".equals(oidStrArg)) {
            algo = "SHA-1";
        } else if ("2.16.840.1.101.3.4.2.2".equals(oidStrArg)) {
            algo = "SHA-384";
        } else if ("2.16.840.1.101.3.4.2.3".equals(oidStrArg)) {
            algo = "SHA-512";
        }
        return algo;
    }

    /**
     * Uses the same rule as decodeDataList: a specLength of 0 means everything after skipLength
     * except the last 10 bytes. Null input returns null.
     */
    public static byte[] copyDataRange(byte[] dataValue, int skipLength, int specLength) {
        byte[] bArrCopyOfRange = null;
        if (dataValue == null) {
            bArrCopyOfRange = null;
        } else if (specLength == 0) {
            bArrCopyOfRange = new byte[(dataValue.length - skipLength) - 10];
            System.arraycopy(dataValue, skipLength, bArrCopyOfRange, 0, (dataValue.length - skipLength) - 10);
        } else {
            bArrCopyOfRange = new byte[specLength];
            System.arraycopy(dataValue, skipLength, bArrCopyOfRange, 0, specLength);
        }
        return bArrCopyOfRange;
    }

    /**
     * Byte arrays become uppercase hex through bytesToHex. The marker helpers below search this
     * text.
     */
    public static Object toJsonValue(Object inp) {
        if (inp == null) {
            return JSONObject.NULL;
        } else if (inp instanceof byte[]) {
            return ByteUtil.bytesToHex((byte[]) inp);
        } else {
            return inp;
        }
    }

    /**
     * A null argument throws NullPointerException. IOException is declared only because of
     * OutputStream.write's signature.
     */
    public static byte[] concatBytes(byte[] a, byte[] b) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(a);
        baos.write(b);
        return baos.toByteArray();
    }

    /**
     * Drops the first 15 and last 10 bytes of each record. A 40-byte record gives 15 bytes,
     * offsets 15 to 29. A null record ends the list, while an empty record adds a null entry.
     */
    public static ArrayList extractDataList(List dataList) {
        ArrayList<byte[]> relate = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            byte[] recordData = (byte[]) dataList.get(i);
            if (recordData == null) {
                return relate;
            }
            byte[] recordSubset = (recordData.length == 0) ? null : copyDataRange(recordData, 15, (recordData.length - 15) - 10);
            relate.add(recordSubset);
        }
        return relate;
    }

    /**
     * Each item is Base64-decoded, the decoded key bytes from cardInfo are appended after it, and
     * the joined bytes are re-encoded with NO_WRAP.
     */
    public static ArrayList encryptListWithKey(ArrayList dataList, CardInfo cardInfo) {
        byte[] key = Base64.decode(cardInfo.getEncodedKey(), 0);
        ArrayList<String> encryptedData = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            try {
                byte[] bytes = concatBytes(Base64.decode((String) dataList.get(i), 0), key);
                encryptedData.add(Base64.encodeToString(bytes, 2));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return encryptedData;
    }

    /**
     * Each item is decoded, hashed with hashWith and re-encoded. An unsupported algorithm gives
     * empty digests, so each entry becomes "".
     */
    public static ArrayList hashEachBase64(ArrayList dataList, String hashAlgo) {
        ArrayList<String> relate = new ArrayList<>();
        for (Object item : dataList) {
            byte[] decoded = Base64.decode((String) item, 0);
            byte[] hashedData = hashWith(hashAlgo, decoded);
            relate.add(Base64.encodeToString(hashedData, 2));
            String.valueOf(relate.get(0));
        }
        return relate;
    }

    /**
     * Hex blocks between the "214E" and "214F" marker blocks, converted back to bytes; null if the markers are missing.
     */
    public static byte[] extractMarkedData(byte[] image) {
        // Example: bytes 30 31 21 4E 41 42 21 4F give the blocks 3031, 214E, 4142, 214F. The text
        // between the markers is "4142", returned as {0x41, 0x42}. Markers are only found on block
        // boundaries, so 12 21 4E 34 holds no 214E block.
        String hexifyInfo = "";
        if (image == null) {
            return null;
        }

        String markHexA = "214E", markHexB = "214F";
        // Produces the same uppercase hex as bytesToHex, then converts it to bytes and back to a
        // String below.
        byte[] contentsInfo = ByteUtil.toJsonValue(image).toString().getBytes();
        // Both marker blocks must occur, in any order, or the result is null.
        if (!ByteUtil.hasMarkerPair(image)) {
            return null;
        }
        String hexinfo;
        try {
            hexinfo = new String(contentsInfo);
        } catch (Exception e) {
            e.printStackTrace();
            hexinfo = "";
        }

        int endIndex = 0;
        int startIndex = 0;
        for (int a = 0; a < hexinfo.length() / 4; a += 1) {
            int i = a * 4;
            String buffer = hexinfo.substring(i, i + 4);
            // startIndex moves to each 214E block it passes, so the last 214E before the first
            // qualifying 214F opens the range.
            if (buffer.contains(markHexA)) {
                startIndex = i;
            }
            // A 214F only closes the range when the block at startIndex is a 214E, so a 214F seen
            // before any 214E is skipped.
            if (buffer.contains(markHexB) && hexinfo.substring(startIndex, startIndex + 4).contains(markHexA)) {
                hexifyInfo = hexinfo.substring(startIndex + 4, i);
                endIndex = i;
                break;
            }
        }
        // When no 214F follows a 214E, for example 214F ... 214E, an empty array is returned
        // rather than null.
        if (endIndex == 0) {
            return new byte[0];
        }
        endIndex += 4;
        byte[] result = new byte[endIndex - startIndex];
        try {
            result = ByteUtil.hexToBytes(hexifyInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Only checks that both marker blocks exist. Their order is not checked, which
     * extractMarkedData handles itself.
     */
    public static boolean hasMarkerPair(byte[] image) {
        if (image == null) {
            return false;
        }

        int i;
        Boolean foundStart = false, foundEnd = false;
        String markHexA = "214E", markHexB = "214F";
        String hexinfo = ByteUtil.toJsonValue(image).toString();
        for (int a = 0; a < hexinfo.length() / 4; a += 1) {
            i = a * 4;
            String buffer = hexinfo.substring(i, i + 4);
            if (buffer.contains(markHexA)) {
                foundStart = true;
            }
            if (buffer.contains(markHexB)) {
                foundEnd = true;
            }
        }
        return foundStart && foundEnd;
    }

    /**
     * Returns the i-th 4-digit block, covering bytes 2i and 2i+1. Inputs under two bytes give
     * null, and an i past the end makes substring throw.
     */
    public static String getHexBlock(byte[] image, int i) {
        String hexinfo = ByteUtil.bytesToHex(image);
        int j;
        String buffer;
        if (hexinfo.length() > 3) {
            j = i * 4;
            buffer = hexinfo.substring(j, j + 4);
        } else {
            return null;
        }
        return buffer;
    }

    /**
     * Example: i = 0 reads hex digits 30 to 33, bytes 15 and 16. i = 2 reads bytes 19 and 20. This
     * matches the 15-byte header that extractDataList skips.
     */
    public static String getDataHexBlock(byte[] image, int i) {
        String hexinfo = ByteUtil.bytesToHex(image);
        if (hexinfo.length() <= 3) {
            return null;
        }
        // 30 hex digits skip the first 15 bytes
        int j = i * 4 + 30;
        return hexinfo.substring(j, j + 4);
    }

    /**
     * Names are case-sensitive, and an unknown or null name falls back to the SHA-256 OID.
     */
    public static String algorithmToOid(String algoArg) {
        String oid = "2.16.840.1.101.3.4.2.1";
        if ("SHA-256".equals(algoArg)) {
            oid = "2.16.840.1.101.3.4.2.1";
        } else if ("SHA-1".equals(algoArg)) {
            oid = "1.3.14.3.2.26";
        } else if ("SHA-384".equals(algoArg)) {
            oid = "2.16.840.1.101.3.4.2.2";
        } else if ("SHA-512".equals(algoArg)) {
            oid = "2.16.840.1.101.3.4.2.3";
        }
        return oid;
    }

    /**
     * Hex blocks before the "214E" marker block, converted back to bytes; the input itself if the markers are missing.
     */
    public static byte[] truncateBeforeMarker(byte[] image) {
        // Example: bytes 30 31 21 4E 41 42 21 4F give "3031", returned as {0x30, 0x31}. A marker
        // in the first block gives an empty array.
        String hexifyInfo = "";
        if (image == null) {
            return null;
        }

        String markHexA = "214E";
        byte[] contentsInfo = ByteUtil.toJsonValue(image).toString().getBytes();
        // Without both markers the input array itself is returned, not a copy.
        if (!ByteUtil.hasMarkerPair(image)) {
            return image;
        }
        String hexinfo;
        try {
            hexinfo = new String(contentsInfo);
        } catch (Exception e) {
            e.printStackTrace();
            hexinfo = "";
        }

        int markerIndex = 0;
        // Stops at the first 214E block. extractMarkedData may use a later one.
        for (int a = 0; a < (hexinfo.length() / 4); a = a + 1) {
            int i = a * 4;
            if (hexinfo.substring(i, i + 4).contains(markHexA)) {
                // cut before the marker block
                hexifyInfo = hexinfo.substring(0, i);
                markerIndex = i;
                break;
            }
        }
        byte[] nokori = new byte[markerIndex];
        try {
            nokori = ByteUtil.hexToBytes(hexifyInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nokori;
    }

    /**
     * True when the PIN is empty or has characters outside the allowed set.
     */
    public static Boolean checkPinCharset(CardApp cardApp, String pinValue1) {
        // Requests are split into two groups: ASCII letters and digits, or digits only. Unlisted
        // requests accept any characters. The pattern is compiled again on each call.
        switch (cardApp) {
            case sign:
            case getBasicPersonalInfo:
            case signAndGetBasicPersonalInfo:
            case getResidenceCard:
                // Example: "abc123" passes, while "abc-12" and "" return true.
                if (pinValue1.isEmpty() || !Pattern.compile(Driver_Unicode_Pattern).matcher(pinValue1).matches()) {
                    return true;
                }
                break;
            case getDriverLicense:
            case getMyNumber:
            case getCardPrintInfo:
            case getPromptedPii:
            case auth:
                if (pinValue1.isEmpty() || !Pattern.compile(Juminhyo_Privacy_Pattern).matcher(pinValue1).matches()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;

    }

    /**
     * Byte arrays become Base64 without line breaks, null becomes JSONObject.NULL, and other
     * objects pass through.
     */
    public static Object toBase64Json(Object argBytes) {
        if (argBytes == null) {
            return JSONObject.NULL;
        } else if (argBytes instanceof byte[]) {
            return Base64.encodeToString((byte[]) argBytes, Base64.NO_WRAP);
        } else {
            return argBytes;
        }
    }

    /**
     * Any null argument throws NullPointerException.
     */
    public static boolean allEmpty(byte[] a, byte[] b, byte[] c) {
        return a.length == 0 && b.length == 0 && c.length == 0;
    }

    /**
     * Prefix of e.toString() up to and including the first "Exception".
     */
    public static String exceptionTypeName(Exception e) {
        // Example: "java.io.IOException: timeout" gives "java.io.IOException". When "Exception" is
        // absent, indexOf gives -1, so the cut is at -1+9 = 8 characters, and a shorter text
        // throws.
        return e.toString().substring(0, (e.toString().indexOf("Exception") + "Exception".length()));
    }

    public static byte[] toBytes(String text) {
        // Encodes with the platform default charset.
        return text.getBytes();
    }

    /** The value parsed under the tag; null when the file did not hold it. */
    public static byte[] getValue(HashMap values, String tag) {
        // The value is cast unchecked, so a stored value that is not a byte array throws
        // ClassCastException.
        return (byte[]) values.get(tag);
    }

    /**
     * A digest algorithm given by name (e.g. "SHA-256") or by OID becomes its OID; null stays null,
     * and an unknown name becomes SHA-256's OID.
     */
    public static String normalizeHashAlgorithm(String algorithm) {
        // Any string made only of digits and dots is taken as an OID and returned unchanged. A
        // name is upper-cased first, so "sha-384" maps to the SHA-384 OID.
        if (algorithm == null || algorithm.matches("[0-9.]+")) {
            return algorithm;
        }
        return algorithmToOid(algorithm.toUpperCase());
    }

    /** A secure-messaging reply without its status word: the cipher text alone. */
    public static byte[] trimCipherText(byte[] reply) {
        // Drops the last two bytes. A two-byte reply gives an empty array, a one-byte reply throws
        // IllegalArgumentException, and a null reply throws NullPointerException.
        return Arrays.copyOfRange(reply, 0, reply.length - 2);
    }
}
