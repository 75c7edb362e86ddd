/*
 * Holds one raw, untyped ArrayList that starts empty and, being final, is never replaced.
 */
package app.ekyc3;

import java.util.ArrayList;

public final class ChipEntryList {
    public final ArrayList entries = new ArrayList();
}
