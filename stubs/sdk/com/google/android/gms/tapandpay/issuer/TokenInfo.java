/*
 * Stand-in for the Google Pay push-provisioning SDK's token record, which no registry serves:
 * one card token held by the wallet.
 */
package com.google.android.gms.tapandpay.issuer;

public class TokenInfo {
    private final String issuerTokenId;
    private final String issuerName;
    private final int network;
    private final int tokenServiceProvider;
    private final boolean isDefaultToken;

    public TokenInfo(String issuerTokenId, String issuerName, int network, int tokenServiceProvider,
                     boolean isDefaultToken) {
        this.issuerTokenId = issuerTokenId;
        this.issuerName = issuerName;
        this.network = network;
        this.tokenServiceProvider = tokenServiceProvider;
        this.isDefaultToken = isDefaultToken;
    }

    public String getIssuerTokenId() {
        return issuerTokenId;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public int getNetwork() {
        return network;
    }

    public int getTokenServiceProvider() {
        return tokenServiceProvider;
    }

    public boolean getIsDefaultToken() {
        return isDefaultToken;
    }
}
