package app.pelvevo;

/**
 * ISO/IEC 7816-4 commands the card readers send: SELECT (by application identifier or by
 * two-byte file identifier, no answer data), READ BINARY, VERIFY, GET CHALLENGE, EXTERNAL
 * AUTHENTICATE and the signature command. The readers write the read offset into P1 and P2 of
 * READ_BINARY and READ_BINARY_SECURE.
 */
public final class ApduCommands {

    public static final byte[] READ_BINARY = {0x00, (byte) 0xB0, 0x00, 0x00, 0x00};
    /** Secure messaging READ BINARY: Le as data object 96. */
    public static final byte[] READ_BINARY_SECURE = {0x08, (byte) 0xB0, 0x00, 0x00, 0x04, (byte) 0x96, 0x02, 0x00, 0x00, 0x00};
    /** VERIFY of the selected PIN; Lc and the PIN follow. */
    public static final byte[] VERIFY_PASSWORD_HEADER = {0x00, 0x20, 0x00, (byte) 0x80};
    /** GET CHALLENGE; Le follows. */
    public static final byte[] GET_CHALLENGE_HEADER = {0x00, (byte) 0x84, 0x00, 0x00};
    public static final byte[] EXTERNAL_AUTH_HEADER = {0x00, (byte) 0x82, 0x00, 0x00};

    // signature application
    public static final byte[] APPLICATION_ID = selectApplication("D392F000260100000001");
    public static final byte[] PIN_FILE = selectFile(0x001B);
    public static final byte[] CARD_ACCESS_FILE = selectFile(0x0001);
    /** Selects the signing key before the signature command. */
    public static final byte[] PREPARE_COMMAND = selectFile(0x001A);
    /** COMPUTE DIGITAL SIGNATURE; Lc, the DigestInfo and Le follow. */
    public static final byte[] SEND_DATA_HEADER = {(byte) 0x80, 0x2A, 0x00, (byte) 0x80};

    // card with two applications (IsoDepCardReader)
    public static final byte[] selectFirstAp = selectApplication("D3921000310001010402");
    public static final byte[] verifyFirstPin = selectFile(0x0013);
    public static final byte[] readFileOne = selectFile(0x0002);
    public static final byte[] readFileTwo = selectFile(0x0003);
    public static final byte[] selectSecondAp = selectApplication("D3921000310001010408");
    public static final byte[] verifySecondPin = selectFile(0x0011);
    public static final byte[] readFileThree = selectFile(0x0002);
    public static final byte[] readFileFour = selectFile(0x0005);
    public static final byte[] readFileFive = selectFile(0x0001);

    // driver's licence (DriverLicenseReader)
    public static final byte[] SELECT_APPLICATION = {0x00, (byte) 0xA4, 0x00, 0x00};
    public static final byte[] VERIFY_PIN1 = selectFile(0x0001);
    public static final byte[] VERIFY_PIN2 = selectFile(0x0002);
    public static final byte[] READ_DG1 = selectFile(0x2F01);
    public static final byte[] SELECT_FIRST_FOLDER = selectApplication("A0000002310100000000000000000000");
    public static final byte[] READ_DG2 = selectFile(0x0001);
    public static final byte[] READ_EXTRA_ITEM = selectFile(0x0002);
    public static final byte[] READ_AUTH_BASIC = selectFile(0x0003);
    public static final byte[] READ_DG6 = selectFile(0x0004);
    public static final byte[] READ_DG4 = selectFile(0x0005);
    public static final byte[] READ_AUTH_EXTENDED = selectFile(0x0006);
    /** Signature file, on a driver's licence and on a residence card. */
    public static final byte[] READ_SIGNATURE = selectFile(0x0007);
    public static final byte[] SELECT_SECOND_FOLDER = selectApplication("A0000002310200000000000000000000");
    public static final byte[] READ_SECOND_FOLDER = selectFile(0x0001);

    // residence card (ResidenceCardReader)
    public static final byte[] SELECT_COMMON = {0x00, (byte) 0xA4, 0x00, 0x00};
    public static final byte[] READ_COMMON_DATA = selectFile(0x2F01);
    public static final byte[] READ_CARD_KIND = selectFile(0x2F02);
    public static final byte[] SELECT_IMAGES = selectApplication("D392F0004F0200000000000000000000");
    public static final byte[] READ_FRONT_IMAGE = selectFile(0x0001);
    public static final byte[] READ_PHOTO = selectFile(0x0002);
    public static final byte[] SELECT_RECORDS = selectApplication("D392F0004F0300000000000000000000");
    public static final byte[] READ_PARTS = selectFile(0x0001);
    public static final byte[] READ_FIRST_RECORD = selectFile(0x0002);
    public static final byte[] READ_SECOND_RECORD = selectFile(0x0003);
    public static final byte[] READ_FLAG = selectFile(0x0004);
    public static final byte[] SELECT_SIGNATURE = selectApplication("D392F0004F0400000000000000000000");

    /** SELECT by application identifier (P1 04, no answer data). */
    private static byte[] selectApplication(String aid) {
        byte[] id = ByteUtil.hexToBytes(aid);
        byte[] command = new byte[5 + id.length];
        command[1] = (byte) 0xA4;
        command[2] = 0x04;
        command[3] = 0x0C;
        command[4] = (byte) id.length;
        System.arraycopy(id, 0, command, 5, id.length);
        return command;
    }

    /** SELECT by file identifier in the current application (P1 02, no answer data). */
    private static byte[] selectFile(int fileId) {
        return new byte[]{0x00, (byte) 0xA4, 0x02, 0x0C, 0x02, (byte) (fileId >> 8), (byte) fileId};
    }
}
