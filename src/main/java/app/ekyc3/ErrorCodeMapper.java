/*
 * Converts numeric result codes and exceptions into StatusCode values. toResultCode first checks
 * three code ranges, then exact codes, with 0 giving null and unlisted codes giving 59. Code 13800
 * also updates a counter kept in the session data, so its result depends on earlier calls.
 * fromException picks a code from the first exception type that matches.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.DetailTextException;
import asia.liquidinc.ekyc.repackage.KycException;
import asia.liquidinc.ekyc.repackage.KycMessageException;
import asia.liquidinc.ekyc.repackage.MessageException;
import asia.liquidinc.ekyc.repackage.NoticeException;
import asia.liquidinc.ekyc.repackage.TextException;
import asia.liquidinc.ekyc.repackage.UnsupportedRawDataException;

public abstract class ErrorCodeMapper {
  /**
   * sessionHolder is read only for code 13800, where it must not be null. Its sessionData may be
   * null.
   */
  public static StatusCode toResultCode(int code, ProgressCounterHolder sessionHolder) {
    // Every code from 15000 to 15999 gives StatusCode(26, -1), whatever the exact value.
    if (15000 <= code && code <= 15999) {
      return new StatusCode(26, -1);

    } else if (13300 <= code && code <= 13399) {
      // The offset into the range is passed on. For example, 13305 gives StatusCode(17, 5), and
      // 13300 gives StatusCode(18), the same code that 13400 maps to below.
      int errorCode = code - 13300;

      return (errorCode == 0) ? new StatusCode(18) :
          new StatusCode(17, errorCode);

    } else if (21000 <= code && code <= 21999) {
      // Codes from 21000 to 21999 keep their raw value, wrapped in a SizeHolder.
      return new StatusCode(new SizeHolder(code));
    }

    // The range checks above run first, so the exact cases below see only codes outside those
    // three ranges.
    int result;
    switch (code) {
      case 11001: {
        result = 1;
        break;
      }

      case 11002: {
        result = 2;
        break;
      }

      case 11003: {
        result = 3;
        break;
      }

      case 11004: {
        result = 4;
        break;
      }

      case 11005: {
        result = 5;
        break;
      }

      case 12001: {
        result = 6;
        break;
      }

      case 12002: {
        result = 7;
        break;
      }

      case 12003: {
        result = 8;
        break;
      }

      case 12004: {
        result = 9;
        break;
      }

      case 12005: {
        result = 10;
        break;
      }

      case 12006: {
        result = 11;
        break;
      }

      case 12007: {
        result = 12;
        break;
      }

      case 12008: {
        result = 13;
        break;
      }

      case 12101: {
        result = 14;
        break;
      }

      case 13100: {
        result = 15;
        break;
      }

      case 13200: {
        result = 16;
        break;
      }

      case 13400: {
        result = 18;
        break;
      }

      case 13500: {
        result = 19;
        break;
      }

      // Each 13800 raises the stored count. Once the count reaches 10 the result becomes 21: a
      // count of 8 becomes 9 and gives 20, while 9 becomes 10 and gives 21. Nothing here resets
      // it, so later calls keep giving 21. With null sessionData the result is always 20.
      case 13800: {
        result = 20;

        if (sessionHolder.sessionData == null) {
          break;
        }

        int count = sessionHolder.sessionData.count;
        count = count + 1;

        sessionHolder.sessionData.count = count;
        if (count >= 10) {
          result = 21;
        }

        break;
      }

      case 13999: {
        result = 22;
        break;
      }

      case 14001: {
        result = 23;
        break;
      }

      case 14003: {
        result = 24;
        break;
      }

      case 14004: {
        result = 25;
        break;
      }

      case 16001: {
        result = 27;
        break;
      }

      case 16999: {
        result = 28;
        break;
      }

      case 17001: {
        result = 29;
        break;
      }

      case 17002: {
        result = 30;
        break;
      }

      case 17004: {
        result = 31;
        break;
      }

      case 17008: {
        result = 32;
        break;
      }

      case 17016: {
        result = 33;
        break;
      }

      case 17032: {
        result = 34;
        break;
      }

      case 18001: {
        result = 35;
        break;
      }

      case 18002: {
        result = 36;
        break;
      }

      case 20000: {
        result = 42;
        break;
      }

      case 20001: {
        result = 43;
        break;
      }

      case 20002: {
        result = 44;
        break;
      }

      case 20003: {
        result = 45;
        break;
      }

      case 20004: {
        result = 46;
        break;
      }

      case 20005: {
        result = 47;
        break;
      }

      case 20006: {
        result = 48;
        break;
      }

      case 20007: {
        result = 49;
        break;
      }

      case 20008: {
        result = 50;
        break;
      }

      case 22000: {
        result = 52;
        break;
      }

      case 22001: {
        result = 53;
        break;
      }

      case 22002: {
        result = 54;
        break;
      }

      case 22004: {
        result = 55;
        break;
      }

      case 22005: {
        result = 56;
        break;
      }

      case 22007: {
        result = 57;
        break;
      }

      case 29999: {
        result = 58;
        break;
      }

      // 0 is the only input that returns null, so callers must handle null for it.
      case 0: {
        return null;
      }

      // 99999 gives 59, the same code that the default branch gives for unlisted values.
      case 99999: {
        result = 59;
        break;
      }

      case 12009: {
        result = 39;
        break;
      }

      case 12010: {
        result = 40;
        break;
      }

      case 12011: {
        result = 41;
        break;
      }

      default: {
        result = 59;
        break;
      }
    }

    return new StatusCode(result);
  }

  /**
   * The instanceof checks run in this order, so if one of these classes extends another, the first
   * match decides the code.
   */
  public static StatusCode fromException(Exception exception) {
    int resultCode;
    if (exception instanceof KycException) {
      resultCode = 60;

    } else if (exception instanceof KycMessageException) {
      resultCode = 63;

    } else if (exception instanceof MessageException) {
      resultCode = 64;

    } else if (exception instanceof DetailTextException) {
      resultCode = 61;

    } else if (exception instanceof TextException) {
      resultCode = 62;

    } else if (exception instanceof NoticeException) {
      resultCode = 65;

    } else {
      // Any other exception, including UnsupportedRawDataException, gets 59.
      boolean isUnsupported = exception instanceof UnsupportedRawDataException;

      resultCode = 59;
    }

    ErrorCodeNames.toErrorName(resultCode);
    exception.getMessage();

    return new StatusCode(resultCode);
  }
}
