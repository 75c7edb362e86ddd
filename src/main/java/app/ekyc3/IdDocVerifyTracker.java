/*
 * Fills a CaptureState with the result of a successful ID document verification and logs a KPI
 * event describing it. report copies the front, back and face bitmaps from the capture tracker,
 * and builds a QualityCondition from the fragment's quality results when a fragment is present. It
 * then composes an event id from the document type's apiName and the verification method. The id,
 * plus any ID-document passive values, goes into a JSON string that is sent as a ChipCardData
 * through the AnalyticsLogger's executor.
 */
package app.ekyc3;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import results.FlagResult;
import results.LevelResult;
import results.MatchResult;
import quality.PassiveQuality;
import quality.QualityCondition;
import app.result.ResultStatus;

public final class IdDocVerifyTracker {

    public final DocumentLaunchArgs request;
    public final CardSource response;
    public final ChipCaptureTracker session;
    public final ResultHolder3 settings;
    public final CaptureCommand tracker;

    public IdDocVerifyTracker(DocumentLaunchArgs request, CardSource response, ChipCaptureTracker session, ResultHolder3 settings, CaptureCommand tracker) {
        this.request = request;
        this.response = response;
        this.session = session;
        this.settings = settings;
        this.tracker = tracker;
    }

    public final void report() {
        // session.pathSet supplies the three bitmaps and settings.values the quality source;
        // holder may be null, which is handled below.
        final TransitionHolder transition = session.pathSet;
        final FragmentHolder holder = settings.values;
        // The response must be a CaptureState. Any other CardSource throws ClassCastException
        // here, before any field is set.
        final CaptureState cardSource = (CaptureState) response;
        // status and message are set unconditionally; the quality values filled in below do not
        // change them.
        cardSource.status = ResultStatus.SUCCESS;
        cardSource.message = "SE00000";
        // startTransition, endTransition and animator must each be non-null, or this throws
        // NullPointerException with cardSource only partly filled.
        cardSource.frontImage = transition.startTransition.bitmap;
        cardSource.backImage = transition.endTransition.bitmap;
        cardSource.faceImage = transition.animator.bitmap;
        final ScoreRecord scoreRecord;
        // With no holder or no fragment, the score record is ScoreRecordDefaults.EMPTY, so some or all
        // quality parts below may be null.
        if (holder != null && holder.fragment != null) {
            // QualityConfig(holder).buildResult() becomes the record's source, alongside the
            // fragment's passive result and score.
            scoreRecord = new ScoreRecord(new QualityConfig(holder).buildResult(), holder.fragment.idDocPassiveResult, holder.fragment.idDocPassiveScore);
        } else {
            scoreRecord = ScoreRecordDefaults.EMPTY;
        }
        final LevelResult config = scoreRecord.source != null ? scoreRecord.source.selfieIdDocResult : null;
        final MatchResult check = scoreRecord.source != null ? scoreRecord.source.selfieMotionResult : null;
        final FlagResult clarity = scoreRecord.source != null ? scoreRecord.source.selfiePassiveResult : null;
        // PassiveQuality is built only when both enabled and score are present; if either is
        // missing, the passive part is null.
        final PassiveQuality passive = scoreRecord.enabled != null && scoreRecord.score != null ? new PassiveQuality(scoreRecord.enabled, scoreRecord.score) : null;
        final QualityCondition condition = new QualityCondition(config, check, clarity, passive);
        cardSource.scanProgress = condition;
        // result is the same fragment that fed the score record, or null when holder is null.
        final DocumentResult result = holder != null ? holder.fragment : null;
        final CaptureCommand localTracker = tracker;
        final DocumentLaunchArgs localRequest = request;
        // documentType is resolved by ordinal and verificationMethod by code; the type's apiName
        // and the step's ordinal shape the event id.
        final DocumentType type = DocumentType.fromOrdinal(localRequest.documentType);
        final ComplyStep step = ComplyStep.fromCode(localRequest.verificationMethod);
        final ArrayList<KpiPair> sideParams = new ArrayList<>();
        // Passive values are added only when the launch args ask for ID document verification and
        // a fragment exists; the values themselves may still be null.
        if (localRequest.useIdDocumentVerification && result != null) {
            sideParams.add(new KpiPair("idDocPassiveResult", result.idDocPassiveResult));
            sideParams.add(new KpiPair("idDocPassiveScore", result.idDocPassiveScore));
        }

        final StringBuilder kpiType = new StringBuilder("verifyIdDocument_");
        kpiType.append(type.apiName);
        kpiType.append("_");
        String eventId = null;
        // Only these steps produce an event id; the others leave it null
        switch (step.ordinal()) {
            case 2: {
                kpiType.append("complyTo");
                eventId = kpiType.append("_").append(DocumentTypeCodes.toDocumentCode(4)).toString();
            }
            break;
            case 3: {
                kpiType.append("complyChi");
                eventId = kpiType.append("_").append(DocumentTypeCodes.toDocumentCode(4)).toString();
            }
            break;
            case 5: {
                kpiType.append("complyHo");
                eventId = kpiType.append("_").append(DocumentTypeCodes.toDocumentCode(4)).toString();
            }
            break;
            case 6: {
                kpiType.append("frontFace");
                eventId = kpiType.append("_").append(DocumentTypeCodes.toDocumentCode(4)).toString();
            }
            break;
            case 7: {
                kpiType.append("front");
                eventId = kpiType.append("_").append(DocumentTypeCodes.toDocumentCode(4)).toString();
            }
            break;
            case 8: {
                kpiType.append("frontBackFace");
                eventId = kpiType.append("_").append(DocumentTypeCodes.toDocumentCode(4)).toString();
            }
            break;
            case 9: {
                kpiType.append("frontBack");
                eventId = kpiType.append("_").append(DocumentTypeCodes.toDocumentCode(4)).toString();
            }
            break;
            // Ordinals 0, 1 and 4, and any ordinal not listed, leave eventId null.
            default:
                break;
        }
        // tracker must be an AnalyticsLogger, or this cast throws ClassCastException.
        final AnalyticsLogger logger = (AnalyticsLogger) localTracker;
        final ChipCardData event = new ChipCardData("", 2, AnalyticsLogger.currentTimestamp());
        final JSONObject json = new JSONObject();
        String payload;
        try {
            // With a null eventId, JSONObject.put removes the key, so the payload then has no
            // eventId entry.
            json.put("eventId", eventId);
            for (KpiPair pair : sideParams) {
                Object value = pair.value;
                if (value == null) {
                    // JSONObject.NULL keeps a null side value as an explicit JSON null instead of
                    // dropping its key.
                    value = JSONObject.NULL;
                }
                json.put(pair.key, value);
            }
            payload = json.toString();
        } catch (JSONException e) {
            // A JSONException, for example from a non-finite number, switches to a plain text
            // payload, so the event is still sent.
            payload = "eventId: " + eventId + ", data: " + sideParams + ", error: " + e.getMessage();
        }
        // The payload becomes the event subtitle, and the note is fixed to kpi.
        event.subtitle = payload;
        event.note = "kpi";
        final ChipDataFields entry = new ChipDataFields(event);
        // Sending is handed to the logger's executor through a Submitter rather than done here.
        logger.executor.onStart(new Submitter(logger, entry));
    }

}
