/*
 * Error descriptor of code, category and document type that builds a short code string and wraps a
 * string result under a response key.
 */
package app.ekyc3;

public final class ErrorInfo {

    public final DocumentType source;
    public final int category;
    public final int code;

    public ErrorInfo(int code, int category, DocumentType source) {
        this.source = source;
        this.category = category;
        this.code = code;
    }

    /**
     * Builds the string as category text, then a prefix from the code, then one letter for the
     * document type, then an optional suffix. Returns null when category is 0 or when the type's
     * ordinal is not 0, 1, 2 or 19.
     */
    public final String buildCode() {
        StringBuilder code = new StringBuilder();
        if (category == 0) {
            return null;
        }
        code.append(StepCalculator.toString(category));

        code.append(ErrorSuffixes.toPrefix(this.code));
        // One letter per document type, picked by its position.
        switch (source.ordinal()) {
            case 0:
                code.append("d");
                break;
            case 1:
                code.append("m");
                break;
            case 2:
                code.append("r");
                break;
            case 19:
                code.append("s");
                break;
            default:
                return null;
        }
        String suffix = ErrorSuffixes.toSuffix(this.code);
        if (suffix != null) {
            code.append(suffix);
        }
        return code.toString();
    }

    public final NameValue2 toResult(String result) {
        // The key depends on StateUtils.ordinal of the code: 3 gives nfc, 2 gives errorCode and 16
        // gives errorKpiCode. Any other value leaves the key null, but a NameValue2 is still
        // returned.
        int errorType = StateUtils.ordinal(code);
        String responseKey;
        switch (errorType) {
            case 0x3:
                responseKey = "nfc";
                break;
            case 0x2:
                responseKey = "errorCode";
                break;
            case 0x10:
                responseKey = "errorKpiCode";
                break;
            default:
                responseKey = null;
        }
        return new NameValue2(responseKey, result);
    }
}
