/*
 * Document target fixed to MY_NUMBER_CARD that carries target data and whether the card PIN is
 * used.
 */
package app.ekyc3;

import androidx.annotation.NonNull;

public final class MyNumberCardRequest extends DocumentTarget {
    public final boolean useCardPin;

    public MyNumberCardRequest(@NonNull String targetData, boolean useCardPin) {
        super(DocumentType.MY_NUMBER_CARD, targetData);
        this.useCardPin = useCardPin;
    }
}
