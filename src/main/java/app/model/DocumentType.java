/*
 * Kinds of document a read can target, each carrying an explicit integer code from 0 to 19 that
 * matches its declaration position; ReadRequest carries one chosen type.
 */
package app.model;

public enum DocumentType {
  DRIVER_LICENSE(0),

  MY_NUMBER_CARD(1),

  RESIDENCE_CARD(2),

  DRIVING_HISTORY_CARD(3),

  PASSPORT(4),

  PASSPORT_ALL_PERIODS(5),

  HEALTH_INSURANCE_CARD(6),

  PHYSICAL_DISABILITY_CERTIFICATE_CARD(7),

  SPECIAL_EDUCATION_CARD(8),

  MENTAL_DISABILITY_CERTIFICATE_CARD(9),

  BASIC_RESIDENT_REGISTRATION_CARD(10),

  STUDENT_ID_CARD(11),

  PHYSICAL_DISABILITY_CERTIFICATE_BOOK(12),

  SPECIAL_EDUCATION_BOOK(13),

  MENTAL_DISABILITY_CERTIFICATE_BOOK(14),

  PENSION_BOOK(15),

  BASIC_PENSION_NUMBER_NOTIFICATION(16),

  STUDENT_NOTEBOOK(17),

  EMPLOYEE_ID_CARD(18),

  SPECIAL_PERMANENT_RESIDENT_CERTIFICATE(19);

  private final int code;

  DocumentType(int code) {
    this.code = code;
  }

  /**
   * Returns the explicit code, not ordinal(); the two agree now, but reordering constants would
   * change ordinal() while each code stays fixed.
   */
  public int getCode() {
    return code;
  }
}
