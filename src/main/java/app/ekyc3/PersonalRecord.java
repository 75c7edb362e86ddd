/*
 * Carries the ten values of a driver's licence chip result in final fields set once by the
 * constructor, so a record never changes afterwards. It declares no methods of its own.
 */
package app.ekyc3;

/**
 * Personal data returned for a driver's licence chip submission. Values are as the server sent
 * them; optional ones are null when absent.
 */
public final class PersonalRecord implements ResultCallback2 {
    public final NullableText name;
    public final NullableText previousName;
    public final NullableText nameKana;
    public final NullableText birthDate;
    public final NullableText address;
    public final NullableText expireDate;
    public final NullableText zipCode;
    /**
     * Unlike the seven text fields above, the three change and judgment flags are LabelWrapper
     * values.
     */
    public final LabelWrapper nameChanged;
    public final LabelWrapper addressChanged;
    public final LabelWrapper foreignerJudgment;

    /**
     * Each argument is stored unchecked. The last three share one type, so swapping nameChanged,
     * addressChanged and foreignerJudgment would still compile but mislabel them.
     */
    public PersonalRecord(NullableText name, NullableText previousName, NullableText nameKana, NullableText birthDate,
            NullableText address, NullableText expireDate, NullableText zipCode, LabelWrapper nameChanged,
            LabelWrapper addressChanged, LabelWrapper foreignerJudgment) {
        this.name = name;
        this.previousName = previousName;
        this.nameKana = nameKana;
        this.birthDate = birthDate;
        this.address = address;
        this.expireDate = expireDate;
        this.zipCode = zipCode;
        this.nameChanged = nameChanged;
        this.addressChanged = addressChanged;
        this.foreignerJudgment = foreignerJudgment;
    }
}
