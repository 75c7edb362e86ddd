/*
 * Supported languages, each with a short language code.
 */
package app.ekyc3;

public enum Language {
    Japanese("ja"), English("en"), Vietnamese("vi"), Indonesian("id");

    /**
     * e.g. ja, en.
     */
    public final String languageCode;

    Language(String s) {
        this.languageCode = s;
    }
}
