/*
 * Builds a VerificationRequest from Bundle entries keyed by ChipAuthMethod qualified names; absent
 * keys give 0, null and false.
 */
package app.ekyc3;

import android.os.Bundle;

public abstract class BundleParser 
{
    public static VerificationRequest fromBundle(Bundle bundle) 
    {

        return new VerificationRequest(bundle.getInt(ChipAuthMethod.VERIFICATION_METHOD_JPKI.qualifiedName), bundle.getString(ChipAuthMethod.BASE64_TARGET_DATA.qualifiedName), bundle.getBoolean(ChipAuthMethod.ENABLED_CHIP_FORGOT_PIN.qualifiedName));
    }
}
