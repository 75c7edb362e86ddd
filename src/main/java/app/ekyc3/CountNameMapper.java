package app.ekyc3;

/**
 * Kind names of client-log records (ChipCardData.count): AnalyticsLogger writes kind 2 for plain
 * records (tags, KPI, device info) and kind 3 for error records (logWithValue, stack traces).
 * Unknown kinds give the text "null".
 */
public abstract class CountNameMapper {

    public static String toName(int kind) {
        switch (kind) {
            case 2:
                return "INFO";
            case 3:
                return "ERROR";
            default:
                return "null";
        }
    }
}
