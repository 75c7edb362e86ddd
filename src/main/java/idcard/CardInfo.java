package idcard;

import android.util.Base64;

import cert.CertificateType;

/**
 * Basic personal information taken from a card or a certificate: name (as read, without and
 * within the full-width brackets), sex, birth date, address and the alternate-character
 * positions. Code 0 marks success; on failure only code and message are set.
 */
public class CardInfo {
    private final int statusCode;
    private final String message;
    private final byte[] name;
    private final byte[] plainName;
    private final byte[] bracketName;
    private final byte[] sex;
    private final byte[] birthDate;
    private final byte[] address;
    private final byte[] nameAltPositions;
    private final byte[] plainNameAltPositions;
    private final byte[] bracketNameAltPositions;
    private final byte[] addressAltPositions;
    private final boolean foreign;
    private final CertificateType certificateType;

    public CardInfo(int statusCode, String message, byte[] name, byte[] plainName, byte[] bracketName,
                    byte[] sex, byte[] birthDate, byte[] address, byte[] nameAltPositions,
                    byte[] plainNameAltPositions, byte[] bracketNameAltPositions,
                    byte[] addressAltPositions, boolean foreign) {
        this(statusCode, message, name, plainName, bracketName, sex, birthDate, address, nameAltPositions,
                plainNameAltPositions, bracketNameAltPositions, addressAltPositions, foreign, null);
    }

    public CardInfo(int statusCode, String message, byte[] name, byte[] plainName, byte[] bracketName,
                    byte[] sex, byte[] birthDate, byte[] address, byte[] nameAltPositions,
                    byte[] plainNameAltPositions, byte[] bracketNameAltPositions,
                    byte[] addressAltPositions, boolean foreign, CertificateType certificateType) {
        this.statusCode = statusCode;
        this.message = message;
        this.name = name;
        this.plainName = plainName;
        this.bracketName = bracketName;
        this.sex = sex;
        this.birthDate = birthDate;
        this.address = address;
        this.nameAltPositions = nameAltPositions;
        this.plainNameAltPositions = plainNameAltPositions;
        this.bracketNameAltPositions = bracketNameAltPositions;
        this.addressAltPositions = addressAltPositions;
        this.foreign = foreign;
        this.certificateType = certificateType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    /** The name as read, Base64 (NO_WRAP); null when no name was read. */
    public String getEncodedKey() {
        return name == null ? null : Base64.encodeToString(name, Base64.NO_WRAP);
    }

    /** The birth date as read (the bytes back in the platform charset); null when none was read. */
    public String getBirthDate() {
        return birthDate == null ? null : new String(birthDate);
    }
}
