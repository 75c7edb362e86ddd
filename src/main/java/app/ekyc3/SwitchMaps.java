/*
 * Static lookup tables that turn an enum constant's ordinal into a fixed case number, 1 to 3, for
 * ResidentDocumentType and ResidentCardCategory; any ordinal not listed maps to 0.
 */
package app.ekyc3;

import residentcard.ResidentCardCategory;
import residentcard.ResidentDocumentType;

public abstract class SwitchMaps {
    public static final int[] $SwitchMap$residentcard$ResidentDocumentType = new int[ResidentDocumentType.values().length];
    public static final int[] $SwitchMap$residentcard$ResidentCardCategory;

    static {
        // Each entry is set in its own try block, so a constant that cannot be resolved at run
        // time leaves only that entry at 0 while the rest still fill in.
        try {
            $SwitchMap$residentcard$ResidentDocumentType[ResidentDocumentType.UNDETECTED.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$residentcard$ResidentDocumentType[ResidentDocumentType.RESIDENCE_CARD.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            $SwitchMap$residentcard$ResidentDocumentType[ResidentDocumentType.SPECIAL_PERMANENT_RESIDENT_CERTIFICATE.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        // Sized from the enum's values, so every ordinal of that enum indexes within range.
        $SwitchMap$residentcard$ResidentCardCategory = new int[ResidentCardCategory.values().length];
        try {
            $SwitchMap$residentcard$ResidentCardCategory[ResidentCardCategory.NORMAL.ordinal()] = 1;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            $SwitchMap$residentcard$ResidentCardCategory[ResidentCardCategory.UNDER_16.ordinal()] = 2;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            $SwitchMap$residentcard$ResidentCardCategory[ResidentCardCategory.NO_CERTIFICATE.ordinal()] = 3;
        } catch (NoSuchFieldError unused6) {
        }
    }
}
