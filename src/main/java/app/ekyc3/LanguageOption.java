package app.ekyc3;

import androidx.annotation.NonNull;

import chipreading.Nationality;

public enum LanguageOption {
    JAPANESE("1", Nationality.JAPANESE),
    FOREIGNER("2", Nationality.FOREIGNER);

    /**
     * code is "1" or "2", fixed per option together with its card nationality.
     */
    public final String code;
    public final Nationality cardType;

    LanguageOption(@NonNull String code, @NonNull Nationality cardType) {
        this.code = code;
        this.cardType = cardType;
    }
}
