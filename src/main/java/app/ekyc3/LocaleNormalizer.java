package app.ekyc3;

import java.util.Locale;

public abstract class LocaleNormalizer {
    public static final FieldAliasMap localeMap = new FieldAliasMap();

    // Returns the locale's language, replaced by its alias when one is known.
    public static String normalize(Locale locale) {
        String normalizedLang = null;
        // A null locale yields null rather than throwing, so callers must handle a null language.
        if (locale != null) {
            normalizedLang = locale.getLanguage();
            if (localeMap.containsKey(normalizedLang)) {
                normalizedLang = (String) localeMap.get(normalizedLang);
            }
        }
        return normalizedLang;
    }
}
