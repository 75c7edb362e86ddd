package app.ekyc3;

import java.util.Map;

/**
 * The terms answer: terms URL and organisation name per language, the agreement flags and the
 * versions that the agree request sends back.
 */
public final class TermsData {
    public final Map<Language, String> urlsByLanguage;
    public final boolean alreadyAgreed;
    public final boolean agreementRequired;
    public final int termsOfServiceVersion;
    public final int privacyPolicyVersion;
    public final Map<Language, String> textsByLanguage;

    public TermsData(Map<Language, String> urlsByLanguage, boolean alreadyAgreed, boolean agreementRequired,
                     int termsOfServiceVersion, int privacyPolicyVersion, Map<Language, String> textsByLanguage) {
        this.urlsByLanguage = urlsByLanguage;
        this.alreadyAgreed = alreadyAgreed;
        this.agreementRequired = agreementRequired;
        this.termsOfServiceVersion = termsOfServiceVersion;
        this.privacyPolicyVersion = privacyPolicyVersion;
        this.textsByLanguage = textsByLanguage;
    }
}
