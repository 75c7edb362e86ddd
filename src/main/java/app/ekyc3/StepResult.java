/*
 * Immutable step result bundling a MyNumberRecord, a LabelPair2, an int count and a label, each
 * read through a getter.
 */
package app.ekyc3;

public final class StepResult {

    public final MyNumberRecord session;

    public final LabelPair2 result;

    public final int count;

    public final String label;

    /**
     * No argument is checked, so any object field holds null if null is passed.
     */
    public StepResult(MyNumberRecord session, LabelPair2 result, int count, String label) {
        this.session = session;
        this.result = result;
        this.count = count;
        this.label = label;
    }

    public final LabelPair2 getResult() {
        return result;
    }

    public final String getLabel() {
        return label;
    }

    public final int getCount() {
        return count;
    }

    public final MyNumberRecord getSession() {
        return session;
    }
}
