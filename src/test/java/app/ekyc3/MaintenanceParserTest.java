/*
 * Checks how the maintenance parser reads the fields array of an E503 error answer. The four
 * fields arrive in this order: start, end, title, message. A readable answer becomes a
 * MaintenanceInfo with both dates as instants. An answer it cannot show makes the parser throw
 * ErrorMessage.
 */
package app.ekyc3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import asia.liquidinc.ekyc.repackage.ErrorMessage;

/**
 * The verification server's maintenance answer: the SDK reads its period, title and message (the
 * app then shows the maintenance screen), and rejects an answer it cannot show.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceParserTest {

    /**
     * Callers pass a fragment that is already quoted and comma-separated, so the position of each
     * field in that fragment is its position in the array.
     */
    private static String answer(String fields) {
        return "{\"error_code\":\"E503\",\"error_message\":\"maintenance\",\"fields\":[" + fields + "]}";
    }

    @Test
    public void readsThePeriodInUtcWithTitleAndMessage() throws Exception {
        MaintenanceInfo info = MaintenanceParser.parseMaintenance(answer(
                "\"2027-01-10T15:00:00Z\",\"2027-01-10T18:30:00Z\",\"Maintenance\",\"Back at %s\""));
        // The two expected millisecond values differ by 12,600,000 ms, which is the 3.5 hours from
        // 15:00 to 18:30. The trailing "Z" must be read as UTC, or both values would shift by the
        // device offset.
        assertEquals(1799593200000L, info.startDate.getTime());
        assertEquals(1799605800000L, info.endDate.getTime());
        assertEquals("Maintenance", info.title);
        // The message is kept as it came, with its %s placeholder still in it.
        assertEquals("Back at %s", info.message);
    }

    @Test
    public void rejectsAnswersItCannotShow() {
        // Four cases: a missing fourth field, an empty title, an empty message, and a start date
        // not in ISO form.
        String[] bad = {
                "\"2027-01-10T15:00:00Z\",\"2027-01-10T18:30:00Z\",\"Maintenance\"",
                "\"2027-01-10T15:00:00Z\",\"2027-01-10T18:30:00Z\",\"\",\"Back soon\"",
                "\"2027-01-10T15:00:00Z\",\"2027-01-10T18:30:00Z\",\"Maintenance\",\"\"",
                "\"10 Jan 2027\",\"2027-01-10T18:30:00Z\",\"Maintenance\",\"Back soon\"",
        };
        for (String fields : bad) {
            try {
                MaintenanceParser.parseMaintenance(answer(fields));
                // The fragment is passed as the failure message, so a case that was wrongly
                // accepted is named in the report.
                fail(fields);
            } catch (ErrorMessage expected) {
                // rejected
            }
        }
    }
}
