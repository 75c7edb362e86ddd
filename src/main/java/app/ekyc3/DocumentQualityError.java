/*
 * Maps a text code to a quality error. Each error carries a verification error reason and the page
 * group it belongs to.
 */
package app.ekyc3;

public enum DocumentQualityError {
   COMPARE_FRONT_DIAGONAL("compare_front_diagonal", VerificationError2.FRONT_AND_DIAGONAL_NOT_MATCH, PageGroup.GROUP1),
   OV_ID_NUMBER("ov_id_number", VerificationError2.AUTO_VERIFICATION_FAILURE, PageGroup.GROUP2),
   OV_EXPIRE_DATE("ov_expire_date", VerificationError2.AUTO_VERIFICATION_FAILURE, PageGroup.GROUP2),
   OV_AGE("ov_age", VerificationError2.AUTO_VERIFICATION_FAILURE, PageGroup.GROUP2),
   FACE_DETECT("face_detect", VerificationError2.NO_FACE_DETECTED, PageGroup.GROUP1),
   DP_CLOSE("dp_close", VerificationError2.DOCUMENT_QUALITY_CLOSE, PageGroup.GROUP3),
   DP_CROPPED("dp_cropped", VerificationError2.DOCUMENT_QUALITY_CROPPED, PageGroup.GROUP3),
   DP_SMALL("dp_small", VerificationError2.DOCUMENT_QUALITY_SMALL, PageGroup.GROUP3),
   DP_OCCLUDED("dp_occluded", VerificationError2.DOCUMENT_QUALITY_OCCLUDED, PageGroup.GROUP3),
   DP_MANY_DOCUMENTS("dp_many_documents", VerificationError2.DOCUMENT_QUALITY_MANY_DOCUMENTS, PageGroup.GROUP3),
   DP_LOW_QUALITY("dp_low_quality", VerificationError2.DOCUMENT_QUALITY_LOW_QUALITY, PageGroup.GROUP3),
   DP_UNDEFINED("dp_undefined", VerificationError2.DOCUMENT_QUALITY_UNDEFINED, PageGroup.GROUP3),
   UNEXPECTED("", VerificationError2.UNEXPECTED, PageGroup.NONE);

   public final String code;

   public final VerificationError2 reason;

   public final PageGroup group;

   private DocumentQualityError(String code, VerificationError2 reason, PageGroup group) {
      this.code = code;
      this.reason = reason;
      this.group = group;
   }

   /**
    * Reads the group field, so a null argument throws.
    */
   public static PageGroup getGroup(DocumentQualityError documentQuality) {
      return documentQuality.group;
   }

   /**
    * Scans every constant with a case-sensitive equals. For example, "dp_small" returns DP_SMALL,
    * but "DP_SMALL", null or any unknown code returns UNEXPECTED.
    */
   public static DocumentQualityError fromCode(String code) {
      for (DocumentQualityError error : values()) {
         if (error.code.equals(code)) {
            return error;
         }
      }

      return UNEXPECTED;
   }
}
