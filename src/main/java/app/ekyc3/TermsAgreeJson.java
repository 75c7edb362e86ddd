/*
 * Builds the JSON text of a terms_agree event from the holder's data: timestamps, terms and policy
 * URL, and both document versions. A version of 0 makes the method throw before any field is
 * written.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ValidationMessageException;

import org.json.JSONException;
import org.json.JSONObject;

public final class TermsAgreeJson {

    public static String toTermsAgreeJson(ItemHolder itemHolder) {
        try {
            JSONObject json = new JSONObject();
            try {
                // throw null raises a NullPointerException, so a holder with version 0 is
                // rejected.
                if (itemHolder.version == 0)throw null;
                if (itemHolder.version == 0)throw null;
                json.put("eventId", "terms_agree");
                json.put("currentTimeMillis", itemHolder.data.currentTimeMillis);
                json.put("elapsedTimeSeconds", itemHolder.data.elapsedTimeSeconds);
                json.put("termsAndPolicyUrl", itemHolder.data.termsAndPolicyUrl);
                json.put("termsOfServiceVersion", itemHolder.data.termsOfServiceVersion);
                json.put("privacyPolicyVersion", itemHolder.data.privacyPolicyVersion);
            } catch (JSONException e) { throw new ValidationMessageException(e.getMessage());}
            return json.toString();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
