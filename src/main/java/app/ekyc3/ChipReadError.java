/*
 * Lists the chip reading error screens. Each holds title, message, button and extra resource ids,
 * an icon id and an optional NFC settings action. fromStatus picks a screen from a
 * SessionStateMachine's primary handler, and fromResult picks one from a FlowState2's request.
 * Both switch on the error type's ordinal and, for some types, on the document or card type, and a
 * null return means no screen. The PIN locked screens also carry the error's detail code, which is
 * written into a field on the shared constant.
 */
package app.ekyc3;

import res.CardLayoutConstants;
import res.DrawableIds;

public enum ChipReadError {
   FRONT_AND_DIAGONAL_NOT_MATCH(
      CardLayoutConstants.frontAndDiagonalNotMatchTitle,
      CardLayoutConstants.frontAndDiagonalNotMatchMessage,
      CardLayoutConstants.frontAndDiagonalNotMatchButton,
      0,
      DrawableIds.errorIcon,
      null
   ),
   NETWORK_ERROR_INIT(
      CardLayoutConstants.networkErrorInitTitle,
      CardLayoutConstants.networkErrorInitMessage,
      CardLayoutConstants.networkAndNfcErrorButton,
      CardLayoutConstants.networkAndNfcErrorExtra,
      DrawableIds.errorIcon,
      null
   ),
   CHIP_PIN_FORMAT_ERROR(
      CardLayoutConstants.chipPinFormatErrorTitle,
      CardLayoutConstants.chipPinFormatErrorMessage,
      CardLayoutConstants.chipPinErrorButton,
      0,
      DrawableIds.errorIcon,
      null
   ),
   CHIP_PIN_ERROR_DRIVER_LOCKED(
      CardLayoutConstants.chipPinErrorDriverLockedTitle,
      CardLayoutConstants.chipPinErrorDriverLockedMessage,
      CardLayoutConstants.chipPinErrorButton,
      0,
      DrawableIds.errorIcon,
      null
   ),
   CHIP_PIN_ERROR_MY_NUMBER_LOCKED(
      CardLayoutConstants.chipPinErrorMyNumberLockedTitle,
      CardLayoutConstants.chipPinErrorMyNumberLockedMessage,
      CardLayoutConstants.chipPinErrorButton,
      0,
      DrawableIds.errorIcon,
      null
   ),
   CHIP_PIN_ERROR_RESIDENCE(
      CardLayoutConstants.chipPinErrorResidenceTitle,
      CardLayoutConstants.chipPinErrorResidenceMessage,
      CardLayoutConstants.chipPinErrorButton,
      0,
      DrawableIds.errorIcon,
      null
   ),
   CHIP_PIN_ERROR_PERMANENT(
      CardLayoutConstants.chipPinErrorPermanentTitle,
      CardLayoutConstants.chipPinErrorPermanentMessage,
      CardLayoutConstants.chipPinErrorButton,
      0,
      DrawableIds.errorIcon,
      null
   ),
   DISABLE_NFC(
      CardLayoutConstants.disableNfcTitle,
      CardLayoutConstants.disableNfcMessage,
      CardLayoutConstants.networkAndNfcErrorButton,
      CardLayoutConstants.networkAndNfcErrorExtra,
      DrawableIds.errorIcon,
      NfcSettingAction.NFC_SETTING_ACTION
   ),
   WA_DISABLE_NFC(
      CardLayoutConstants.waDisableNfcTitle,
      CardLayoutConstants.waDisableNfcMessage,
      CardLayoutConstants.networkAndNfcErrorButton,
      CardLayoutConstants.networkAndNfcErrorExtra,
      DrawableIds.errorIcon,
      NfcSettingAction.WA_NFC_SETTING_ACTION
   ),
   WA_CHIP_PIN_ERROR_MY_NUMBER_LOCKED(
      CardLayoutConstants.waChipPinErrorMyNumberLockedTitle,
      CardLayoutConstants.waChipPinErrorMyNumberLockedMessage,
      CardLayoutConstants.chipPinErrorButton,
      0,
      DrawableIds.errorIcon,
      null
   ),
   WA_MYNA_ERROR_20004_AUTHENTICATION_FAILED(
      CardLayoutConstants.waMynaAuthenticationFailedTitle,
      CardLayoutConstants.waMynaAuthenticationFailedMessage,
      CardLayoutConstants.chipPinErrorButton,
      0,
      DrawableIds.errorIcon,
      null
   );

   /**
    * The factories write this on the enum singleton, so every user of that constant sees the last
    * value written. It starts at -1, and only the PIN locked constants are ever written.
    */
   public int detailCode = -1;

