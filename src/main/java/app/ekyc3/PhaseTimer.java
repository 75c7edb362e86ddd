/*
 * Measures elapsed milliseconds from SystemClock.elapsedRealtime against up to four timestamps
 * held in startTime. currentPhase derives the phase from which timestamps are nonzero, and
 * elapsedSincePhase uses it to choose the timestamp to subtract.
 */
package app.ekyc3;

import android.os.SystemClock;

   public final class PhaseTimer {
      public FrameTimings startTime = new FrameTimings();
      public final EmptyPlaceholder2 clock;

      public PhaseTimer(EmptyPlaceholder2 clock) {
         this.clock = clock;
      }

      public final long elapsedSinceStart() {
         // getClass only forces a null check on clock; the reading itself comes from SystemClock.
         this.clock.getClass();
         long now = SystemClock.elapsedRealtime();
         // For example a startTime of 1000 and a reading of 4500 give 3500; an unset startTime of
         // 0 yields the time since boot.
         return now - this.startTime.startTime;
      }

      /**
       * Picks the timestamp by StateUtils.ordinal of the current phase. An index outside 0 to 3
       * yields 0.
       */
      public final long elapsedSincePhase() {
         int phase = StateUtils.ordinal(this.currentPhase());
         long now;
         long since;
         if (phase != 0) {
            if (phase != 1) {
               if (phase != 2) {
                  if (phase != 3) {
                     return 0L;
                  }

                  this.clock.getClass();
                  now = SystemClock.elapsedRealtime();
                  since = this.startTime.totalTime;
               } else {
                  this.clock.getClass();
                  now = SystemClock.elapsedRealtime();
                  since = this.startTime.lastTime;
               }
            } else {
               this.clock.getClass();
               now = SystemClock.elapsedRealtime();
               since = this.startTime.endTime;
            }
         } else {
            this.clock.getClass();
            now = SystemClock.elapsedRealtime();
            since = this.startTime.startTime;
         }

         return now - since;
      }

      public final int currentPhase() {
         FrameTimings timings = this.startTime;
         // Checks from the latest timestamp back: a nonzero totalTime gives 4, else lastTime gives
         // 3, endTime 2, startTime 1, and all zero gives 0.
         return timings.totalTime != 0L ? 4 : (timings.lastTime != 0L ? 3 : (timings.endTime != 0L ? 2 : (timings.startTime != 0L ? 1 : 0)));
      }
   }
