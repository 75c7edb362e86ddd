/*
 * Maps a face check status number, 1 through 16, to its constant name. The names cover detection,
 * size, framing, movement and mouth checks.
 */
package app.ekyc3;

public abstract class FaceStatusNames {
   public static String statusName(int status) {
      switch (status) {
         case 1:
            return "NO_FACE";
         case 2:
            return "LOOKING_AWAY";
         case 3:
            return "SMALL_NG";
         case 4:
            return "TOO_SMALL_NG";
         case 5:
            return "LARGE_NG";
         case 6:
            return "TOO_LARGE_NG";
         case 7:
            return "OUT_OF_FRAME_NG";
         case 8:
            return "MULTIPLE_FACES";
         case 9:
            return "OK";
         case 10:
            return "ACQUIRING";
         case 11:
            return "FACE_MOVING";
         case 12:
            return "NOT_AHHH";
         case 13:
            return "AHHH";
         case 14:
            return "NO_BASE";
         case 15:
            return "FIRST_OK";
         case 16:
            return "LAST_OK";
         default:
            // Any number outside 1 to 16 throws a NullPointerException.
            throw null;
      }
   }
}
