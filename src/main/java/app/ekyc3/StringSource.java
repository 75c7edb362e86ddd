/*
 * Supplies two string values through separate getters.
 */
package app.ekyc3;

public interface StringSource {
    String getFirstValue();

    String getSecondValue();
}
