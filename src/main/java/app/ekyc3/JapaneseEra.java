/*
 * Lists five eras with their kanji names, plus a NOT_YEAR constant.
 */
package app.ekyc3;

public enum JapaneseEra {
    MEIJI("明治"),
    TAISHO("大正"),
    SHOWA("昭和"),
    HEISEI("平成"),
    REIWA("令和"),
    NOT_YEAR("");
    public final String eraName;

    private JapaneseEra( String eraName) {
        this.eraName = eraName;
    }
}
