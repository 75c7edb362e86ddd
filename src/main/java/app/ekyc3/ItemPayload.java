package app.ekyc3;

/**
 * Data of the terms-agree event: when it happened, the seconds spent on the terms, the terms URL
 * and the agreed terms and privacy policy versions.
 */
public final class ItemPayload {
    public final long currentTimeMillis;
    public final long elapsedTimeSeconds;
    public final String termsAndPolicyUrl;
    public final int termsOfServiceVersion;
    public final int privacyPolicyVersion;

    public ItemPayload(long currentTimeMillis, long elapsedTimeSeconds, String termsAndPolicyUrl,
            int termsOfServiceVersion, int privacyPolicyVersion) {
        this.currentTimeMillis = currentTimeMillis;
        this.elapsedTimeSeconds = elapsedTimeSeconds;
        this.termsAndPolicyUrl = termsAndPolicyUrl;
        this.termsOfServiceVersion = termsOfServiceVersion;
        this.privacyPolicyVersion = privacyPolicyVersion;
    }
}
