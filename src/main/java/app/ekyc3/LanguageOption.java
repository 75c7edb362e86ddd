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

    /**
     * The option whose code is the given judgment code, or null when none matches.
     */
    public static LanguageOption fromCode(String code) {
        for (LanguageOption option : values()) {
            if (option.code.equals(code)) {
                return option;
            }
        }
        return null;
    }
}
