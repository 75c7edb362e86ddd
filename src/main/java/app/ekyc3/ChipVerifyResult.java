package app.ekyc3;

/**
 * Decrypted personal data from a chip-data answer (ChipDataRequest): the driver's licence answer
 * fills the name kana, expiry and change flags, the My Number card answer the sex and kana
 * candidates. Values the answer lacks stay null; EMPTY stands for an answer with no data.
 */
public final class ChipVerifyResult {
    public static final ChipVerifyResult EMPTY = new ChipVerifyResult(null, null, null, null, null, null, null, null, null, null, null, null, null, null);

    public final String name;
    public final String previousName;
    public final String nameKana;
    public final String birthDate;
    public final String address;
    public final String expireDate;
    public final String zipCode;
    public final String sex;
    public final Boolean nameChanged;
    public final Boolean addressChanged;
    public final LanguageOption foreignerJudgment;
    public final String lastNameKanaCandidates;
    public final String firstNameKanaCandidates;
    public final String previousLastNameKanaCandidates;

    public ChipVerifyResult(String name, String previousName, String nameKana, String birthDate, String address,
            String expireDate, String zipCode, String sex, Boolean nameChanged, Boolean addressChanged,
            LanguageOption foreignerJudgment, String lastNameKanaCandidates, String firstNameKanaCandidates,
            String previousLastNameKanaCandidates) {
        this.name = name;
        this.previousName = previousName;
        this.nameKana = nameKana;
        this.birthDate = birthDate;
        this.address = address;
        this.expireDate = expireDate;
        this.zipCode = zipCode;
        this.sex = sex;
        this.nameChanged = nameChanged;
        this.addressChanged = addressChanged;
        this.foreignerJudgment = foreignerJudgment;
        this.lastNameKanaCandidates = lastNameKanaCandidates;
        this.firstNameKanaCandidates = firstNameKanaCandidates;
        this.previousLastNameKanaCandidates = previousLastNameKanaCandidates;
    }
}
