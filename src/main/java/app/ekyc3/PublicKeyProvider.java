/*
 * Returns a string made of an EkycInfra prefix and a fixed suffix, choosing one of three pairs by
 * the endpoint text.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.applicant.common.infra.EkycInfra;

public final class PublicKeyProvider {
    public static String getPublicKey(String endpoint) {
        String result = EkycInfra.d() + "o4AQqfhly4jAz/lMwIN0B/lhJyRwIDAQAB";
        // "dev" is checked first, so an endpoint containing both "dev" and "stg" gets the dev
        // pair; with neither, the default pair stays, and a null endpoint throws
        // NullPointerException.
        if (endpoint.contains("dev")) {
            result = EkycInfra.e() + "70VObWp1cJ87wAlepLUIsx19hF8HI7Teh7LcGPeLsqH9Gk506OqreL7fyhYReZI0CXP0LXtDAiNCAf2hbSSwZlZcwcUggurR5qw2uVpyGDWqz351ZawjgoaSJ3QZkZbSyVM0a2TmfObbghlzj3smQoXF5PhbYEiQmTPn63HTic0ers6lW8/nxOC/SC9BwIDAQAB";
        } else if (endpoint.contains("stg")) {
            result = EkycInfra.f() + "/nxOC/SC9BwIDAQAB";
        }
        return result;
    }
}
