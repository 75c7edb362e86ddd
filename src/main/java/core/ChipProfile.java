package core;

import app.ekyc3.LanguageOption;

/**
 * Card holder data read from the chip that the chip screens copy into the result model on success.
 * DEFAULT (all empty) stands in when no data was read.
 */
public final class ChipProfile {
    public static final ChipProfile DEFAULT = new ChipProfile(null, null, null, null, 0, null, null, null, null, null);

    public final String name;
    public final String address;
    public final String birthDate;
    public final String gender;
    public final int count;
    public final String issueInfo;
    public final LanguageOption callback;
    public final String sex;
    public final String lastName;
    public final String firstName;

    public ChipProfile(String name, String address, String birthDate, String gender, int count, String issueInfo,
                       LanguageOption callback, String sex, String lastName, String firstName) {
        this.name = name;
        this.address = address;
        this.birthDate = birthDate;
        this.gender = gender;
        this.count = count;
        this.issueInfo = issueInfo;
        this.callback = callback;
        this.sex = sex;
        this.lastName = lastName;
        this.firstName = firstName;
    }
}
