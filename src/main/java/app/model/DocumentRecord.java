/*
 * Immutable holder for a read identity document: named text values, a photo as raw bytes, and six
 * arrays of id-tagged IdBlob entries grouped by kind. Every field is set once in the constructor
 * and only read back through getters. Arrays and the photo are stored and returned by reference,
 * so a caller that changes one of them changes what this record reports. Being a Payload, it is
 * Serializable along with its IdBlob contents.
 */
package app.model;

public final class DocumentRecord extends Payload {
  /**
   * Text entries, each carrying an integer id from IdBlob; the array may hold any number of
   * entries, including none.
   */
  private final IdBlob[] textFields;

  private final IdBlob[] imageFields;

  private final IdBlob[] dateFields;

  private final IdBlob[] checkFields;

  private final IdBlob[] codeFields;

  private final IdBlob[] extraFields;

  private final String documentNumber;

  private final String issuer;

  /**
   * Dates, including expiry and birth date, are kept as plain strings and never parsed, so their
   * format is whatever the caller passed.
   */
  private final String issueDate;

  /**
   * Image bytes kept exactly as given; no length or format check is made.
   */
  private final byte[] photo;

  private final String expiry;

  private final String surname;

  private final String givenName;

  private final String address;

  private final String birthDate;

  /**
   * Parameter order differs from field order: the named values come first and the six blob arrays
   * last, so arguments must follow this signature, not the field list. Nothing is validated, so
   * nulls pass straight through to the getters.
   */
  public DocumentRecord(final String documentNumber, final String issuer, final String issueDate,
      final byte[] photo, final String expiry, final String surname, final String givenName,
      final String address, final String birthDate, final IdBlob[] textFields,
      final IdBlob[] imageFields, final IdBlob[] dateFields, final IdBlob[] checkFields,
      final IdBlob[] codeFields, final IdBlob[] extraFields) {
    this.documentNumber = documentNumber;
    this.issuer = issuer;
    this.issueDate = issueDate;
    this.photo = photo;
    this.expiry = expiry;
    this.surname = surname;
    this.givenName = givenName;
    this.address = address;
    this.birthDate = birthDate;
    this.textFields = textFields;
    this.imageFields = imageFields;
    this.dateFields = dateFields;
    this.checkFields = checkFields;
    this.codeFields = codeFields;
    this.extraFields = extraFields;
  }

  public IdBlob[] getImageFields() {
    return this.imageFields;
  }

  public IdBlob[] getTextFields() {
    return this.textFields;
  }

  public IdBlob[] getExtraFields() {
    return this.extraFields;
  }

  public IdBlob[] getDateFields() {
    return this.dateFields;
  }

  public IdBlob[] getCodeFields() {
    return this.codeFields;
  }

  public IdBlob[] getCheckFields() {
    return this.checkFields;
  }

  public String getExpiry() {
    return this.expiry;
  }

  public String getDocumentNumber() {
    return this.documentNumber;
  }

  public String getBirthDate() {
    return this.birthDate;
  }

  public String getSurname() {
    return this.surname;
  }

  public String getGivenName() {
    return this.givenName;
  }

  public String getAddress() {
    return this.address;
  }

  public byte[] getPhoto() {
    return this.photo;
  }

  public String getIssueDate() {
    return this.issueDate;
  }

  public String getIssuer() {
    return this.issuer;
  }
}
