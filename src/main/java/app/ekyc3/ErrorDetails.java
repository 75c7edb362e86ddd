/*
 * Mutable holder of an error code, a message and a raw list of items.
 */
package app.ekyc3;

import java.util.ArrayList;

public final class ErrorDetails {
    public String code;
    public String message;
    public final ArrayList items = new ArrayList<>();
}
