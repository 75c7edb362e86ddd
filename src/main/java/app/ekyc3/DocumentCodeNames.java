package app.ekyc3;

public abstract class DocumentCodeNames {
    /**
     * Names of the document codes DocumentType2.fromCode takes (1 to 4). Any other code returns
     * the text "null", not a null reference.
     */
    public static String codeName(int code) {
        switch (code) {
            case 1:
                return "HO";
            case 2:
                return "HE";
            case 3:
                return "TO_WITH_IC";
            case 4:
                return "CHI_WITH_IC";
            default:
                return "null";
        }
    }
}
