/*
 * Checks the EraYear rows of CHIP_INPUT_BIRTHDAY against a table of era base years: each row's
 * Western year must equal its era's base plus its era year, labels must start with the era name,
 * years must not fall, and eras change over without a gap.
 */
package app.ekyc3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The birthday era table behind the My Number card input (document check). */
@RunWith(RobolectricTestRunner.class)
public class ChipInputTypeTest {

    @Test
    public void eachRowIsEraBasePlusEraYear() {
        // Each base is the year before the era's first year, so Meiji year 1 gives 1867 + 1 =
        // 1868, which must be the first row.
        Map<JapaneseEra, Integer> base = new EnumMap<>(JapaneseEra.class);
        base.put(JapaneseEra.MEIJI, 1867);
        base.put(JapaneseEra.TAISHO, 1911);
        base.put(JapaneseEra.SHOWA, 1925);
        base.put(JapaneseEra.HEISEI, 1988);
        base.put(JapaneseEra.REIWA, 2018);
        EraYear[] eras = ChipInputType.CHIP_INPUT_BIRTHDAY.eras;
        int lastYear = 0;
        for (EraYear row : eras) {
            assertEquals(row.label, base.get(row.era) + row.eraYear, row.year);
            assertTrue(row.label, row.label.startsWith(row.era.eraName));
            // The order check is non-strict because the Western year repeats where one era ends
            // and the next begins, as the second test shows for 1989.
            assertTrue(row.label, row.year >= lastYear);
            lastYear = row.year;
        }
        assertEquals(1868, eras[0].year);
        assertEquals(2048, eras[eras.length - 1].year);
    }

    @Test
    public void firstYearsAreLabelledGannenAndEraChangesRepeatTheYear() {
        // -1 marks a row not found; a missing row then makes showa64 + 1 differ from heisei1 or
        // the array lookup throw.
        int showa64 = -1;
        int heisei1 = -1;
        EraYear[] eras = ChipInputType.CHIP_INPUT_BIRTHDAY.eras;
        for (int i = 0; i < eras.length; i++) {
            if (eras[i].eraYear == 1) {
                // The first year of each era carries 元年 after the era name instead of the number
                // 1.
                assertEquals(eras[i].era.eraName + "元年", eras[i].label);
            }
            if (eras[i].era == JapaneseEra.SHOWA && eras[i].eraYear == 64) showa64 = i;
            if (eras[i].era == JapaneseEra.HEISEI && eras[i].eraYear == 1) heisei1 = i;
        }
        // Heisei 1 must sit directly after Showa 64, and both rows give 1989.
        assertEquals(showa64 + 1, heisei1);
        assertEquals(1989, eras[showa64].year);
        assertEquals(1989, eras[heisei1].year);
    }
}
