/*
 * Turns an error result and a document type into a document error code string. Most error types
 * pick a number that ErrorCodeMapper3 converts to a string. Two of them build the string directly
 * with an IT prefix, and one yields null. The switch dispatches on the error type's ordinal, so
 * adding or reordering that enum's constants shifts every mapping.
 */
package app.ekyc3;

public abstract class DocumentCodes {
    public static String getDocumentCode(ErrorResult2 errorResult, DocumentType documentType) {
        // Starts at 9, which only the ordinal 43 branch keeps, because it breaks without
        // assigning.
        int code = 9;
        switch (errorResult.errorType.ordinal()) {
            case 3:
                code = 2;
                break;
            case 4:
                // Ordinal 4 returns here without the mapper: errorCode 7 gives IT13007, 12 gives
                // IT13012, 123 gives IT130123, and any negative value gives IT13000.
                StringBuilder sb = new StringBuilder("IT130");
                int errorCode = errorResult.errorCode;
                if (errorCode > 9) {
                    sb.append(String.valueOf(errorCode));
                } else if (errorCode >= 0) {
                    sb.append("0").append(errorResult.errorCode);
                } else {
                    sb.append("00");
                }
                return sb.toString();
            // Ordinals 5 and 49 share code 24.
            case 5:
                code = 24;
                break;
            case 6:
                code = 12;
                break;
            case 7:
                code = 13;
                break;
            case 8:
                // Code 0 makes the method return null rather than a mapped string.
                code = 0;
                break;
            case 10:
                code = 17;
                break;
            case 11:
                code = 21;
                break;
            case 12:
                code = 25;
                break;
            case 28:
                code = 18;
                break;
            case 29:
                code = 20;
                break;
            case 30:
                code = 61;
                break;
            case 31:
                code = 57;
                break;
            case 32:
                code = 38;
                break;
            case 33:
                code = 39;
                break;
            case 34:
                code = 58;
                break;
            case 35:
                code = 60;
                break;
            case 36:
                code = 8;
                break;
            case 38:
                code = 1;
                break;
            case 39:
                code = 3;
                break;
            case 40:
                code = 4;
                break;
            case 41:
                code = 5;
                break;
            case 42:
                code = 7;
                break;
            case 43:
                break;
            case 44:
                code = 26;
                break;
            case 45:
                code = 27;
                break;
            case 46:
                code = 28;
                break;
            case 47:
                // Ordinal 47 is the only case that depends on the document type; any other type,
                // null included, gets 56.
                if (documentType == DocumentType.MY_NUMBER_CARD) {
                    code = 67;
                } else if (documentType == DocumentType.DRIVER_LICENSE) {
                    code = 68;
                } else {
                    code = 56;
                }
                break;
            case 49:
                code = 24;
                break;
            case 50:
                code = 6;
                break;
            case 51:
                code = 10;
                break;
            case 52:
                code = 11;
                break;
            case 53:
                code = 32;
                break;
            case 54:
                code = 33;
                break;
            case 55:
                code = 34;
                break;
            case 56:
                code = 35;
                break;
            case 57:
                code = 36;
                break;
            case 58:
                code = 37;
                break;
            case 69:
                code = 29;
                break;
            case 70:
                code = 30;
                break;
            case 71:
                code = 31;
                break;
            case 72:
                code = 66;
                break;
            case 73:
                code = 14;
                break;
            case 74:
                code = 15;
                break;
            case 75:
                code = 16;
                break;
            case 76:
                code = 40;
                break;
            case 77:
                code = 41;
                break;
            case 78:
                code = 42;
                break;
            case 79:
                code = 43;
                break;
            case 80:
                code = 44;
                break;
            case 81:
                code = 45;
                break;
            case 82:
                code = 46;
                break;
            case 83:
                code = 47;
                break;
            case 84:
                code = 48;
                break;
            case 85:
                CounterValue cause = errorResult.cause;
                // A CounterValue cause gives IT followed by its value; a null cause fails
                // instanceof and takes the 56 path.
                if (cause instanceof CounterValue) {
                    return "IT" + cause.value;
                }
                code = 56;
                break;
            case 86:
                code = 49;
                break;
            case 87:
                code = 50;
                break;
            case 88:
                code = 51;
                break;
            case 89:
                code = 52;
                break;
            case 90:
                code = 53;
                break;
            case 91:
                code = 54;
                break;
            case 92:
                code = 55;
                break;
            default:
                // Error types without a dedicated code share this one
                code = 56;
                break;
        }
        // Zero is reached only through ordinal 8 and is the one code not passed to the mapper.
        if (code != 0) {
            return ErrorCodeMapper3.getErrorCode(code);
        } else {
            return null;
        }
    }
}
