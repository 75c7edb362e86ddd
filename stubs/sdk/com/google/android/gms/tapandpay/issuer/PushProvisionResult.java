/*
 * Stand-in for the Google Pay push-provisioning SDK's session result, which no registry serves:
 * what PushProvisionSessionFragment hands its host when a session fails or a push ends.
 */
package com.google.android.gms.tapandpay.issuer;

import com.google.android.gms.common.api.ApiException;

import java.util.Collections;
import java.util.List;

public class PushProvisionResult {

    /** Token outcome from the wallet's "extra_token_result"; an absent extra reads as NO_TOKEN. */
    public @interface TokenResult {
        int NO_TOKEN = 0;
    }

    /** Card outcome from the wallet's "extra_card_result"; an absent extra reads as NO_CARD. */
    public @interface CardResult {
        int NO_CARD = 0;
    }

    public final int tokenResult;
    public final int cardResult;
    /** Null unless the push ended with RESULT_OK. */
    public final String issuerTokenId;
    public final List<ApiException> errors;

    public PushProvisionResult(int tokenResult, int cardResult, String issuerTokenId, ApiException error) {
        this(tokenResult, cardResult, issuerTokenId, Collections.singletonList(error));
    }

    public PushProvisionResult(int tokenResult, int cardResult, String issuerTokenId, List<ApiException> errors) {
        this.tokenResult = tokenResult;
        this.cardResult = cardResult;
        this.issuerTokenId = issuerTokenId;
        this.errors = errors;
    }
}
