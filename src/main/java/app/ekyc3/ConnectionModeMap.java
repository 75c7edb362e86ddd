/*
 * Translates AccessMode ordinals to case numbers: ACTIVE becomes 1, PASSIVE becomes 2 and any
 * other constant stays 0. Each store is skipped if its constant is absent at run time.
 */
package app.ekyc3;

import app.model.AccessMode;

public abstract class ConnectionModeMap {
    public static final int[] $SwitchMap$app$model$AccessMode = new int[AccessMode.values().length];

    static {
        try {
            $SwitchMap$app$model$AccessMode[AccessMode.ACTIVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AccessMode[AccessMode.PASSIVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
