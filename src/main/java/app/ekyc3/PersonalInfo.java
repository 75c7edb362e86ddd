package app.ekyc3;

/**
 * Decrypted personal data from a My Number card submission. Optional values are null when the
 * server sent none; language is null when the judgment code matches no LanguageOption.
 */
public final class PersonalInfo {
    public final String name;
    public final String previousName;
    public final String birthDate;
    public final String address;
    public final int sexCode;
    public final String zipCode;
    public final LanguageOption language;
    public final String lastNameKana;
    public final String firstNameKana;
    public final String previousLastNameKana;

    public PersonalInfo(String name, String previousName, String birthDate, String address, int sexCode, String zipCode,
            LanguageOption language, String lastNameKana, String firstNameKana, String previousLastNameKana) {
        this.name = name;
        this.previousName = previousName;
        this.birthDate = birthDate;
        this.address = address;
        this.sexCode = sexCode;
        this.zipCode = zipCode;
        this.language = language;
        this.lastNameKana = lastNameKana;
        this.firstNameKana = firstNameKana;
        this.previousLastNameKana = previousLastNameKana;
    }
}
