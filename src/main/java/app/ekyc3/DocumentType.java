/*
 * Lists the supported identity documents, each with a category, a side count and a name string,
 * and converts integer codes back to constants. Both lookups scan values() and match on
 * declaration ordinal, so reordering the constants changes which code maps to which document.
 * fromOrdinal throws for an unknown code, while fromCode returns null.
 */
package app.ekyc3;

public enum DocumentType {
   DRIVER_LICENSE(2, "driverLicense", 1),
   MY_NUMBER_CARD(2, "mynumberCard", 1),
   RESIDENCE_CARD(2, "residenceCard", 1),
   DRIVING_HISTORY_CARD(2, "driverLicenseHistory", 1),
   PASSPORT(1, "passport", 2),
   PASSPORT_ALL_PERIODS(1, "passportAllPeriods", 2),
   HEALTH_INSURANCE_CARD(2, "healthInsuranceCard", 2),
   PHYSICAL_DISABILITY_CERTIFICATE_CARD(2, "physicalDisabilityCertificateCard", 2),
   SPECIAL_EDUCATION_CARD(2, "specialEducationCard", 2),
   MENTAL_DISABILITY_CERTIFICATE_CARD(2, "mentalDisabilityCertificateCard", 2),
   BASIC_RESIDENT_REGISTRATION_CARD(2, "basicResidentRegistrationCard", 2),
   STUDENT_ID_CARD(2, "studentIdCard", 2),
   PHYSICAL_DISABILITY_CERTIFICATE_BOOK(3, "physicalDisabilityCertificateBook", 2),
   SPECIAL_EDUCATION_BOOK(3, "specialEducationBook", 2),
   MENTAL_DISABILITY_CERTIFICATE_BOOK(3, "mentalDisabilityCertificateBook", 2),
   PENSION_BOOK(3, "pensionBook", 2),
   BASIC_PENSION_NUMBER_NOTIFICATION(3, "basicPensionNumberNotification", 2),
   STUDENT_NOTEBOOK(3, "studentNotebook", 2),
   EMPLOYEE_ID_CARD(2, "employeeIdCard", 2),
   SPECIAL_PERMANENT_RESIDENT_CERTIFICATE(2, "specialPermanentResidentCertificate", 1);

   public final int category;
   public final int sides;
   public final String apiName;

   /**
    * Arguments come in the order category (1 passport, 2 card, 3 book, as the capture screen's
    * styles read it), apiName, sides (1 for the cards read by the auto-capture screen, 2 for the
    * others), which differs from the field declarations.
    */
   private DocumentType(int category, String apiName, int sides) {
      this.sides = sides;
      this.apiName = apiName;
      this.category = category;
   }

   /**
    * Linear scan over all 20 constants; for example 4 yields PASSPORT and 0 yields DRIVER_LICENSE,
    * while 20 or any negative value reaches the throw.
    */
   public static DocumentType fromOrdinal(int ordinal) {
      DocumentType[] types = values();
      int length = types.length;

      for(int index = 0; index < length; ++index) {
         DocumentType type = types[index];
         if (type.ordinal() == ordinal) {
            return type;
         }
      }

      throw new IllegalStateException(StringUtil.concatWithInt("Unexpected value: ", ordinal));
   }

   /**
    * Same match as fromOrdinal but on code.getCode(), and an unmatched code returns null, so
    * callers must handle a null type.
    */
   public static DocumentType fromCode(app.model.DocumentType code) {
      DocumentType[] types = values();
      int length = types.length;

      for(int index = 0; index < length; ++index) {
         DocumentType type = types[index];
         if (type.ordinal() == code.getCode()) {
            return type;
         }
      }

      return null;
   }
}
