/*
 * Holds 87 constant int arrays of attribute ids and, for some of them, int constants that name a
 * position inside the matching array, so that code reading attribute values can write
 * ATTRS_n_INDEX_k instead of a bare number. Nothing is computed. One static initializer first
 * assigns every index constant, each equal to the number at the end of its name, and then builds
 * every array from literal values. There are no methods and no instance state; the arrays are the
 * only shared state. An index constant is valid only against its own array, because the same id
 * can sit at different positions in different arrays.
 */
package app.resources;

/**
 * Styleable attribute sets: each array lists attribute ids, and the int fields that
 * follow it give the position of an attribute within that array.
 */
public final class ResourceIds
{
    /**
     * Twenty-nine ids in ascending order, with no index constants declared for this set. The id
     * 2130968860 sits here at position 12, while ATTRS_11, ATTRS_20 and ATTRS_34 hold it at 3, 1
     * and 0, so a position found in one set cannot be reused in another.
     */
    public static final int[] ATTRS_1;
    public static final int[] ATTRS_2;
    public static final int[] ATTRS_3;
    /**
     * Holds no ids at all, because it is assigned new int[0]. Its length is 0, so any element read
     * such as ATTRS_4[0] throws ArrayIndexOutOfBoundsException; code that walks it with a
     * length-bounded loop simply does nothing.
     */
    public static final int[] ATTRS_4;
    public static final int[] ATTRS_5;
    public static final int[] ATTRS_6;
    public static final int[] ATTRS_7;
    /**
     * Holds the same six values in the same order as ATTRS_74, but the two are built by separate
     * array expressions. They are different objects: ATTRS_8 == ATTRS_74 is false, while
     * java.util.Arrays.equals on them is true.
     */
    public static final int[] ATTRS_8;
    public static final int[] ATTRS_9;
    public static final int[] ATTRS_10;
    /**
     * Eight ids, and the eight ATTRS_11_INDEX_ constants below cover every position from 0 to 7.
     * For example, ATTRS_11[ATTRS_11_INDEX_3] reads ATTRS_11[3], which is 2130968860.
     */
    public static final int[] ATTRS_11;
    public static final int ATTRS_11_INDEX_0;
    public static final int ATTRS_11_INDEX_1;
    public static final int ATTRS_11_INDEX_2;
    public static final int ATTRS_11_INDEX_3;
    public static final int ATTRS_11_INDEX_4;
    public static final int ATTRS_11_INDEX_5;
    public static final int ATTRS_11_INDEX_6;
    public static final int ATTRS_11_INDEX_7;
    /**
     * Four consecutive-looking ids with no index constants. Nothing here links them to any other
     * set.
     */
    public static final int[] ATTRS_12;
    /**
     * Two ids, both addressed by ATTRS_13_INDEX_0 and ATTRS_13_INDEX_1. Reading
     * ATTRS_13[ATTRS_13_INDEX_1] gives 2130969064.
     */
    public static final int[] ATTRS_13;
    public static final int ATTRS_13_INDEX_0;
    public static final int ATTRS_13_INDEX_1;
    public static final int[] ATTRS_14;
    public static final int[] ATTRS_15;
    public static final int[] ATTRS_16;
    public static final int[] ATTRS_17;
    public static final int[] ATTRS_18;
    /**
     * Five ids, with constants INDEX_0 to INDEX_4 covering the whole array. The highest constant,
     * 4, is length minus one, so every constant stays in bounds.
     */
    public static final int[] ATTRS_19;
    public static final int ATTRS_19_INDEX_0;
    public static final int ATTRS_19_INDEX_1;
    public static final int ATTRS_19_INDEX_2;
    public static final int ATTRS_19_INDEX_3;
    public static final int ATTRS_19_INDEX_4;
    /**
     * Eight ids with a constant for each position. ATTRS_20_INDEX_1 picks 2130968860, the same id
     * that ATTRS_11_INDEX_3 picks from ATTRS_11. The two constants are therefore not
     * interchangeable, even though they reach the same id.
     */
    public static final int[] ATTRS_20;
    public static final int ATTRS_20_INDEX_0;
    public static final int ATTRS_20_INDEX_1;
    public static final int ATTRS_20_INDEX_2;
    public static final int ATTRS_20_INDEX_3;
    public static final int ATTRS_20_INDEX_4;
    public static final int ATTRS_20_INDEX_5;
    public static final int ATTRS_20_INDEX_6;
    public static final int ATTRS_20_INDEX_7;
    /**
     * Twelve ids in ascending order with no index constants. Its first two entries, 2130968641 and
     * 2130968860, also open ATTRS_20 at positions 0 and 1.
     */
    public static final int[] ATTRS_21;
    /**
     * Eleven ids, but constants exist only for positions 0 through 9. The final entry, 2130969232
     * at position 10, is reachable only by a literal index or by searching the array.
     * ATTRS_22[ATTRS_22_INDEX_9] gives 2130969229.
     */
    public static final int[] ATTRS_22;
    public static final int ATTRS_22_INDEX_0;
    public static final int ATTRS_22_INDEX_1;
    public static final int ATTRS_22_INDEX_2;
    public static final int ATTRS_22_INDEX_3;
    public static final int ATTRS_22_INDEX_4;
    public static final int ATTRS_22_INDEX_5;
    public static final int ATTRS_22_INDEX_6;
    public static final int ATTRS_22_INDEX_7;
    public static final int ATTRS_22_INDEX_8;
    public static final int ATTRS_22_INDEX_9;
    public static final int[] ATTRS_23;
    /**
     * Thirteen ids, and the single constant declared for this set is ATTRS_24_INDEX_3. ATTRS_24[3]
     * is 2130968695, counting 16843071 at 0, 16843072 at 1 and 2130968694 at 2.
     */
    public static final int[] ATTRS_24;
    public static final int ATTRS_24_INDEX_3;
    /**
     * Forty ids, the ids running up to position 8 on the first line and eight per line after that.
     * Constants cover positions 0, 2 through 35 and 37 through 39, and 39 is the last valid
     * position. Worked example: ATTRS_25[ATTRS_25_INDEX_4] is ATTRS_25[4], which is 16843087.
     */
    public static final int[] ATTRS_25;
    public static final int ATTRS_25_INDEX_0;
    public static final int ATTRS_25_INDEX_2;
    public static final int ATTRS_25_INDEX_3;
    public static final int ATTRS_25_INDEX_4;
    public static final int ATTRS_25_INDEX_5;
    public static final int ATTRS_25_INDEX_6;
    public static final int ATTRS_25_INDEX_7;
    public static final int ATTRS_25_INDEX_8;
    public static final int ATTRS_25_INDEX_9;
    public static final int ATTRS_25_INDEX_10;
    public static final int ATTRS_25_INDEX_11;
    public static final int ATTRS_25_INDEX_12;
    public static final int ATTRS_25_INDEX_13;
    public static final int ATTRS_25_INDEX_14;
    public static final int ATTRS_25_INDEX_15;
    public static final int ATTRS_25_INDEX_16;
    public static final int ATTRS_25_INDEX_17;
    public static final int ATTRS_25_INDEX_18;
    public static final int ATTRS_25_INDEX_19;
    public static final int ATTRS_25_INDEX_20;
    public static final int ATTRS_25_INDEX_21;
    public static final int ATTRS_25_INDEX_22;
    public static final int ATTRS_25_INDEX_23;
    public static final int ATTRS_25_INDEX_24;
    public static final int ATTRS_25_INDEX_25;
    public static final int ATTRS_25_INDEX_26;
    public static final int ATTRS_25_INDEX_27;
    public static final int ATTRS_25_INDEX_28;
    public static final int ATTRS_25_INDEX_29;
    public static final int ATTRS_25_INDEX_30;
    public static final int ATTRS_25_INDEX_31;
    public static final int ATTRS_25_INDEX_32;
    public static final int ATTRS_25_INDEX_33;
    public static final int ATTRS_25_INDEX_34;
    public static final int ATTRS_25_INDEX_35;
    public static final int ATTRS_25_INDEX_37;
    public static final int ATTRS_25_INDEX_38;
    public static final int ATTRS_25_INDEX_39;
    /**
     * Six ids with constants for all six positions. ATTRS_26[ATTRS_26_INDEX_5] reads the last
     * entry, 2130969244, which is also the second entry of ATTRS_50.
     */
    public static final int[] ATTRS_26;
    public static final int ATTRS_26_INDEX_0;
    public static final int ATTRS_26_INDEX_1;
    public static final int ATTRS_26_INDEX_2;
    public static final int ATTRS_26_INDEX_3;
    public static final int ATTRS_26_INDEX_4;
    public static final int ATTRS_26_INDEX_5;
    public static final int[] ATTRS_27;
    public static final int[] ATTRS_28;
    public static final int[] ATTRS_29;
    public static final int[] ATTRS_30;
    public static final int[] ATTRS_31;
    public static final int[] ATTRS_32;
    public static final int[] ATTRS_33;
    /**
     * Five ids, with constants for positions 1 to 4 only. Position 0 holds 2130968860, and
     * ATTRS_34[ATTRS_34_INDEX_1] gives 2130968893.
     */
    public static final int[] ATTRS_34;
    public static final int ATTRS_34_INDEX_1;
    public static final int ATTRS_34_INDEX_2;
    public static final int ATTRS_34_INDEX_3;
    public static final int ATTRS_34_INDEX_4;
    /**
     * Two ids, fully covered by INDEX_0 and INDEX_1. Its first id, 2130968649, is also the only
     * entry of ATTRS_37, so ATTRS_35_INDEX_0 and ATTRS_37_INDEX_0 both reach it at position 0 of
     * their own arrays.
     */
    public static final int[] ATTRS_35;
    public static final int ATTRS_35_INDEX_0;
    public static final int ATTRS_35_INDEX_1;
    /**
     * Sixteen ids, with constants for positions 0 through 11 plus 14 and 15. Positions 12 and 13
     * hold 2130969229 and 2130969232. ATTRS_36[ATTRS_36_INDEX_15] reads the final entry,
     * 2130969372.
     */
    public static final int[] ATTRS_36;
    public static final int ATTRS_36_INDEX_0;
    public static final int ATTRS_36_INDEX_1;
    public static final int ATTRS_36_INDEX_2;
    public static final int ATTRS_36_INDEX_3;
    public static final int ATTRS_36_INDEX_4;
    public static final int ATTRS_36_INDEX_5;
    public static final int ATTRS_36_INDEX_6;
    public static final int ATTRS_36_INDEX_7;
    public static final int ATTRS_36_INDEX_8;
    public static final int ATTRS_36_INDEX_9;
    public static final int ATTRS_36_INDEX_10;
    public static final int ATTRS_36_INDEX_11;
    public static final int ATTRS_36_INDEX_14;
    public static final int ATTRS_36_INDEX_15;
    public static final int[] ATTRS_37;
    public static final int ATTRS_37_INDEX_0;
    public static final int[] ATTRS_38;
    public static final int ATTRS_38_INDEX_0;
    public static final int ATTRS_38_INDEX_1;
    public static final int[] ATTRS_39;
    public static final int[] ATTRS_40;
    public static final int[] ATTRS_41;
    public static final int ATTRS_41_INDEX_0;
    public static final int ATTRS_41_INDEX_1;
    public static final int ATTRS_41_INDEX_2;
    public static final int[] ATTRS_42;
    public static final int[] ATTRS_43;
    public static final int[] ATTRS_44;
    public static final int[] ATTRS_45;
    public static final int[] ATTRS_46;
    public static final int[] ATTRS_47;
    public static final int[] ATTRS_48;
    /**
     * Twenty ids, with constants for positions 0 through 15 plus 18 and 19. Positions 16 and 17
     * hold 2130969229 and 2130969232. The first four entries, 16843191 through 16843194, are the
     * same as the first four of ATTRS_52, so indexes 0 to 3 of either set reach the same ids.
     */
    public static final int[] ATTRS_49;
    public static final int ATTRS_49_INDEX_0;
    public static final int ATTRS_49_INDEX_1;
    public static final int ATTRS_49_INDEX_2;
    public static final int ATTRS_49_INDEX_3;
    public static final int ATTRS_49_INDEX_4;
    public static final int ATTRS_49_INDEX_5;
    public static final int ATTRS_49_INDEX_6;
    public static final int ATTRS_49_INDEX_7;
    public static final int ATTRS_49_INDEX_8;
    public static final int ATTRS_49_INDEX_9;
    public static final int ATTRS_49_INDEX_10;
    public static final int ATTRS_49_INDEX_11;
    public static final int ATTRS_49_INDEX_12;
    public static final int ATTRS_49_INDEX_13;
    public static final int ATTRS_49_INDEX_14;
    public static final int ATTRS_49_INDEX_15;
    public static final int ATTRS_49_INDEX_18;
    public static final int ATTRS_49_INDEX_19;
    public static final int[] ATTRS_50;
    /**
     * Nine ids, with constants for positions 1 through 8 only. ATTRS_51[ATTRS_51_INDEX_8] reads
     * the last entry, 2130969395, and position 0 holds 16843277.
     */
    public static final int[] ATTRS_51;
    public static final int ATTRS_51_INDEX_1;
    public static final int ATTRS_51_INDEX_2;
    public static final int ATTRS_51_INDEX_3;
    public static final int ATTRS_51_INDEX_4;
    public static final int ATTRS_51_INDEX_5;
    public static final int ATTRS_51_INDEX_6;
    public static final int ATTRS_51_INDEX_7;
    public static final int ATTRS_51_INDEX_8;
    public static final int[] ATTRS_52;
    public static final int ATTRS_52_INDEX_0;
    public static final int ATTRS_52_INDEX_1;
    public static final int ATTRS_52_INDEX_2;
    public static final int ATTRS_52_INDEX_3;
    public static final int ATTRS_52_INDEX_4;
    public static final int ATTRS_52_INDEX_5;
    public static final int ATTRS_52_INDEX_6;
    public static final int ATTRS_52_INDEX_7;
    public static final int ATTRS_52_INDEX_8;
    public static final int ATTRS_52_INDEX_9;
    /**
     * Ten ids, with constants for positions 0 through 4, 8 and 9. Positions 5, 6 and 7 hold
     * 2130969229, 2130969232 and 2130969265, so only literal indexes reach them.
     */
    public static final int[] ATTRS_53;
    public static final int ATTRS_53_INDEX_0;
    public static final int ATTRS_53_INDEX_1;
    public static final int ATTRS_53_INDEX_2;
    public static final int ATTRS_53_INDEX_3;
    public static final int ATTRS_53_INDEX_4;
    public static final int ATTRS_53_INDEX_8;
    public static final int ATTRS_53_INDEX_9;
    public static final int[] ATTRS_54;
    public static final int ATTRS_54_INDEX_0;
    public static final int ATTRS_54_INDEX_1;
    /**
     * A one-element set holding 2130969373. ATTRS_77 holds the same single value and ATTRS_54
     * holds it at position 1, which gives three separate arrays that all contain this id.
     */
    public static final int[] ATTRS_55;
    public static final int ATTRS_55_INDEX_0;
    public static final int[] ATTRS_56;
    public static final int ATTRS_56_INDEX_0;
    public static final int ATTRS_56_INDEX_1;
    /**
     * Two ids, 16844159 and 2130969068. ATTRS_58 is the same pair with 16842804 placed in front.
     * Every position is therefore shifted by one: 16844159 is at ATTRS_57_INDEX_0 but at
     * ATTRS_58_INDEX_1.
     */
    public static final int[] ATTRS_57;
    public static final int ATTRS_57_INDEX_0;
    public static final int ATTRS_57_INDEX_1;
    public static final int[] ATTRS_58;
    public static final int ATTRS_58_INDEX_0;
    public static final int ATTRS_58_INDEX_1;
    public static final int ATTRS_58_INDEX_2;
    public static final int[] ATTRS_59;
    public static final int[] ATTRS_60;
    public static final int[] ATTRS_61;
    public static final int[] ATTRS_62;
    public static final int[] ATTRS_63;
    public static final int[] ATTRS_64;
    public static final int[] ATTRS_65;
    public static final int[] ATTRS_66;
    public static final int[] ATTRS_67;
    public static final int[] ATTRS_68;
    public static final int ATTRS_68_INDEX_0;
    /**
     * Seventeen ids in ascending order, with no index constants declared.
     */
    public static final int[] ATTRS_69;
    public static final int[] ATTRS_70;
    public static final int ATTRS_70_INDEX_0;
    public static final int ATTRS_70_INDEX_1;
    public static final int ATTRS_70_INDEX_2;
    public static final int ATTRS_70_INDEX_3;
    public static final int ATTRS_70_INDEX_4;
    public static final int ATTRS_70_INDEX_5;
    public static final int ATTRS_70_INDEX_6;
    public static final int ATTRS_70_INDEX_7;
    public static final int ATTRS_70_INDEX_8;
    public static final int ATTRS_70_INDEX_9;
    /**
     * Ten ids with a constant for each position 0 to 9. The values step by one except between
     * 2130968796 at position 4 and 2130968798 at position 5. Each array's constants are tied to
     * positions rather than values, which is why a constant stays correct no matter how large the
     * value gaps are.
     */
    public static final int[] ATTRS_71;
    public static final int[] ATTRS_72;
    public static final int ATTRS_72_INDEX_0;
    public static final int ATTRS_72_INDEX_1;
    public static final int ATTRS_72_INDEX_2;
    public static final int ATTRS_72_INDEX_3;
    public static final int ATTRS_72_INDEX_4;
    public static final int ATTRS_72_INDEX_5;
    public static final int[] ATTRS_73;
    public static final int[] ATTRS_74;
    public static final int[] ATTRS_75;
    public static final int[] ATTRS_76;
    public static final int[] ATTRS_77;
    public static final int[] ATTRS_78;
    public static final int ATTRS_78_INDEX_0;
    public static final int ATTRS_78_INDEX_1;
    public static final int ATTRS_78_INDEX_2;
    /**
     * Twenty-five ids with constants for all positions 0 to 24. ATTRS_79[ATTRS_79_INDEX_24] is the
     * last entry, 2130969309. The values rise by one from 2130969284 to 2130969305, then continue
     * at 2130969307.
     */
    public static final int[] ATTRS_79;
    public static final int ATTRS_79_INDEX_0;
    public static final int ATTRS_79_INDEX_1;
    public static final int ATTRS_79_INDEX_2;
    public static final int ATTRS_79_INDEX_3;
    public static final int ATTRS_79_INDEX_4;
    public static final int ATTRS_79_INDEX_5;
    public static final int ATTRS_79_INDEX_6;
    public static final int ATTRS_79_INDEX_7;
    public static final int ATTRS_79_INDEX_8;
    public static final int ATTRS_79_INDEX_9;
    public static final int ATTRS_79_INDEX_10;
    public static final int ATTRS_79_INDEX_11;
    public static final int ATTRS_79_INDEX_12;
    public static final int ATTRS_79_INDEX_13;
    public static final int ATTRS_79_INDEX_14;
    public static final int ATTRS_79_INDEX_15;
    public static final int ATTRS_79_INDEX_16;
    public static final int ATTRS_79_INDEX_17;
    public static final int ATTRS_79_INDEX_18;
    public static final int ATTRS_79_INDEX_19;
    public static final int ATTRS_79_INDEX_20;
    public static final int ATTRS_79_INDEX_21;
    public static final int ATTRS_79_INDEX_22;
    public static final int ATTRS_79_INDEX_23;
    public static final int ATTRS_79_INDEX_24;
    /**
     * Sixteen ids, with constants for positions 0 through 10 plus 12 and 14. Positions 11, 13 and
     * 15 hold 16844165, 2130968922 and 2130969337.
     */
    public static final int[] ATTRS_80;
    public static final int ATTRS_80_INDEX_0;
    public static final int ATTRS_80_INDEX_1;
    public static final int ATTRS_80_INDEX_2;
    public static final int ATTRS_80_INDEX_3;
    public static final int ATTRS_80_INDEX_4;
    public static final int ATTRS_80_INDEX_5;
    public static final int ATTRS_80_INDEX_6;
    public static final int ATTRS_80_INDEX_7;
    public static final int ATTRS_80_INDEX_8;
    public static final int ATTRS_80_INDEX_9;
    public static final int ATTRS_80_INDEX_10;
    public static final int ATTRS_80_INDEX_12;
    public static final int ATTRS_80_INDEX_14;
    /**
     * Fifty ids, the largest set here with index constants. Constants cover positions 0 through 42
     * and 45 through 49. Positions 43 and 44 hold 2130969229 and 2130969232, and
     * ATTRS_81[ATTRS_81_INDEX_49] reads the final entry, 2130969261.
     */
    public static final int[] ATTRS_81;
    public static final int ATTRS_81_INDEX_0;
    public static final int ATTRS_81_INDEX_1;
    public static final int ATTRS_81_INDEX_2;
    public static final int ATTRS_81_INDEX_3;
    public static final int ATTRS_81_INDEX_4;
    public static final int ATTRS_81_INDEX_5;
    public static final int ATTRS_81_INDEX_6;
    public static final int ATTRS_81_INDEX_7;
    public static final int ATTRS_81_INDEX_8;
    public static final int ATTRS_81_INDEX_9;
    public static final int ATTRS_81_INDEX_10;
    public static final int ATTRS_81_INDEX_11;
    public static final int ATTRS_81_INDEX_12;
    public static final int ATTRS_81_INDEX_13;
    public static final int ATTRS_81_INDEX_14;
    public static final int ATTRS_81_INDEX_15;
    public static final int ATTRS_81_INDEX_16;
    public static final int ATTRS_81_INDEX_17;
    public static final int ATTRS_81_INDEX_18;
    public static final int ATTRS_81_INDEX_19;
    public static final int ATTRS_81_INDEX_20;
    public static final int ATTRS_81_INDEX_21;
    public static final int ATTRS_81_INDEX_22;
    public static final int ATTRS_81_INDEX_23;
    public static final int ATTRS_81_INDEX_24;
    public static final int ATTRS_81_INDEX_25;
    public static final int ATTRS_81_INDEX_26;
    public static final int ATTRS_81_INDEX_27;
    public static final int ATTRS_81_INDEX_28;
    public static final int ATTRS_81_INDEX_29;
    public static final int ATTRS_81_INDEX_30;
    public static final int ATTRS_81_INDEX_31;
    public static final int ATTRS_81_INDEX_32;
    public static final int ATTRS_81_INDEX_33;
    public static final int ATTRS_81_INDEX_34;
    public static final int ATTRS_81_INDEX_35;
    public static final int ATTRS_81_INDEX_36;
    public static final int ATTRS_81_INDEX_37;
    public static final int ATTRS_81_INDEX_38;
    public static final int ATTRS_81_INDEX_39;
    public static final int ATTRS_81_INDEX_40;
    public static final int ATTRS_81_INDEX_41;
    public static final int ATTRS_81_INDEX_42;
    public static final int ATTRS_81_INDEX_45;
    public static final int ATTRS_81_INDEX_46;
    public static final int ATTRS_81_INDEX_47;
    public static final int ATTRS_81_INDEX_48;
    public static final int ATTRS_81_INDEX_49;
    /**
     * Three ids covered by INDEX_0 to INDEX_2. Position 0 is 16842804, which also opens ATTRS_16,
     * ATTRS_17, ATTRS_25 and ATTRS_58.
     */
    public static final int[] ATTRS_82;
    public static final int ATTRS_82_INDEX_0;
    public static final int ATTRS_82_INDEX_1;
    public static final int ATTRS_82_INDEX_2;
    /**
     * Thirty ids in ascending order with no index constants. Its run 2130968777 to 2130968782 at
     * positions 5 to 10 also appears in ATTRS_1 at positions 3 to 8.
     */
    public static final int[] ATTRS_83;
    public static final int[] ATTRS_84;
    public static final int[] ATTRS_85;
    public static final int[] ATTRS_86;
    public static final int[] ATTRS_87;

