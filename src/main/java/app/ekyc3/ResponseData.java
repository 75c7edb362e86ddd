/*
 * Plain mutable holder for a response's token, message, code and payload; token and payload may be
 * null.
 */
package app.ekyc3;

import androidx.annotation.Nullable;

public final class ResponseData {
    @Nullable
    public String token;
    public String message;
    public String code;
    @Nullable
    public Object payload;
}
