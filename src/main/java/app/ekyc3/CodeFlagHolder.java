/*
 * Pairs a document result with an integer and answers whether any of the result's codes equals 1.
 */
package app.ekyc3;

public final class CodeFlagHolder {

    public final DocumentResult flags;
    public final int offset;

    public CodeFlagHolder(DocumentResult responseFlags, int targetCode) {
        this.flags = responseFlags;
        this.offset = targetCode;
    }

    /**
     * Returns false when the code array is null or empty and stops at the first 1 it finds; for
     * example, codes {0, 2, 1} give true at the third element.
     */
    public boolean hasValueOne() {
        int[] flagArray = flags.resultCodes;
        if (flagArray == null) {
            return false;
        }
        for (int flag : flagArray) {
            if (flag == 1) {
                return true;
            }
        }
        return false;
    }

}
