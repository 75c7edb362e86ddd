/*
 * Lookup tables from enum ordinal to case number for switches over ComplyStep and ReadOption. A
 * switch reads table[value.ordinal()] and branches on the stored number, where 0 means an unlisted
 * constant that falls to the default branch. Each store sits in its own try block that catches
 * NoSuchFieldError, so one missing ReadOption constant leaves only its own slot at 0.
 */
package app.ekyc3;

import app.model.ReadOption;

public abstract class SwitchMaps2 {
    /**
     * Sized from ComplyStep.values(); ordinal n holds n+1 for ordinals 0 to 9.
     */
    public static final int[] $SwitchMap$app$ekyc3$ComplyStep = new int[ComplyStep.values().length];
    /**
     * Slots for ReadOption constants not listed below stay 0, a value no case number uses.
     */
    public static final int[] $SwitchMap$app$model$ReadOption;

    static {
        try {
            // These indexes are literals, so the ComplyStep table follows position in the enum
            // rather than constant names.
            $SwitchMap$app$ekyc3$ComplyStep[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$app$ekyc3$ComplyStep[1] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            $SwitchMap$app$ekyc3$ComplyStep[2] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            $SwitchMap$app$ekyc3$ComplyStep[3] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            $SwitchMap$app$ekyc3$ComplyStep[4] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            $SwitchMap$app$ekyc3$ComplyStep[5] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            $SwitchMap$app$ekyc3$ComplyStep[6] = 7;
        } catch (NoSuchFieldError unused7) {
        }
        try {
            $SwitchMap$app$ekyc3$ComplyStep[7] = 8;
        } catch (NoSuchFieldError unused8) {
        }
        try {
            $SwitchMap$app$ekyc3$ComplyStep[8] = 9;
        } catch (NoSuchFieldError unused9) {
        }
        try {
            $SwitchMap$app$ekyc3$ComplyStep[9] = 10;
        } catch (NoSuchFieldError unused10) {
        }
        // Keyed by ordinal, so the numbers survive reordering ReadOption. READ_FACE maps to 2
        // wherever it sits.
        $SwitchMap$app$model$ReadOption = new int[ReadOption.values().length];
        try {
            // Naming the constant resolves the field at run time. If it were missing,
            // NoSuchFieldError would be caught here and the slot would stay 0.
            $SwitchMap$app$model$ReadOption[ReadOption.COMPLY_HE.ordinal()] = 1;
        } catch (NoSuchFieldError unused11) {
        }
        try {
            $SwitchMap$app$model$ReadOption[ReadOption.READ_FACE.ordinal()] = 2;
        } catch (NoSuchFieldError unused12) {
        }
        try {
            $SwitchMap$app$model$ReadOption[ReadOption.COMPLY_TO.ordinal()] = 3;
        } catch (NoSuchFieldError unused13) {
        }
        try {
            $SwitchMap$app$model$ReadOption[ReadOption.COMPLY_CHI.ordinal()] = 4;
        } catch (NoSuchFieldError unused14) {
        }
        try {
            $SwitchMap$app$model$ReadOption[ReadOption.READ.ordinal()] = 5;
        } catch (NoSuchFieldError unused15) {
        }
        try {
            $SwitchMap$app$model$ReadOption[ReadOption.COMPLY_HO.ordinal()] = 6;
        } catch (NoSuchFieldError unused16) {
        }
        try {
            $SwitchMap$app$model$ReadOption[ReadOption.FRONT_FACE.ordinal()] = 7;
        } catch (NoSuchFieldError unused17) {
        }
        try {
            $SwitchMap$app$model$ReadOption[ReadOption.FRONT.ordinal()] = 8;
        } catch (NoSuchFieldError unused18) {
        }
        try {
            $SwitchMap$app$model$ReadOption[ReadOption.FRONT_BACK_FACE.ordinal()] = 9;
        } catch (NoSuchFieldError unused19) {
        }
        try {
            $SwitchMap$app$model$ReadOption[ReadOption.FRONT_BACK.ordinal()] = 10;
        } catch (NoSuchFieldError unused20) {
        }
    }
}
