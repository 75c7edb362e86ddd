package app.ekyc3;

/**
 * Personal data returned for a My Number card submission. Values are as the server sent them
 * (encrypted where the request asked for it); optional ones are null when absent.
 */
public final class MyNumberRecord implements ResultCallback2 {
    public final NullableText name;
    public final NullableText previousName;
    public final NullableText birthDate;
    public final NullableText address;
    public final NullableText sex;
    public final NullableText zipCode;
    public final LabelWrapper foreignerJudgment;
    public final NullableText lastNameKanaCandidates;
    public final NullableText firstNameKanaCandidates;
    public final NullableText previousLastNameKanaCandidates;

    public MyNumberRecord(NullableText name, NullableText previousName, NullableText birthDate, NullableText address,
            NullableText sex, NullableText zipCode, LabelWrapper foreignerJudgment, NullableText lastNameKanaCandidates,
            NullableText firstNameKanaCandidates, NullableText previousLastNameKanaCandidates) {
        this.name = name;
        this.previousName = previousName;
        this.birthDate = birthDate;
        this.address = address;
        this.sex = sex;
        this.zipCode = zipCode;
        this.foreignerJudgment = foreignerJudgment;
        this.lastNameKanaCandidates = lastNameKanaCandidates;
        this.firstNameKanaCandidates = firstNameKanaCandidates;
        this.previousLastNameKanaCandidates = previousLastNameKanaCandidates;
    }
}
