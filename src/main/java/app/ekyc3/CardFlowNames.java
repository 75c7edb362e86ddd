/*
 * Maps a card capture flow step number to its constant name.
 */
package app.ekyc3;

public abstract class CardFlowNames {
   /**
    * Steps are numbered 1 through 13, so 0 goes to the default case. Any unknown number returns
    * the four-letter text "null", not a null reference.
    */
   public static String stateName(int i) {
      switch (i) {
         case 1:
            return "START";
         case 2:
            return "UPDATE_CARD_FRAME_HEIGHT";
         case 3:
            return "WAIT_CARD_FRAME_HEIGHT_CHANGED";
         case 4:
            return "CARD_FRAME_HEIGHT_CHANGED";
         case 5:
            return "SHOW_TOAST";
         case 6:
            return "WAIT_DISMISS_TOAST";
         case 7:
            return "TOAST_DISMISSED";
         case 8:
            return "CARD_OFF";
         case 9:
            return "CARD_ON";
         case 10:
            return "CARD_STABLE";
         case 11:
            return "SUCCESS";
         case 12:
            return "SEND_IMAGE";
         case 13:
            return "END";
         default:
            return "null";
      }
   }
}
