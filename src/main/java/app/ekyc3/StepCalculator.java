/*
 * Picks a numeric step code from a ComplyStep, a DocumentType and a chip flag, and turns a code
 * into a two-letter string. Codes run from 1 to 8, and 0 means that no code applies. Three tables
 * are used: one for no request and no flag, one for the flag false and one for the flag true.
 */
package app.ekyc3;

public abstract class StepCalculator {
    /**
     * Returns 0 if step or document type is null.
     */
    public static int calculate(ComplyStep step, DocumentType documentType, DocumentRequest kbkService, Boolean bool) {
        int result = 0;
        if (step == null || documentType == null) {
            return result;
        }

        boolean noKbkService = false;
        boolean keepAlive;

        // A request takes precedence, so bool is ignored whenever kbkService is non-null; only
        // when both are null does the no-request table apply.
        if (kbkService == null) {
            if (bool == null) {
                keepAlive = false;
                noKbkService = true;
            } else {
                keepAlive = bool;
            }
        } else {
            keepAlive = kbkService.useChip;
        }

        // With no request and no flag, step ordinals 0 to 4 give 1, 2, 4, 8 and 5, but only for
        // document ordinals 0, 1, 2 or 19; any other combination gives 0.
        if (noKbkService) {
            switch (step.ordinal()) {
                case 0:
                    switch (documentType.ordinal()) {
                        case 0:
                        case 1:
                        case 2:
                        case 19:
                            result = 1;
                            return result;
                    }
                    return result;
                case 1:
                    switch (documentType.ordinal()) {
                        case 0:
                        case 1:
                        case 2:
                        case 19:
                            result = 2;
                            return result;
                    }
                    return result;
                case 2:
                    switch (documentType.ordinal()) {
                        case 0:
                        case 1:
                        case 2:
                        case 19:
                            result = 4;
                            return result;
                    }
                    return result;
                case 3:
                    switch (documentType.ordinal()) {
                        case 0:
                        case 1:
                        case 2:
                        case 19:
                            result = 8;
                            return result;
                    }
                    return result;
                case 4:
                    switch (documentType.ordinal()) {
                        case 0:
                        case 1:
                        case 2:
                        case 19:
                            result = 5;
                            return result;
                    }
                    return result;
            }
            return result;
        }

        // With the flag false, only step ordinals 0 and 2 count, giving 3 and 6 for the same four
        // document ordinals; e.g. step 2 with document 1 gives 6, which toString turns into "t3".
        if (!keepAlive) {
            switch (step.ordinal()) {
                case 0:
                    switch (documentType.ordinal()) {
                        case 0:
                        case 1:
                        case 2:
                        case 19:
                            result = 3;
                            return result;
                    }
                    return result;
                case 2:
                    switch (documentType.ordinal()) {
                        case 0:
                        case 1:
                        case 2:
                        case 19:
                            result = 6;
                            return result;
                    }
                    return result;
            }
            return result;
        }

        // With the flag true, only step ordinal 2 with document ordinal 2 or 19 gives 7; document
        // ordinals 0 and 1 give 0 here, unlike in the other tables.
        boolean implicitReturn = (step.ordinal() == 2) && (documentType.ordinal() == 2 || documentType.ordinal() == 19);
        if (implicitReturn) result = 7;
        return result;
    }

    /**
     * Maps codes 1 to 8 to two-letter strings; 0, which calculate returns when nothing applies,
     * throws a NullPointerException through throw null, so callers must check for 0 first.
     */
    public static String toString(int i) {
        switch (i) {
            case 1:
                return "he";
            case 2:
                return "h2";
            case 3:
                return "h3";
            case 4:
                return "to";
            case 5:
                return "t2";
            case 6:
                return "t3";
            case 7:
                return "t4";
            case 8:
                return "ch";
            default:
                throw null;
        }
    }
}
