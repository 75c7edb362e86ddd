/*
 * Success means a non-empty array whose first code is 0; any later codes are ignored.
 */
package app.ekyc3;

public final class ResultCodeUtil {
    public static boolean isSuccess(int[] resultCodeList) {
        return resultCodeList.length > 0 && resultCodeList[0] == 0;
    }
}
