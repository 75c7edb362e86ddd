/*
 * Builds a fixed two-level lookup in which each verification mode maps to a table from document
 * type to the code string used for that type in that mode. The constructor registers twelve modes
 * through addFlow. addFlow creates an empty CardCodeMap tagged with the mode, lets the given
 * lambda fill it, and only then stores it under that mode. Every KeyedValue receives the same mode
 * as the map it sits in, so a value taken out on its own still carries its mode. Looking up a mode
 * that is not registered, or a document type that a mode does not list, returns null from the
 * underlying HashMap.
 */
package app.ekyc3;

import java.util.HashMap;

/* "本人確認モード"と"券種と券種コード"のテーブルマップ */
public final class ModeConfigTable extends HashMap<DocumentType2, CardCodeMap> {
    /**
     * All entries are filled here. After construction the table holds twelve modes, whose maps
     * range from one entry (WA, WA_FACE_JPKI) to twenty (FRONT_NO_FACE, FRONT_BACK_NO_FACE).
     * addFlow and the inherited HashMap methods stay public, so callers can still add or replace
     * modes afterwards.
     */
    public ModeConfigTable() {
        // Six types with codes "01" to "06". In this mode and the other two-digit modes the second
        // digit stays tied to the document type: DRIVER_LICENSE ends in 1 and
        // SPECIAL_PERMANENT_RESIDENT_CERTIFICATE ends in 5 in HO, HE, TO_WITH_IC and CHI_WITH_IC
        // alike.
        addFlow(DocumentType2.HO, (cardCodeMap) -> {
            // cardCodeMap.mode reads HO here, because addFlow constructed this map with the
            // flowMode it was given before it ran the lambda.
            cardCodeMap.put(DocumentType.DRIVER_LICENSE, new KeyedValue("01", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.MY_NUMBER_CARD, new KeyedValue("02", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.RESIDENCE_CARD, new KeyedValue("03", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.PASSPORT, new KeyedValue("04", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.SPECIAL_PERMANENT_RESIDENT_CERTIFICATE, new KeyedValue("05", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.DRIVING_HISTORY_CARD, new KeyedValue("06", cardCodeMap.mode));
        });
        // Only four types appear here. PASSPORT and DRIVING_HISTORY_CARD are left out, so "14" and
        // "16" never occur, and looking up PASSPORT under HE yields null.
        addFlow(DocumentType2.HE, (cardCodeMap) -> {
            cardCodeMap.put(DocumentType.DRIVER_LICENSE, new KeyedValue("11", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.MY_NUMBER_CARD, new KeyedValue("12", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.RESIDENCE_CARD, new KeyedValue("13", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.SPECIAL_PERMANENT_RESIDENT_CERTIFICATE, new KeyedValue("15", cardCodeMap.mode));
        });
        // Nineteen types. The six types HO lists use "21" to "26", and the next three use "27" to
        // "29". From SPECIAL_EDUCATION_BOOK on, the codes switch to five digits, "02010" to
        // "02019", so the codes in one map do not share a length.
        addFlow(DocumentType2.TO_WITH_PHOTO, (cardCodeMap) -> {
            cardCodeMap.put(DocumentType.DRIVER_LICENSE, new KeyedValue("21", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.MY_NUMBER_CARD, new KeyedValue("22", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.RESIDENCE_CARD, new KeyedValue("23", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.PASSPORT, new KeyedValue("24", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.SPECIAL_PERMANENT_RESIDENT_CERTIFICATE, new KeyedValue("25", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.DRIVING_HISTORY_CARD, new KeyedValue("26", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.HEALTH_INSURANCE_CARD, new KeyedValue("27", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.PHYSICAL_DISABILITY_CERTIFICATE_BOOK, new KeyedValue("28", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.PHYSICAL_DISABILITY_CERTIFICATE_CARD, new KeyedValue("29", cardCodeMap.mode));
            // Because the code is held as a String, the leading zero is kept; parsed to an int,
            // "02010" would become 2010. The last three digits, 010 to 019, match the suffixes
            // that FRONT_NO_FACE gives the same types ("14010" to "14019").
            cardCodeMap.put(DocumentType.SPECIAL_EDUCATION_BOOK, new KeyedValue("02010", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.SPECIAL_EDUCATION_CARD, new KeyedValue("02011", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.MENTAL_DISABILITY_CERTIFICATE_BOOK, new KeyedValue("02012", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.MENTAL_DISABILITY_CERTIFICATE_CARD, new KeyedValue("02013", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.PENSION_BOOK, new KeyedValue("02014", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.BASIC_PENSION_NUMBER_NOTIFICATION, new KeyedValue("02015", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.PASSPORT_ALL_PERIODS, new KeyedValue("02016", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.BASIC_RESIDENT_REGISTRATION_CARD, new KeyedValue("02017", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.STUDENT_ID_CARD, new KeyedValue("02018", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.STUDENT_NOTEBOOK, new KeyedValue("02019", cardCodeMap.mode));
        });
        // Same nineteen types as TO_WITH_PHOTO with each code shifted: "31" to "39" instead of
        // "21" to "29", and "03010" to "03019" instead of "02010" to "02019".
        addFlow(DocumentType2.CHI_WITH_PHOTO, (cardCodeMap) -> {
            cardCodeMap.put(DocumentType.DRIVER_LICENSE, new KeyedValue("31", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.MY_NUMBER_CARD, new KeyedValue("32", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.RESIDENCE_CARD, new KeyedValue("33", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.PASSPORT, new KeyedValue("34", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.SPECIAL_PERMANENT_RESIDENT_CERTIFICATE, new KeyedValue("35", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.DRIVING_HISTORY_CARD, new KeyedValue("36", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.HEALTH_INSURANCE_CARD, new KeyedValue("37", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.PHYSICAL_DISABILITY_CERTIFICATE_BOOK, new KeyedValue("38", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.PHYSICAL_DISABILITY_CERTIFICATE_CARD, new KeyedValue("39", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.SPECIAL_EDUCATION_BOOK, new KeyedValue("03010", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.SPECIAL_EDUCATION_CARD, new KeyedValue("03011", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.MENTAL_DISABILITY_CERTIFICATE_BOOK, new KeyedValue("03012", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.MENTAL_DISABILITY_CERTIFICATE_CARD, new KeyedValue("03013", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.PENSION_BOOK, new KeyedValue("03014", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.BASIC_PENSION_NUMBER_NOTIFICATION, new KeyedValue("03015", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.PASSPORT_ALL_PERIODS, new KeyedValue("03016", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.BASIC_RESIDENT_REGISTRATION_CARD, new KeyedValue("03017", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.STUDENT_ID_CARD, new KeyedValue("03018", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.STUDENT_NOTEBOOK, new KeyedValue("03019", cardCodeMap.mode));
        });
        // A single entry, so any other document type looked up under WA returns null.
        addFlow(DocumentType2.WA, (cardCodeMap) -> {
            cardCodeMap.put(DocumentType.MY_NUMBER_CARD, new KeyedValue("42", cardCodeMap.mode));
        });
        // Also only MY_NUMBER_CARD, but with the five-digit code "04022" rather than WA's "42".
        addFlow(DocumentType2.WA_FACE_JPKI, (cardCodeMap) -> {
            cardCodeMap.put(DocumentType.MY_NUMBER_CARD, new KeyedValue("04022", cardCodeMap.mode));
        });
        // Same four types as HE, coded "51", "52", "53" and "55", with "54" unused just as "14" is
        // in HE.
        addFlow(DocumentType2.TO_WITH_IC, (cardCodeMap) -> {
            cardCodeMap.put(DocumentType.DRIVER_LICENSE, new KeyedValue("51", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.MY_NUMBER_CARD, new KeyedValue("52", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.RESIDENCE_CARD, new KeyedValue("53", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.SPECIAL_PERMANENT_RESIDENT_CERTIFICATE, new KeyedValue("55", cardCodeMap.mode));
        });
        // Mirrors TO_WITH_IC with the leading digit 6: "61", "62", "63", "65".
        addFlow(DocumentType2.CHI_WITH_IC, (cardCodeMap) -> {
            cardCodeMap.put(DocumentType.DRIVER_LICENSE, new KeyedValue("61", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.MY_NUMBER_CARD, new KeyedValue("62", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.RESIDENCE_CARD, new KeyedValue("63", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.SPECIAL_PERMANENT_RESIDENT_CERTIFICATE, new KeyedValue("65", cardCodeMap.mode));
        });
        // The four FRONT_ modes use five-digit codes made of a two-digit prefix (13, 14, 15 or 16)
        // and a three-digit suffix fixed per document type. For example, DRIVER_LICENSE is 001 and
        // STUDENT_NOTEBOOK is 019 in each of them. FRONT_FACE lists ten types: the six that HO
        // lists (001 to 006) plus suffixes 016 to 019.
        addFlow(DocumentType2.FRONT_FACE, (cardCodeMap) -> {
            cardCodeMap.put(DocumentType.DRIVER_LICENSE, new KeyedValue("13001", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.MY_NUMBER_CARD, new KeyedValue("13002", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.RESIDENCE_CARD, new KeyedValue("13003", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.PASSPORT, new KeyedValue("13004", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.SPECIAL_PERMANENT_RESIDENT_CERTIFICATE, new KeyedValue("13005", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.DRIVING_HISTORY_CARD, new KeyedValue("13006", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.PASSPORT_ALL_PERIODS, new KeyedValue("13016", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.BASIC_RESIDENT_REGISTRATION_CARD, new KeyedValue("13017", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.STUDENT_ID_CARD, new KeyedValue("13018", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.STUDENT_NOTEBOOK, new KeyedValue("13019", cardCodeMap.mode));
        });
        // Twenty types, the widest map. It adds suffixes 007 to 015 for health insurance, physical
        // disability, special education, mental disability and pension documents. It also adds
        // EMPLOYEE_ID_CARD with suffix 021, which appears only here and in FRONT_BACK_NO_FACE.
        addFlow(DocumentType2.FRONT_NO_FACE, (cardCodeMap) -> {
            cardCodeMap.put(DocumentType.DRIVER_LICENSE, new KeyedValue("14001", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.MY_NUMBER_CARD, new KeyedValue("14002", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.RESIDENCE_CARD, new KeyedValue("14003", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.PASSPORT, new KeyedValue("14004", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.SPECIAL_PERMANENT_RESIDENT_CERTIFICATE, new KeyedValue("14005", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.DRIVING_HISTORY_CARD, new KeyedValue("14006", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.HEALTH_INSURANCE_CARD, new KeyedValue("14007", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.PHYSICAL_DISABILITY_CERTIFICATE_BOOK, new KeyedValue("14008", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.PHYSICAL_DISABILITY_CERTIFICATE_CARD, new KeyedValue("14009", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.SPECIAL_EDUCATION_BOOK, new KeyedValue("14010", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.SPECIAL_EDUCATION_CARD, new KeyedValue("14011", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.MENTAL_DISABILITY_CERTIFICATE_BOOK, new KeyedValue("14012", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.MENTAL_DISABILITY_CERTIFICATE_CARD, new KeyedValue("14013", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.PENSION_BOOK, new KeyedValue("14014", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.BASIC_PENSION_NUMBER_NOTIFICATION, new KeyedValue("14015", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.PASSPORT_ALL_PERIODS, new KeyedValue("14016", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.BASIC_RESIDENT_REGISTRATION_CARD, new KeyedValue("14017", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.STUDENT_ID_CARD, new KeyedValue("14018", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.STUDENT_NOTEBOOK, new KeyedValue("14019", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.EMPLOYEE_ID_CARD, new KeyedValue("14021", cardCodeMap.mode));
        });
        // Same ten types and suffixes as FRONT_FACE, under prefix 15: for example DRIVER_LICENSE
        // is "15001" and STUDENT_NOTEBOOK is "15019".
        addFlow(DocumentType2.FRONT_BACK_FACE, (cardCodeMap) -> {
            cardCodeMap.put(DocumentType.DRIVER_LICENSE, new KeyedValue("15001", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.MY_NUMBER_CARD, new KeyedValue("15002", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.RESIDENCE_CARD, new KeyedValue("15003", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.PASSPORT, new KeyedValue("15004", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.SPECIAL_PERMANENT_RESIDENT_CERTIFICATE, new KeyedValue("15005", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.DRIVING_HISTORY_CARD, new KeyedValue("15006", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.PASSPORT_ALL_PERIODS, new KeyedValue("15016", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.BASIC_RESIDENT_REGISTRATION_CARD, new KeyedValue("15017", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.STUDENT_ID_CARD, new KeyedValue("15018", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.STUDENT_NOTEBOOK, new KeyedValue("15019", cardCodeMap.mode));
        });
        // Same twenty types and suffixes as FRONT_NO_FACE, under prefix 16: for example
        // DRIVER_LICENSE is "16001" and EMPLOYEE_ID_CARD is "16021".
        addFlow(DocumentType2.FRONT_BACK_NO_FACE, (cardCodeMap) -> {
            cardCodeMap.put(DocumentType.DRIVER_LICENSE, new KeyedValue("16001", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.MY_NUMBER_CARD, new KeyedValue("16002", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.RESIDENCE_CARD, new KeyedValue("16003", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.PASSPORT, new KeyedValue("16004", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.SPECIAL_PERMANENT_RESIDENT_CERTIFICATE, new KeyedValue("16005", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.DRIVING_HISTORY_CARD, new KeyedValue("16006", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.HEALTH_INSURANCE_CARD, new KeyedValue("16007", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.PHYSICAL_DISABILITY_CERTIFICATE_BOOK, new KeyedValue("16008", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.PHYSICAL_DISABILITY_CERTIFICATE_CARD, new KeyedValue("16009", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.SPECIAL_EDUCATION_BOOK, new KeyedValue("16010", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.SPECIAL_EDUCATION_CARD, new KeyedValue("16011", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.MENTAL_DISABILITY_CERTIFICATE_BOOK, new KeyedValue("16012", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.MENTAL_DISABILITY_CERTIFICATE_CARD, new KeyedValue("16013", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.PENSION_BOOK, new KeyedValue("16014", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.BASIC_PENSION_NUMBER_NOTIFICATION, new KeyedValue("16015", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.PASSPORT_ALL_PERIODS, new KeyedValue("16016", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.BASIC_RESIDENT_REGISTRATION_CARD, new KeyedValue("16017", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.STUDENT_ID_CARD, new KeyedValue("16018", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.STUDENT_NOTEBOOK, new KeyedValue("16019", cardCodeMap.mode));
            cardCodeMap.put(DocumentType.EMPLOYEE_ID_CARD, new KeyedValue("16021", cardCodeMap.mode));
        });
    }

    /**
     * Registers one mode. The callback receives a map whose mode field is already flowMode, which
     * is how every KeyedValue the constructor's lambdas build from cardCodeMap.mode ends up tagged
     * with the right mode.
     */
    public final void addFlow(DocumentType2 flowMode, ResultCallback6<CardCodeMap> callback) {
        // Each call creates a fresh map, so no two modes share an entry map and filling one cannot
        // touch another.
        CardCodeMap newCardCodeMap = new CardCodeMap(flowMode);
        // Filling happens before the put. If the callback throws, the mode is never registered and
        // no partly filled map is stored.
        callback.onResult(newCardCodeMap);
        // HashMap.put replaces any map already stored for flowMode, so registering the same mode
        // twice keeps only the second set of entries.
        put(flowMode, newCardCodeMap);
    }

}
