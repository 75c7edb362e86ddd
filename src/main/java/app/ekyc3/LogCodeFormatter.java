/*
 * Appends the code for an int from ChipCodeTable to the builder and returns the builder's whole
 * text.
 */
package app.ekyc3;

public abstract class LogCodeFormatter {
    public static String appendCode(int code, StringBuilder builder) {
        builder.append(ChipCodeTable.codeOf(code));
        return builder.toString();
    }
}
