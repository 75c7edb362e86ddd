package app.ekyc3;

import app.mode.ConnectionMode;

public abstract class ConnectionModeMap {
    /**
     * ACTIVE gives 1, PASSIVE 2, any other ordinal 0.
     */
    public static final int[] $SwitchMap$app$mode$ConnectionMode = new int[ConnectionMode.values().length];

    static {
        try {
            $SwitchMap$app$mode$ConnectionMode[ConnectionMode.ACTIVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$mode$ConnectionMode[ConnectionMode.PASSIVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
