/*
 * Base request with a fixed first argument of 2, plus a token and an endpoint kept in final
 * fields.
 */
package app.ekyc3;

public final class ApiRequest2 extends BaseRequest {
   public final String token;
   public final String endpoint;

   public ApiRequest2(String token, String key, String value, byte[] data, String endpoint) {
      super(2, key, value, data);
      this.token = token;
      this.endpoint = endpoint;
   }
}
