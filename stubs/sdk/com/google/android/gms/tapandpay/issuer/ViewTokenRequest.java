/*
 * Stand-in for the Google Pay push-provisioning SDK's "view token" request, which no registry
 * serves: names the token to show in the wallet app.
 */
package com.google.android.gms.tapandpay.issuer;

public class ViewTokenRequest {
    private final String issuerTokenId;
    private final int tokenServiceProvider;

    private ViewTokenRequest(String issuerTokenId, int tokenServiceProvider) {
        this.issuerTokenId = issuerTokenId;
        this.tokenServiceProvider = tokenServiceProvider;
    }

    public String getIssuerTokenId() {
        return issuerTokenId;
    }

    public int getTokenServiceProvider() {
        return tokenServiceProvider;
    }

    public static class Builder {
        private String issuerTokenId;
        private int tokenServiceProvider;

        public Builder setIssuerTokenId(String issuerTokenId) {
            this.issuerTokenId = issuerTokenId;
            return this;
        }

        public Builder setTokenServiceProvider(int tokenServiceProvider) {
            this.tokenServiceProvider = tokenServiceProvider;
            return this;
        }

        public ViewTokenRequest build() {
            return new ViewTokenRequest(issuerTokenId, tokenServiceProvider);
        }
    }
}
