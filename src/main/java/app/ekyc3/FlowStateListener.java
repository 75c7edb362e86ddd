/*
 * Records the most recent flow stage as a notice in a snapshot and sends selected stages to
 * analytics. Both callbacks replace the snapshot source on every call, so the snapshot holds only
 * the latest stage or error. Stages with ordinals 3 through 11 are logged; all other stages are
 * only recorded.
 */
package app.ekyc3;

public final class FlowStateListener {

    public final CaptureSnapshot state;
    public final CaptureCommand analytics;

    public FlowStateListener(CaptureCommand analytics) {
        this.state = new CaptureSnapshot();
        this.analytics = analytics;
    }

    public void onStateChanged(ChipDelegate stage) {
        ChipErrorKind progress = (ChipErrorKind) stage;
        // The snapshot is replaced before the range check, so stages that are not logged still
        // become the current source.
        this.state.source = new NoticeHolder(progress);
        
        // Only ordinals 3 through 11 are logged, by stage name with an empty value. For example,
        // ordinal 2 is recorded but not logged.
        switch (progress.ordinal()) {
	        case 3:
	        case 4:
	        case 5:
	        case 6:
	        case 7:
	        case 8:
	        case 9:
	        case 10:
	        case 11:
	        	CaptureCommand analytics = this.analytics;
	        	String name = progress.name();
	            ((AnalyticsLogger) analytics).logWithValue(name, "");
	            break;
	        default:
	            break;
	        }
    }

    public void onStateError(ChipDelegate stage, Throwable error) {
        ChipErrorKind progress = (ChipErrorKind) stage;
        NoticeHolder info = new NoticeHolder(progress);
        
        // Title and message are filled in only when the error is a StringSource. For any other
        // throwable, the notice keeps whatever its constructor set.
        if (error instanceof StringSource) {
            StringSource ts = (StringSource) error;
            info.title = ts.getFirstValue();
            info.message = ts.getSecondValue();
        }
        this.state.source = info;

        // The range is the same as in onStateChanged, but here the throwable is logged as an
        // exception under the stage name.
        switch (progress.ordinal()) {
	        case 3:
	        case 4:
	        case 5:
	        case 6:
	        case 7:
	        case 8:
	        case 9:
	        case 10:
	        case 11:
	        	CaptureCommand analytics = this.analytics;
	        	String name = progress.name();
	            ((AnalyticsLogger) analytics).logException(name, error);
	            break;
	        default:
	            break;
        }
    }
}
