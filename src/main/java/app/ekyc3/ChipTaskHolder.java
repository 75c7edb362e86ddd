/*
 * Groups a card frame checker, a repository and a status reporter with a mutable retry counter
 * that starts at 0 and is not changed here.
 */
package app.ekyc3;

public final class ChipTaskHolder {
    public final CardFrameChecker cardReader;
    public final Repository validator;
    public final ChipStatusReporter uploader;
    public int retryCount = 0;

    public ChipTaskHolder(CardFrameChecker cardReader, Repository validator, ChipStatusReporter uploader) {
        this.cardReader = cardReader;
        this.validator = validator;
        this.uploader = uploader;
    }

}
