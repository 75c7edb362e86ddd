/*
 * Describes a document verification request by document type, comply step and an int position
 * code. From these it derives a lookup key and a name/value result pair.
 */
package app.ekyc3;

public final class VerifyRequest {
    public final DocumentType config;
    public final ComplyStep docType;
    public final int position;

    /**
     * The first argument is stored as position. It feeds both the key suffix and the result name.
     */
    public VerifyRequest(int portraitOrientation, DocumentType config, ComplyStep documentType) {
        this.config = config;
        this.docType = documentType;
        this.position = portraitOrientation;
    }

    public final String getKey() {
        // The key is built as "verifyIdDocument_" + apiName + "_" + step + "_" + document code.
        // For FRONT this becomes verifyIdDocument_<apiName>_front_<code>.
        StringBuilder sb = new StringBuilder("verifyIdDocument_");
        sb.append(config.apiName);
        sb.append("_");
        switch (this.docType) {
            case COMPLY_TO:
                sb.append("complyTo");
                break;
            case COMPLY_CHI:
                sb.append("complyChi");
                break;
            case COMPLY_HO:
                sb.append("complyHo");
                break;
            case FRONT:
                sb.append("front");
                break;
            case FRONT_FACE:
                sb.append("frontFace");
                break;
            case FRONT_BACK:
                sb.append("frontBack");
                break;
            case FRONT_BACK_FACE:
                sb.append("frontBackFace");
                break;
            default:
                // Steps not listed yield no key at all, not a partial string.
                return null;
        }
        sb.append("_");
        sb.append(DocumentTypeCodes.toDocumentCode(this.position));
        return sb.toString();
    }

    public final NameValue2 makeResult(String value) {
        // An ordinal of 0x04 names the value "errorCode" and 0x13 names it "error". Any other
        // ordinal leaves the name null.
        int code = StateUtils.ordinal(this.position);
        switch (code) {
            case 0x04:
                return new NameValue2("errorCode", value);
            case 0x13:
                return new NameValue2("error", value);
            default:
                break;
        }
        return new NameValue2(null, value);
    }

}
