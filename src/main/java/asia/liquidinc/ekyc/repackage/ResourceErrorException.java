/*
 * Exception with an ErrorMessage as its cause that also acts as a StringSource, resolving title
 * and message strings from the context of the ChipListener2 it was given.
 */
package asia.liquidinc.ekyc.repackage;

import res.CardLayoutConstants;

import app.ekyc3.ChipListener2;
import app.ekyc3.ContextHolder;
import app.ekyc3.StringSource;

public final class ResourceErrorException extends Exception implements StringSource {
    public final ChipListener2 source;

    public ResourceErrorException(ErrorMessage errorMessage, ChipListener2 chipListener) {
        super(errorMessage);
        this.source = chipListener;
    }

    @Override
    public final String getFirstValue() {
        // source must be a ContextHolder or the cast throws ClassCastException; each call looks
        // the string up again.
        return ((ContextHolder) this.source).context.getString(CardLayoutConstants.TITLE_RES);
    }

    @Override
    public final String getSecondValue() {
        return ((ContextHolder) this.source).context.getString(CardLayoutConstants.MESSAGE_RES);
    }
}
