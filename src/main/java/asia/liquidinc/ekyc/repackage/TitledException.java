package asia.liquidinc.ekyc.repackage;

import app.ekyc3.StringSource;

/**
 * Exception exposing public title and message fields through StringSource; both stay null until
 * assigned, since no constructor sets them.
 */
public final class TitledException extends Exception implements StringSource {
    public String title;
    public String message;

    @Override
    public final String getFirstValue() {
        return this.title;
    }

    @Override
    public final String getSecondValue() {
        return this.message;
    }
}
