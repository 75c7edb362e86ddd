/*
 * Lazily creates one shared ResultHolder3 on the first getInstance call and returns that instance
 * afterwards.
 */
package app.ekyc3;

import androidx.annotation.NonNull;

public abstract class LpSingleton {
    public static ResultHolder3 instance;

    /**
     * @return ResultHolder
     */
    @NonNull
    public static ResultHolder3 getInstance() {
        if (instance == null) {
            instance = new ResultHolder3();
        }
        return instance;
    }
}
