/*
 * Read-only queries for an enabled flag, label, count, index and readiness.
 */
package app.ekyc3;

public interface ChipStateQuery {

    boolean isEnabled();

    String getLabel();

    int getCount();

    int getIndex();

    boolean isReady();
}