    /**
     * All fields are blank finals. Java requires each to be assigned exactly once in this block
     * before class initialization ends, and it rejects code that reads one before that assignment.
     * Because the values are set here rather than at the declaration, the INDEX constants are not
     * compile-time constants. Other classes therefore read them at run time, which first triggers
     * this initializer, and cannot use them as switch case labels.
     */
    static
    {
        // Every index constant is set to the literal number at the end of its own name, so
        // ATTRS_n_INDEX_k always equals k. Renaming or reordering entries in an array therefore
        // means changing these assignments by hand as well.
        ATTRS_11_INDEX_0 = 0;
        ATTRS_11_INDEX_1 = 1;
        ATTRS_11_INDEX_2 = 2;
        ATTRS_11_INDEX_3 = 3;
        ATTRS_11_INDEX_4 = 4;
        ATTRS_11_INDEX_5 = 5;
        ATTRS_11_INDEX_6 = 6;
        ATTRS_11_INDEX_7 = 7;
        ATTRS_13_INDEX_0 = 0;
        ATTRS_13_INDEX_1 = 1;
        ATTRS_19_INDEX_0 = 0;
        ATTRS_19_INDEX_1 = 1;
        ATTRS_19_INDEX_2 = 2;
        ATTRS_19_INDEX_3 = 3;
        ATTRS_19_INDEX_4 = 4;
        ATTRS_20_INDEX_0 = 0;
        ATTRS_20_INDEX_1 = 1;
        ATTRS_20_INDEX_2 = 2;
        ATTRS_20_INDEX_3 = 3;
        ATTRS_20_INDEX_4 = 4;
        ATTRS_20_INDEX_5 = 5;
        ATTRS_20_INDEX_6 = 6;
        ATTRS_20_INDEX_7 = 7;
        ATTRS_22_INDEX_0 = 0;
        ATTRS_22_INDEX_1 = 1;
        ATTRS_22_INDEX_2 = 2;
        ATTRS_22_INDEX_3 = 3;
        ATTRS_22_INDEX_4 = 4;
        ATTRS_22_INDEX_5 = 5;
        ATTRS_22_INDEX_6 = 6;
        ATTRS_22_INDEX_7 = 7;
        ATTRS_22_INDEX_8 = 8;
        ATTRS_22_INDEX_9 = 9;
        // The only position constant for ATTRS_24. The value 3 is below that array's length of 13,
        // so it is always in bounds.
        ATTRS_24_INDEX_3 = 3;
        // Starts the ATTRS_25 positions. The sequence moves from 0 straight to 2 and from 35
        // straight to 37, which matches the declared constants.
        ATTRS_25_INDEX_0 = 0;
        ATTRS_25_INDEX_2 = 2;
        ATTRS_25_INDEX_3 = 3;
        ATTRS_25_INDEX_4 = 4;
        ATTRS_25_INDEX_5 = 5;
        ATTRS_25_INDEX_6 = 6;
        ATTRS_25_INDEX_7 = 7;
        ATTRS_25_INDEX_8 = 8;
        ATTRS_25_INDEX_9 = 9;
        ATTRS_25_INDEX_10 = 10;
        ATTRS_25_INDEX_11 = 11;
        ATTRS_25_INDEX_12 = 12;
        ATTRS_25_INDEX_13 = 13;
        ATTRS_25_INDEX_14 = 14;
        ATTRS_25_INDEX_15 = 15;
        ATTRS_25_INDEX_16 = 16;
        ATTRS_25_INDEX_17 = 17;
        ATTRS_25_INDEX_18 = 18;
        ATTRS_25_INDEX_19 = 19;
        ATTRS_25_INDEX_20 = 20;
        ATTRS_25_INDEX_21 = 21;
        ATTRS_25_INDEX_22 = 22;
        ATTRS_25_INDEX_23 = 23;
        ATTRS_25_INDEX_24 = 24;
        ATTRS_25_INDEX_25 = 25;
        ATTRS_25_INDEX_26 = 26;
        ATTRS_25_INDEX_27 = 27;
        ATTRS_25_INDEX_28 = 28;
        ATTRS_25_INDEX_29 = 29;
        ATTRS_25_INDEX_30 = 30;
        ATTRS_25_INDEX_31 = 31;
        ATTRS_25_INDEX_32 = 32;
        ATTRS_25_INDEX_33 = 33;
        ATTRS_25_INDEX_34 = 34;
        ATTRS_25_INDEX_35 = 35;
        ATTRS_25_INDEX_37 = 37;
        ATTRS_25_INDEX_38 = 38;
        ATTRS_25_INDEX_39 = 39;
        ATTRS_26_INDEX_0 = 0;
        ATTRS_26_INDEX_1 = 1;
        ATTRS_26_INDEX_2 = 2;
        ATTRS_26_INDEX_3 = 3;
        ATTRS_26_INDEX_4 = 4;
        ATTRS_26_INDEX_5 = 5;
        ATTRS_34_INDEX_1 = 1;
        ATTRS_34_INDEX_2 = 2;
        ATTRS_34_INDEX_3 = 3;
        ATTRS_34_INDEX_4 = 4;
        ATTRS_35_INDEX_0 = 0;
        ATTRS_35_INDEX_1 = 1;
        ATTRS_36_INDEX_0 = 0;
        ATTRS_36_INDEX_1 = 1;
        ATTRS_36_INDEX_2 = 2;
        ATTRS_36_INDEX_3 = 3;
        ATTRS_36_INDEX_4 = 4;
        ATTRS_36_INDEX_5 = 5;
        ATTRS_36_INDEX_6 = 6;
        ATTRS_36_INDEX_7 = 7;
        ATTRS_36_INDEX_8 = 8;
        ATTRS_36_INDEX_9 = 9;
        ATTRS_36_INDEX_10 = 10;
        ATTRS_36_INDEX_11 = 11;
        ATTRS_36_INDEX_14 = 14;
        ATTRS_36_INDEX_15 = 15;
        ATTRS_37_INDEX_0 = 0;
        ATTRS_38_INDEX_0 = 0;
        ATTRS_38_INDEX_1 = 1;
        ATTRS_41_INDEX_0 = 0;
        ATTRS_41_INDEX_1 = 1;
        ATTRS_41_INDEX_2 = 2;
        ATTRS_49_INDEX_0 = 0;
        ATTRS_49_INDEX_1 = 1;
        ATTRS_49_INDEX_2 = 2;
        ATTRS_49_INDEX_3 = 3;
        ATTRS_49_INDEX_4 = 4;
        ATTRS_49_INDEX_5 = 5;
        ATTRS_49_INDEX_6 = 6;
        ATTRS_49_INDEX_7 = 7;
        ATTRS_49_INDEX_8 = 8;
        ATTRS_49_INDEX_9 = 9;
        ATTRS_49_INDEX_10 = 10;
        ATTRS_49_INDEX_11 = 11;
        ATTRS_49_INDEX_12 = 12;
        ATTRS_49_INDEX_13 = 13;
        ATTRS_49_INDEX_14 = 14;
        ATTRS_49_INDEX_15 = 15;
        ATTRS_49_INDEX_18 = 18;
        ATTRS_49_INDEX_19 = 19;
        ATTRS_51_INDEX_1 = 1;
        ATTRS_51_INDEX_2 = 2;
        ATTRS_51_INDEX_3 = 3;
        ATTRS_51_INDEX_4 = 4;
        ATTRS_51_INDEX_5 = 5;
        ATTRS_51_INDEX_6 = 6;
        ATTRS_51_INDEX_7 = 7;
        ATTRS_51_INDEX_8 = 8;
        ATTRS_52_INDEX_0 = 0;
        ATTRS_52_INDEX_1 = 1;
        ATTRS_52_INDEX_2 = 2;
        ATTRS_52_INDEX_3 = 3;
        ATTRS_52_INDEX_4 = 4;
        ATTRS_52_INDEX_5 = 5;
        ATTRS_52_INDEX_6 = 6;
        ATTRS_52_INDEX_7 = 7;
        ATTRS_52_INDEX_8 = 8;
        ATTRS_52_INDEX_9 = 9;
        ATTRS_53_INDEX_0 = 0;
        ATTRS_53_INDEX_1 = 1;
        ATTRS_53_INDEX_2 = 2;
        ATTRS_53_INDEX_3 = 3;
        ATTRS_53_INDEX_4 = 4;
        ATTRS_53_INDEX_8 = 8;
        ATTRS_53_INDEX_9 = 9;
        ATTRS_54_INDEX_0 = 0;
        ATTRS_54_INDEX_1 = 1;
        ATTRS_55_INDEX_0 = 0;
        ATTRS_56_INDEX_0 = 0;
        ATTRS_56_INDEX_1 = 1;
        ATTRS_57_INDEX_0 = 0;
        ATTRS_57_INDEX_1 = 1;
        ATTRS_58_INDEX_0 = 0;
        ATTRS_58_INDEX_1 = 1;
        ATTRS_58_INDEX_2 = 2;
        // ATTRS_68 has a single element, so 0 is the only position its constant could hold.
        ATTRS_68_INDEX_0 = 0;
        ATTRS_70_INDEX_0 = 0;
        ATTRS_70_INDEX_1 = 1;
        ATTRS_70_INDEX_2 = 2;
        ATTRS_70_INDEX_3 = 3;
        ATTRS_70_INDEX_4 = 4;
        ATTRS_70_INDEX_5 = 5;
        ATTRS_70_INDEX_6 = 6;
        ATTRS_70_INDEX_7 = 7;
        ATTRS_70_INDEX_8 = 8;
        ATTRS_70_INDEX_9 = 9;
        ATTRS_72_INDEX_0 = 0;
        ATTRS_72_INDEX_1 = 1;
        ATTRS_72_INDEX_2 = 2;
        ATTRS_72_INDEX_3 = 3;
        ATTRS_72_INDEX_4 = 4;
        ATTRS_72_INDEX_5 = 5;
        ATTRS_78_INDEX_0 = 0;
        ATTRS_78_INDEX_1 = 1;
        ATTRS_78_INDEX_2 = 2;
        ATTRS_79_INDEX_0 = 0;
        ATTRS_79_INDEX_1 = 1;
        ATTRS_79_INDEX_2 = 2;
        ATTRS_79_INDEX_3 = 3;
        ATTRS_79_INDEX_4 = 4;
        ATTRS_79_INDEX_5 = 5;
        ATTRS_79_INDEX_6 = 6;
        ATTRS_79_INDEX_7 = 7;
        ATTRS_79_INDEX_8 = 8;
        ATTRS_79_INDEX_9 = 9;
        ATTRS_79_INDEX_10 = 10;
        ATTRS_79_INDEX_11 = 11;
        ATTRS_79_INDEX_12 = 12;
        ATTRS_79_INDEX_13 = 13;
        ATTRS_79_INDEX_14 = 14;
        ATTRS_79_INDEX_15 = 15;
        ATTRS_79_INDEX_16 = 16;
        ATTRS_79_INDEX_17 = 17;
        ATTRS_79_INDEX_18 = 18;
        ATTRS_79_INDEX_19 = 19;
        ATTRS_79_INDEX_20 = 20;
        ATTRS_79_INDEX_21 = 21;
        ATTRS_79_INDEX_22 = 22;
        ATTRS_79_INDEX_23 = 23;
        ATTRS_79_INDEX_24 = 24;
        ATTRS_80_INDEX_0 = 0;
        ATTRS_80_INDEX_1 = 1;
        ATTRS_80_INDEX_2 = 2;
        ATTRS_80_INDEX_3 = 3;
        ATTRS_80_INDEX_4 = 4;
        ATTRS_80_INDEX_5 = 5;
        ATTRS_80_INDEX_6 = 6;
        ATTRS_80_INDEX_7 = 7;
        ATTRS_80_INDEX_8 = 8;
        ATTRS_80_INDEX_9 = 9;
        ATTRS_80_INDEX_10 = 10;
        ATTRS_80_INDEX_12 = 12;
        ATTRS_80_INDEX_14 = 14;
        // ATTRS_81 positions run from 0 to 49 and skip 43 and 44. The highest value, 49, equals
        // the array length of 50 minus one.
        ATTRS_81_INDEX_0 = 0;
        ATTRS_81_INDEX_1 = 1;
        ATTRS_81_INDEX_2 = 2;
        ATTRS_81_INDEX_3 = 3;
        ATTRS_81_INDEX_4 = 4;
        ATTRS_81_INDEX_5 = 5;
        ATTRS_81_INDEX_6 = 6;
        ATTRS_81_INDEX_7 = 7;
        ATTRS_81_INDEX_8 = 8;
        ATTRS_81_INDEX_9 = 9;
        ATTRS_81_INDEX_10 = 10;
        ATTRS_81_INDEX_11 = 11;
        ATTRS_81_INDEX_12 = 12;
        ATTRS_81_INDEX_13 = 13;
        ATTRS_81_INDEX_14 = 14;
        ATTRS_81_INDEX_15 = 15;
        ATTRS_81_INDEX_16 = 16;
        ATTRS_81_INDEX_17 = 17;
        ATTRS_81_INDEX_18 = 18;
        ATTRS_81_INDEX_19 = 19;
        ATTRS_81_INDEX_20 = 20;
        ATTRS_81_INDEX_21 = 21;
        ATTRS_81_INDEX_22 = 22;
        ATTRS_81_INDEX_23 = 23;
        ATTRS_81_INDEX_24 = 24;
        ATTRS_81_INDEX_25 = 25;
        ATTRS_81_INDEX_26 = 26;
        ATTRS_81_INDEX_27 = 27;
        ATTRS_81_INDEX_28 = 28;
        ATTRS_81_INDEX_29 = 29;
        ATTRS_81_INDEX_30 = 30;
        ATTRS_81_INDEX_31 = 31;
        ATTRS_81_INDEX_32 = 32;
        ATTRS_81_INDEX_33 = 33;
        ATTRS_81_INDEX_34 = 34;
        ATTRS_81_INDEX_35 = 35;
        ATTRS_81_INDEX_36 = 36;
        ATTRS_81_INDEX_37 = 37;
        ATTRS_81_INDEX_38 = 38;
        ATTRS_81_INDEX_39 = 39;
        ATTRS_81_INDEX_40 = 40;
        ATTRS_81_INDEX_41 = 41;
        ATTRS_81_INDEX_42 = 42;
        ATTRS_81_INDEX_45 = 45;
        ATTRS_81_INDEX_46 = 46;
        ATTRS_81_INDEX_47 = 47;
        ATTRS_81_INDEX_48 = 48;
        ATTRS_81_INDEX_49 = 49;
        ATTRS_82_INDEX_0 = 0;
        ATTRS_82_INDEX_1 = 1;
        ATTRS_82_INDEX_2 = 2;
        // Arrays are built after all index constants are assigned. Since no constant depends on an
        // array, this order could swap without effect. The final modifier fixes only the array
        // reference: the elements stay writable, and every reader shares the same array object, so
        // a write to any element would be seen everywhere.
        ATTRS_1 = (new int [] {
            2130968632, 2130968639, 2130968640, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781,
            2130968782, 2130968809, 2130968839, 2130968840, 2130968860, 2130968928, 2130968935, 2130968942,
            2130968943, 2130968945, 2130968957, 2130968981, 2130969099, 2130969157, 2130969200, 2130969205,
            2130969206, 2130969275, 2130969278, 2130969350, 2130969360
        });
        ATTRS_2 = (new int [] {
            16842931
        });
        ATTRS_3 = (new int [] {
            16843071
        });
        // An empty array rather than null. Reading ATTRS_4.length gives 0 instead of throwing
        // NullPointerException.
        ATTRS_4 = new int[0];
        ATTRS_5 = (new int [] {
            2130968632, 2130968639, 2130968741, 2130968928, 2130969278, 2130969360
        });
        ATTRS_6 = (new int [] {
            2130968884, 2130968960
        });
        ATTRS_7 = (new int [] {
            16842994, 2130968687, 2130968688, 2130969087, 2130969088, 2130969154, 2130969239, 2130969242
        });
        ATTRS_8 = (new int [] {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
        });
        ATTRS_9 = (new int [] {
            16842960, 16843161
        });
        ATTRS_10 = (new int [] {
            16843161, 16843849, 16843850, 16843851
        });
        ATTRS_11 = (new int [] {
            16842964, 16843919, 16844096, 2130968860, 2130968885, 2130969066, 2130969067, 2130969269
        });
        ATTRS_12 = (new int [] {
            2130969263, 2130969264, 2130969266, 2130969267
        });
        ATTRS_13 = (new int [] {
            2130969063, 2130969064
        });
        ATTRS_14 = (new int [] {
            16843033, 2130969255, 2130969348, 2130969349
        });
        ATTRS_15 = (new int [] {
            16843074, 2130969345, 2130969346, 2130969347
        });
        ATTRS_16 = (new int [] {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
        });
        ATTRS_17 = (new int [] {
            16842804, 2130968627, 2130968628, 2130968629, 2130968630, 2130968631, 2130968845, 2130968846,
            2130968847, 2130968848, 2130968850, 2130968851, 2130968852, 2130968853, 2130968910, 2130968913,
            2130968922, 2130969002, 2130969068, 2130969310, 2130969337
        });
        // The largest set in the class, sixteen lines of ascending ids, with no index constants
        // declared for it.
        ATTRS_18 = (new int [] {
            16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581,
            2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590,
            2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
            2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
            2130968607, 2130968608, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968626,
            2130968663, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968690, 2130968691,
            2130968704, 2130968711, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752,
            2130968753, 2130968762, 2130968763, 2130968771, 2130968790, 2130968836, 2130968837, 2130968838,
            2130968841, 2130968843, 2130968855, 2130968856, 2130968857, 2130968858, 2130968859, 2130968942,
            2130968956, 2130969083, 2130969084, 2130969085, 2130969086, 2130969089, 2130969090, 2130969091,
            2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969172, 2130969173,
            2130969174, 2130969199, 2130969201, 2130969209, 2130969211, 2130969212, 2130969213, 2130969225,
            2130969226, 2130969227, 2130969228, 2130969251, 2130969252, 2130969282, 2130969321, 2130969323,
            2130969324, 2130969325, 2130969327, 2130969328, 2130969329, 2130969330, 2130969333, 2130969334,
            2130969362, 2130969363, 2130969364, 2130969365, 2130969374, 2130969383, 2130969384, 2130969385,
            2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392
        });
        ATTRS_19 = (new int [] {
            2130968633, 2130968643, 2130968645, 2130969143, 2130969159
        });
        ATTRS_20 = (new int [] {
            2130968641, 2130968860, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968936
        });
        ATTRS_21 = (new int [] {
            2130968641, 2130968860, 2130968973, 2130968976, 2130968978, 2130968979, 2130968982, 2130968994,
            2130968995, 2130968996, 2130968999, 2130969148
        });
        ATTRS_22 = (new int [] {
            16843840, 2130968641, 2130968651, 2130968652, 2130968653, 2130968654, 2130968656, 2130968657,
            2130968658, 2130969229, 2130969232
        });
        ATTRS_23 = (new int [] {
            2130968617
        });
        ATTRS_24 = (new int [] {
            16843071, 16843072, 2130968694, 2130968695, 2130968696, 2130968698, 2130968699, 2130968700,
            2130968783, 2130968784, 2130968785, 2130968786, 2130968787
        });
        // Positions follow the layout on the lines: nine ids (0 to 8) on the first line, then
        // eight per line. For example, 2130969217 is at 34 and 2130969338 at 39.
        ATTRS_25 = (new int [] {
            16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968707, 2130968708, 2130968710,
            2130968712, 2130968713, 2130968714, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720,
            2130968721, 2130968722, 2130968727, 2130968728, 2130968729, 2130968731, 2130968734, 2130968735,
            2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968872, 2130968934, 2130968946,
            2130968950, 2130969217, 2130969229, 2130969232, 2130969237, 2130969335, 2130969338
        });
        ATTRS_26 = (new int [] {
            2130968706, 2130968723, 2130968724, 2130968725, 2130969243, 2130969244
        });
        ATTRS_27 = (new int [] {
            2130968744, 2130968745, 2130968788, 2130968886, 2130968887, 2130968888, 2130968889, 2130968890,
            2130968891, 2130968892, 2130969220, 2130969222, 2130969270, 2130969350, 2130969351, 2130969361
        });
        ATTRS_28 = (new int [] {
            2130969008, 2130969009
        });
        ATTRS_29 = (new int [] {
            16843173, 16843551, 2130968618
        });
        ATTRS_30 = (new int [] {
            16843015, 2130968685, 2130968692, 2130968693
        });
        ATTRS_31 = (new int [] {
            2130968997, 2130969268
        });
        ATTRS_32 = (new int [] {
            16842931, 2130969005, 2130969006, 2130969007, 2130969051, 2130969060, 2130969061
        });
        ATTRS_33 = (new int [] {
            2130968622, 2130968623, 2130968646, 2130968746, 2130968849, 2130968925, 2130969250, 2130969341
        });
        // With 2130968860 at position 0 and no INDEX_0 constant, only ATTRS_34_INDEX_1 to
        // ATTRS_34_INDEX_4 are named.
        ATTRS_34 = (new int [] {
            2130968860, 2130968893, 2130968934, 2130969237, 2130969241
        });
        ATTRS_35 = (new int [] {
            2130968649, 2130968650
        });
        ATTRS_36 = (new int [] {
            2130968641, 2130968642, 2130968662, 2130968860, 2130968872, 2130968900, 2130968901, 2130968934,
            2130968944, 2130969145, 2130969204, 2130969217, 2130969229, 2130969232, 2130969237, 2130969372
        });
        ATTRS_37 = (new int [] {
            2130968649
        });
        ATTRS_38 = (new int [] {
            2130968990, 2130969069
        });
        ATTRS_39 = (new int [] {
            2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920
        });
        ATTRS_40 = (new int [] {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130968912, 2130968921, 2130968922, 2130968923,
            2130969371
        });
        ATTRS_41 = (new int [] {
            16843017, 16843264, 2130968924
        });
        ATTRS_42 = (new int [] {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051
        });
        ATTRS_43 = (new int [] {
            16843173, 16844052
        });
        ATTRS_44 = (new int [] {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968840, 2130968842, 2130969147, 2130969236
        });
        ATTRS_45 = (new int [] {
            16842931, 16842996, 16842997, 16843137
        });
        ATTRS_46 = (new int [] {
            16843436, 16843437
        });
        ATTRS_47 = (new int [] {
            2130968634, 2130968635, 2130968636, 2130968637
        });
        ATTRS_48 = (new int [] {
            2130969121, 2130969122, 2130969123, 2130969124, 2130969125
        });
        ATTRS_49 = (new int [] {
            16843191, 16843192, 16843193, 16843194, 16843237, 2130968641, 2130968642, 2130968797, 2130968860,
            2130968945, 2130968947, 2130968948, 2130968949, 2130968951, 2130968952, 2130969217, 2130969229,
            2130969232, 2130969271, 2130969272
        });
        ATTRS_50 = (new int [] {
            2130968705, 2130969244
        });
        ATTRS_51 = (new int [] {
            16843277, 2130968831, 2130968832, 2130968833, 2130968834, 2130969210, 2130969393, 2130969394,
            2130969395
        });
        ATTRS_52 = (new int [] {
            16843191, 16843192, 16843193, 16843194, 2130968974, 2130968983, 2130968984, 2130968991,
            2130968992, 2130968996
        });
        ATTRS_53 = (new int [] {
            16843237, 2130968697, 2130968707, 2130968709, 2130969217, 2130969229, 2130969232, 2130969265,
            2130969271, 2130969272
        });
        ATTRS_54 = (new int [] {
            2130968692, 2130969373
        });
        ATTRS_55 = (new int [] {
            2130969373
        });
        ATTRS_56 = (new int [] {
            2130969229, 2130969232
        });
        ATTRS_57 = (new int [] {
            16844159, 2130969068
        });
        // Same ids as ATTRS_57 with 16842804 inserted first. Any loop that maps ATTRS_57 positions
        // onto this array must add one.
        ATTRS_58 = (new int [] {
            16842804, 16844159, 2130969068
        });
        ATTRS_59 = (new int [] {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
        });
        ATTRS_60 = (new int [] {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968611, 2130968619, 2130968776,
            2130968951, 2130968952, 2130969160, 2130969235, 2130969366
        });
        ATTRS_61 = (new int [] {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969203, 2130969273
        });
        ATTRS_62 = (new int [] {
            16842964, 16842973, 16843039, 2130968860, 2130968927, 2130968973, 2130968975, 2130968977,
            2130968978, 2130968979, 2130968980, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987,
            2130968988, 2130968989, 2130968993, 2130968996, 2130969148
        });
        ATTRS_63 = (new int [] {
            16843126, 16843465, 2130969161
        });
        ATTRS_64 = (new int [] {
            2130969262
        });
        ATTRS_65 = (new int [] {
            2130969163, 2130969171
        });
        ATTRS_66 = (new int [] {
            16842948, 16842987, 16842993, 2130968902, 2130968903, 2130968904, 2130968905, 2130968906,
            2130969004, 2130969215, 2130969249, 2130969256
        });
        ATTRS_67 = (new int [] {
            2130968962
        });
        ATTRS_68 = (new int [] {
            2130968655
        });
        ATTRS_69 = (new int [] {
            16842970, 16843039, 16843296, 16843364, 2130968734, 2130968772, 2130968835, 2130968926,
            2130968953, 2130969003, 2130969207, 2130969208, 2130969223, 2130969224, 2130969274, 2130969279,
            2130969375
        });
        ATTRS_70 = (new int [] {
            2130968792, 2130968793, 2130968794, 2130968795, 2130968796, 2130968798, 2130968799, 2130968800,
            2130968801, 2130968802
        });
        ATTRS_71 = (new int [] {
            2130969246, 2130969247
        });
        ATTRS_72 = (new int [] {
            16843039, 2130968610, 2130968620, 2130968638, 2130968860, 2130969141
        });
        ATTRS_73 = (new int [] {
            16842930, 16843126, 16843131, 16843362, 2130969200
        });
        // Equal element for element to ATTRS_8 but created as a separate array, so a write to one
        // does not change the other.
        ATTRS_74 = (new int [] {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
        });
        ATTRS_75 = (new int [] {
            16843161
        });
        ATTRS_76 = (new int [] {
            16843044, 16843045, 16843074, 2130969238, 2130969253, 2130969280, 2130969281, 2130969283,
            2130969342, 2130969343, 2130969344, 2130969368, 2130969369, 2130969370
        });
        ATTRS_77 = (new int [] {
            2130969373
        });
        ATTRS_78 = (new int [] {
            16842754, 16842994, 16843087
        });
        // Twenty-five entries: twenty-two consecutive values, then 2130969307 to 2130969309 at
        // positions 22 to 24.
        ATTRS_79 = (new int [] {
            2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291,
            2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299,
            2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969307, 2130969308,
            2130969309
        });
        ATTRS_80 = (new int [] {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130968913, 2130968922, 2130969310, 2130969337
        });
        // Fifty entries in seven lines, eight per line except the last line's two. This puts
        // 2130969229 and 2130969232 at positions 43 and 44.
        ATTRS_81 = (new int [] {
            16842906, 16843088, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674,
            2130968675, 2130968676, 2130968677, 2130968678, 2130968803, 2130968804, 2130968805, 2130968806,
            2130968807, 2130968808, 2130968864, 2130968865, 2130968866, 2130968867, 2130968868, 2130968869,
            2130968877, 2130968878, 2130968879, 2130968880, 2130968882, 2130968883, 2130968930, 2130968931,
            2130968932, 2130968933, 2130968938, 2130968939, 2130968940, 2130968941, 2130969175, 2130969176,
            2130969177, 2130969178, 2130969179, 2130969229, 2130969232, 2130969257, 2130969258, 2130969259,
            2130969260, 2130969261
        });
        ATTRS_82 = (new int [] {
            16842804, 2130968870, 2130968871
        });
        ATTRS_83 = (new int [] {
            16842927, 16843072, 2130968686, 2130968742, 2130968743, 2130968777, 2130968778, 2130968779,
            2130968780, 2130968781, 2130968782, 2130969099, 2130969100, 2130969142, 2130969148, 2130969155,
            2130969156, 2130969200, 2130969275, 2130969276, 2130969277, 2130969350, 2130969352, 2130969353,
            2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359
        });
        ATTRS_84 = (new int [] {
            16842752, 16842970, 2130969164, 2130969169, 2130969339
        });
        ATTRS_85 = (new int [] {
            16842964, 2130968641, 2130968642
        });
        ATTRS_86 = (new int [] {
            16842948
        });
        // The last set built. Once it is assigned, the static initializer ends and every field of
        // the class holds its final value.
        ATTRS_87 = (new int [] {
            16842960, 16842994, 16842995
        });
    }
}
