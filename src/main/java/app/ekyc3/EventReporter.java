/*
 * handleEvent logs at most one KPI event per call, choosing a branch by the state's stage ordinal:
 * 2, 3, 7, 8 or 10. For stages 2, 3 and 7 it also reads the current step's phase. The faceStarted,
 * flowStarted and verificationStarted flags on the state make the closing event log only after a
 * matching start. Stage 10 checks the scan option codes against an expected set. It then logs
 * either a result event with score, level and, in passive mode, a passive result, or a failure
 * event.
 */
package app.ekyc3;

import java.util.ArrayList;
import java.util.HashSet;

import p1.SelfieLevel;

/**
 * Turns chip reading state changes into KPI events. Event ids are the liveness mode label
 * followed by a code.
 */
public final class EventReporter {
   /**
    * Supplies the liveness mode through callback. Its label prefixes every event id, and it
    * decides whether the passive result is added.
    */
   public final BoolTaskPair session;

   public final ChipStatusReporter settings;

   /**
    * This must be an AnalyticsLogger, because each event is logged through a cast to it.
    */
   public final CaptureCommand logger;

   public EventReporter(BoolTaskPair session, ChipStatusReporter settings, CaptureCommand logger) {
      this.session = session;
      this.settings = settings;
      this.logger = logger;
   }

