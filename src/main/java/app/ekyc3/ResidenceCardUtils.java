/*
 * Helpers for residence card data: a strict yyyyMMdd date format, a check that rejects info types
 * 1 and 2 with different exception types, and a builder that fills a fixed hex template and
 * converts it to bytes.
 */
package app.ekyc3;

import java.text.SimpleDateFormat;
import java.util.Locale;

import asia.liquidinc.ekyc.repackage.DetailTextException;
import asia.liquidinc.ekyc.repackage.TextException;

public abstract class ResidenceCardUtils {
   public static final SimpleDateFormat dateFormat;

   static {
      dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
      dateFormat.setLenient(false);
   }

   /**
    * Type 1 throws DetailTextException, type 2 throws TextException, and any other value returns
    * normally.
    */
   public static void checkInfoType(int infoType) throws TextException, DetailTextException {
      if (infoType != 1) {
         if (infoType == 2) {
            throw new TextException(StringUtil.concatWithInt("Invalid residence card info type : ", infoType));
         }
      } else {
         throw new DetailTextException(StringUtil.concatWithInt("Invalid residence card info type : ", infoType));
      }
   }

   public static byte[] buildTemplateBytes(String size, int byteCount) {
      // size must be a decimal integer string, else parseInt throws NumberFormatException; for
      // example "640" becomes "280" and byteCount 4096 becomes "1000", with no zero padding.
      String sizeHex = Integer.toHexString(Integer.parseInt(size));
      String byteCountHex = Integer.toHexString(byteCount);
      Object[] args = new Object[4];
      args[0] = sizeHex;
      args[1] = sizeHex;
      args[2] = sizeHex;
      args[3] = byteCountHex;
      String hex = String.format("4D4D002A00000008000A0100000400000001000000%s0101000400000001000000%s0102000300000001000100000103000300000001000400000106000300000001000000000111000400000001000000860116000400000001000000%s0117000400000001000000%s011A00050000000100000001011B0005000000010000000100000000", args);
      byte[] bytes = new byte[hex.length() / 2];

      int next;
      for(int index = 0; index < bytes.length; index = next) {
         next = index + 1;
         bytes[index] = (byte)Integer.parseInt(hex.substring(index * 2, next * 2), 16);
      }

      return bytes;
   }
}
