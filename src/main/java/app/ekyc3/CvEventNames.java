/*
 * Maps a vision event number, 1 through 14, to its analytics event name. Names cover start, cancel
 * and timeout for each stage, plus complete for the high and middle stages.
 */
package app.ekyc3;

public abstract class CvEventNames {
   public static String eventName(int event) {
      switch (event) {
         case 1:
            return "cv_guide_start";
         case 2:
            return "cv_guide_cancel";
         case 3:
            return "cv_guide_timeout";
         case 4:
            return "cv_pre_start";
         case 5:
            return "cv_pre_cancel";
         case 6:
            return "cv_pre_timeout";
         case 7:
            return "cv_high_start";
         case 8:
            return "cv_high_complete";
         case 9:
            return "cv_high_cancel";
         case 10:
            return "cv_high_timeout";
         case 11:
            return "cv_middle_start";
         case 12:
            return "cv_middle_complete";
         case 13:
            return "cv_middle_cancel";
         case 14:
            return "cv_middle_timeout";
         default:
            // Any number outside 1 to 14 throws a NullPointerException, because throw null throws
            // that.
            throw null;
      }
   }
}