   public final int titleResId;

   public final int messageResId;

   public final int buttonResId;

   /**
    * This is 0 for constants without an extra resource. Only the network and NFC screens set one.
    */
   public final int extraResId;

   /**
    * This receives a drawable id, and every constant passes the error icon.
    */
   public final int category;

   /**
    * This is non-null only for DISABLE_NFC and WA_DISABLE_NFC.
    */
   public final NfcSettingAction settingAction;

   private ChipReadError(int titleResId, int messageResId, int buttonResId, int extraResId, int category, NfcSettingAction settingAction) {
      this.titleResId = titleResId;
      this.messageResId = messageResId;
      this.buttonResId = buttonResId;
      this.extraResId = extraResId;
      this.category = category;
      this.settingAction = settingAction;
   }

   /**
    * Returns null when there is no primary handler, when the error type is null, or when the
    * ordinal or document type has no entry. The cases follow the declaration order of ErrorCode
    * and DocumentType, so reordering either enum changes the screen chosen.
    */
   public static ChipReadError fromStatus(SessionStateMachine machine) {
      ErrorResult2 errorResult = machine.primaryHandler;
      if (errorResult == null) {
         return null;
      } else {
         ErrorCode errorType = errorResult.errorType;
         DocumentType request = machine.request;
         switch (errorType == null ? -1 : errorType.ordinal()) {
            case 0:
               return FRONT_AND_DIAGONAL_NOT_MATCH;
            case 1:
            case 2:
               return NETWORK_ERROR_INIT;
            case 3:
               return DISABLE_NFC;
            case 4:
               // For ordinal 4 the request's document type must be non-null. Document 0 gives the
               // driver locked screen and 1 the my number one, and both copy errorResult.errorCode
               // into detailCode. For example, document 1 with errorCode 3 returns
               // CHIP_PIN_ERROR_MY_NUMBER_LOCKED with detailCode 3.
               switch (request.ordinal()) {
                  case 0: {
                     ChipReadError error = CHIP_PIN_ERROR_DRIVER_LOCKED;
                     error.detailCode = errorResult.errorCode;
                     return error;
                  }
                  case 1: {
                     ChipReadError error = CHIP_PIN_ERROR_MY_NUMBER_LOCKED;
                     error.detailCode = errorResult.errorCode;
                     return error;
                  }
                  default:
                     return null;
               }
            case 5:
               // Document ordinal 2 gives the residence screen and 19 the permanent one. Any other
               // document type yields null.
               switch (request.ordinal()) {
                  case 2:
                     return CHIP_PIN_ERROR_RESIDENCE;
                  case 19:
                     return CHIP_PIN_ERROR_PERMANENT;
                  default:
                     return null;
               }
            case 6:
            case 7:
               return CHIP_PIN_FORMAT_ERROR;
            // Ordinal 9 shares the network screen with ordinals 1 and 2.
            case 9:
               return NETWORK_ERROR_INIT;
            case 36:
               return CHIP_PIN_FORMAT_ERROR;
            default:
               return null;
         }
      }
   }

   /**
    * Unlike fromStatus, the error type is not null-checked here, so it must be set whenever
    * request is set. Here ordinal 3 yields the WA NFC screen, 5 always the residence screen and 80
    * the authentication failure screen, while 9 has no entry.
    */
   public static ChipReadError fromResult(FlowState2 result) {
      ErrorResult2 errorResult = result.request;
      if (errorResult == null) {
         return null;
      } else {
         switch (errorResult.errorType.ordinal()) {
            case 0:
               return FRONT_AND_DIAGONAL_NOT_MATCH;
            case 1:
            case 2:
               return NETWORK_ERROR_INIT;
            case 3:
               return WA_DISABLE_NFC;
            case 4:
               // Only card type ordinal 1 yields a screen, carrying errorCode in detailCode.
               // getMyNumberType must not return null here.
               switch (result.getMyNumberType().ordinal()) {
                  case 1:
                     ChipReadError error = WA_CHIP_PIN_ERROR_MY_NUMBER_LOCKED;
                     error.detailCode = errorResult.errorCode;
                     return error;
                  default:
                     return null;
               }
            case 5:
               return CHIP_PIN_ERROR_RESIDENCE;
            case 6:
            case 7:
               return CHIP_PIN_FORMAT_ERROR;
            case 36:
               return CHIP_PIN_FORMAT_ERROR;
            case 80:
               return WA_MYNA_ERROR_20004_AUTHENTICATION_FAILED;
            default:
               return null;
         }
      }
   }
}