   /**
    * Stages other than 2, 3, 7, 8 and 10 log nothing. In each branch, StateUtils.ordinal of the
    * event code chooses the entry key, and LogCodeFormatter appends the raw code to the mode
    * label.
    */
   public final void handleEvent(ChipReadingState state) {
      FaceStage step = state.stage;
      // The step is cast to a different phase enum per stage, so it must match the stage. It is
      // FaceFlowState for stage 2, FlowState for 3 and VerificationPhase for 7.
      ScreenCapabilities capabilities = state.currentStep();
      // key of the error entry: "errorCode" for code 3, "error" for code 19, none otherwise
      String key = "error";
      // Only one branch runs per call, so key still holds its initial value when that branch tests
      // the code.
      switch (step.ordinal()) {
         case 2: {
            // Phase 0 logs code 5 and sets faceStarted, and phase 1 logs code 7. Phase 3 logs code
            // 9 only after a start, and other phases log nothing.
            int phase = ((FaceFlowState)capabilities).ordinal();
            if (phase != 0) {
               if (phase != 1) {
                  if (phase == 3 && state.faceStarted) {
                     // The flag is cleared first, so a repeated phase 3 without a new start logs
                     // nothing.
                     state.faceStarted = false;
                     CaptureCommand logger = this.logger;
                     BoolTaskPair session = this.session;
                     int code = StateUtils.ordinal(9);
                     if (code != 3) {
                        if (code != 19) {
                           key = null;
                        }
                     } else {
                        key = "errorCode";
                     }
                     // The entry's value is always null, and only its name varies with the code.
                     NameValue2 nameValue = new NameValue2(key, null);
                     String eventId = LogCodeFormatter.appendCode(9, new StringBuilder().append(session.callback.label));
                     EventPayload event = new EventPayload("eventId", eventId, nameValue);
                     ((AnalyticsLogger)logger).logKpi(event);
                  }
               } else {
                  CaptureCommand logger = this.logger;
                  BoolTaskPair session = this.session;
                  int code = StateUtils.ordinal(7);
                  if (code != 3) {
                     if (code != 19) {
                        key = null;
                     }
                  } else {
                     key = "errorCode";
                  }
                  NameValue2 nameValue = new NameValue2(key, null);
                  String eventId = LogCodeFormatter.appendCode(7, new StringBuilder().append(session.callback.label));
                  EventPayload event = new EventPayload("eventId", eventId, nameValue);
                  ((AnalyticsLogger)logger).logKpi(event);
               }
            } else {
               state.faceStarted = true;
               CaptureCommand logger = this.logger;
               BoolTaskPair session = this.session;
               int code = StateUtils.ordinal(5);
               if (code != 3) {
                  if (code != 19) {
                     key = null;
                  }
               } else {
                  key = "errorCode";
               }
               NameValue2 nameValue = new NameValue2(key, null);
               String eventId = LogCodeFormatter.appendCode(5, new StringBuilder().append(session.callback.label));
               EventPayload event = new EventPayload("eventId", eventId, nameValue);
               ((AnalyticsLogger)logger).logKpi(event);
            }
            break;
         }
         case 3: {
            // The flow stage works the same way. Phase 0 logs code 10 and sets flowStarted, phase
            // 1 logs 11, and phase 3 logs 13 once per start.
            int phase = ((FlowState)capabilities).ordinal();
            if (phase != 0) {
               if (phase != 1) {
                  if (phase == 3 && state.flowStarted) {
                     state.flowStarted = false;
                     CaptureCommand logger = this.logger;
                     BoolTaskPair session = this.session;
                     int code = StateUtils.ordinal(13);
                     if (code != 3) {
                        if (code != 19) {
                           key = null;
                        }
                     } else {
                        key = "errorCode";
                     }
                     NameValue2 nameValue = new NameValue2(key, null);
                     String eventId = LogCodeFormatter.appendCode(13, new StringBuilder().append(session.callback.label));
                     EventPayload event = new EventPayload("eventId", eventId, nameValue);
                     ((AnalyticsLogger)logger).logKpi(event);
                  }
               } else {
                  CaptureCommand logger = this.logger;
                  BoolTaskPair session = this.session;
                  int code = StateUtils.ordinal(11);
                  if (code != 3) {
                     if (code != 19) {
                        key = null;
                     }
                  } else {
                     key = "errorCode";
                  }
                  NameValue2 nameValue = new NameValue2(key, null);
                  String eventId = LogCodeFormatter.appendCode(11, new StringBuilder().append(session.callback.label));
                  EventPayload event = new EventPayload("eventId", eventId, nameValue);
                  ((AnalyticsLogger)logger).logKpi(event);
               }
            } else {
               state.flowStarted = true;
               CaptureCommand logger = this.logger;
               BoolTaskPair session = this.session;
               int code = StateUtils.ordinal(10);
               if (code != 3) {
                  if (code != 19) {
                     key = null;
                  }
               } else {
                  key = "errorCode";
               }
               NameValue2 nameValue = new NameValue2(key, null);
               String eventId = LogCodeFormatter.appendCode(10, new StringBuilder().append(session.callback.label));
               EventPayload event = new EventPayload("eventId", eventId, nameValue);
               ((AnalyticsLogger)logger).logKpi(event);
            }
            break;
         }
         case 7: {
            // Verification uses phases 0, 2 and 4. Phase 0 logs 14 and sets verificationStarted,
            // phase 2 logs 15, and phase 4 logs 17 once per start, while phases 1 and 3 log
            // nothing.
            int n = ((VerificationPhase)capabilities).ordinal();
            if (n != 0) {
               if (n != 2) {
                  if (n == 4 && state.verificationStarted) {
                     state.verificationStarted = false;
                     CaptureCommand logger = this.logger;
                     BoolTaskPair session = this.session;
                     int code = StateUtils.ordinal(17);
                     if (code != 3) {
                        if (code != 19) {
                           key = null;
                        }
                     } else {
                        key = "errorCode";
                     }
                     NameValue2 nameValue = new NameValue2(key, null);
                     String eventId = LogCodeFormatter.appendCode(17, new StringBuilder().append(session.callback.label));
                     EventPayload event = new EventPayload("eventId", eventId, nameValue);
                     ((AnalyticsLogger)logger).logKpi(event);
                  }
               } else {
                  CaptureCommand logger = this.logger;
                  BoolTaskPair session = this.session;
                  int code = StateUtils.ordinal(15);
                  if (code != 3) {
                     if (code != 19) {
                        key = null;
                     }
                  } else {
                     key = "errorCode";
                  }
                  NameValue2 nameValue = new NameValue2(key, null);
                  String eventId = LogCodeFormatter.appendCode(15, new StringBuilder().append(session.callback.label));
                  EventPayload event = new EventPayload("eventId", eventId, nameValue);
                  ((AnalyticsLogger)logger).logKpi(event);
               }
            } else {
               state.verificationStarted = true;
               CaptureCommand logger = this.logger;
               BoolTaskPair session = this.session;
               int code = StateUtils.ordinal(14);
               if (code != 3) {
                  if (code != 19) {
                     key = null;
                  }
               } else {
                  key = "errorCode";
               }
               NameValue2 nameValue = new NameValue2(key, null);
               String eventId = LogCodeFormatter.appendCode(14, new StringBuilder().append(session.callback.label));
               EventPayload event = new EventPayload("eventId", eventId, nameValue);
               ((AnalyticsLogger)logger).logKpi(event);
            }
            break;
         }
         // Stage 8 always logs code 19, with no started flag involved.
         case 8: {
            CaptureCommand logger = this.logger;
            BoolTaskPair session = this.session;
            int code = StateUtils.ordinal(19);
            if (code != 3) {
               if (code != 19) {
                  key = null;
               }
            } else {
               key = "errorCode";
            }
            NameValue2 nameValue = new NameValue2(key, null);
            String eventId = LogCodeFormatter.appendCode(19, new StringBuilder().append(session.callback.label));
            EventPayload event = new EventPayload("eventId", eventId, nameValue);
            ((AnalyticsLogger)logger).logKpi(event);
            break;
         }
         case 10: {
            // success holds the option codes boxed as Integer, and expected holds the results of
            // DocumentStep.fromCode. containsAll compares them with equals.
            int[] codes = state.scanOptions.codes;
            HashSet success = new HashSet<>();

            for (int code : codes) {
               success.add(code);
            }

            HashSet expected = new HashSet<>();
            int[] values = StateUtils.values(2);

            for (int value : values) {
               expected.add(DocumentStep.fromCode(value));
            }

            EventPayload event;
            // The result event is logged only when every element of expected is found in success.
            // An empty expected set also passes.
            if (success.containsAll(expected)) {
               ScanOptions result = state.scanOptions;
               BoolTaskPair session = this.session;
               ArrayList list = new ArrayList<>();
               // A null maxAttempts counts as score 0, which falls into the Low level.
               int selfieIdScore = result.maxAttempts != null ? result.maxAttempts : 0;
               String selfieIdScoreStr = Integer.toString(selfieIdScore);
               list.add(new NameValue2("selfieIDDocResult", selfieIdScoreStr));
               String selfieIdLevel;
               // A score of 388 or more is High, 332 to 387 is Mid, and below 332 is Low. For
               // example, 350 gives MIDDLE and "Mid", and 388 gives "High".
               SelfieLevel level = selfieIdScore >= 388 ? SelfieLevel.HIGH : (selfieIdScore >= 332 ? SelfieLevel.MIDDLE : SelfieLevel.LOW);
               switch (level) {
                  case HIGH:
                     selfieIdLevel = "High";
                     break;
                  case MIDDLE:
                     selfieIdLevel = "Mid";
                     break;
                  default:
                     selfieIdLevel = "Low";
                     break;
               }

               list.add(new NameValue2("selfieIDDocResultLevel", selfieIdLevel));
               if (session.callback == LivenessMode.PASSIVE) {
                  // This is added only in PASSIVE mode, and a null strict is reported as "false".
                  boolean passiveResult = result.strict != null && result.strict;
                  String passiveResultStr = Boolean.toString(passiveResult);
                  list.add(new NameValue2("selfiePassiveResult", passiveResultStr));
               }

               // The result event uses the fixed suffix 91 rather than going through
               // LogCodeFormatter.
               String eventId = this.session.callback.label + "91";
               event = new EventPayload("eventId", eventId, list);
            } else {
               BoolTaskPair session = this.session;
               // When the codes do not cover the expected set, a failure event with code 3 is
               // logged instead.
               int code = StateUtils.ordinal(3);
               if (code != 3) {
                  if (code != 19) {
                     key = null;
                  }
               } else {
                  key = "errorCode";
               }
               NameValue2 nameValue = new NameValue2(key, null);
               String eventId = LogCodeFormatter.appendCode(3, new StringBuilder().append(session.callback.label));
               event = new EventPayload("eventId", eventId, nameValue);
            }

            ((AnalyticsLogger)this.logger).logKpi(event);
            break;
         }
      }
   }
}
