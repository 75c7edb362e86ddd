/*
 * Carries a chip verification method, its target data and the forgot-PIN flag. It can convert the
 * method to a native value through a lookup table, or write all three into a Bundle keyed by
 * ChipAuthMethod names.
 */
package app.ekyc3;

import android.os.Bundle;

public final class VerificationRequest {
    public final int method;
    public final String data;
    public final boolean enabledChipForgotPin;

    public VerificationRequest(int method, String data, boolean enabledChipForgotPin) {
        this.method = method;
        this.data = data;
        this.enabledChipForgotPin = enabledChipForgotPin;
    }

    /**
     * Maps method through the table from StateUtils.values(2). A negative or too-large index
     * becomes an IllegalStateException naming the value.
     */
    public final int toNativeMethod() {
        int method = this.method;
        try {
            // For example, method 1 returns the second entry of that table.
            return StateUtils.values(2)[method];
        } catch (ArrayIndexOutOfBoundsException unused) {
            throw new IllegalStateException("Unexpected ordinal: " + method);
        }
    }

    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        // The raw method is stored, not the toNativeMethod result, so whoever reads the Bundle
        // gets back the same int that was passed in.
        bundle.putInt(ChipAuthMethod.VERIFICATION_METHOD_JPKI.qualifiedName, method);
        bundle.putString(ChipAuthMethod.BASE64_TARGET_DATA.qualifiedName, data);
        bundle.putBoolean(ChipAuthMethod.ENABLED_CHIP_FORGOT_PIN.qualifiedName, enabledChipForgotPin);
        return bundle;
    }
}
