package app.ekyc3;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Document check: the server's quality codes are grouped, and within a group the error shown
 * follows a fixed priority (front/diagonal mismatch before face detection; ID number, then expiry
 * date, then age).
 */
public class ScanCheckUtilTest {

    @Test
    public void groupsCodesAndPicksByPriority() {
        ItemGroupMap map = new ItemGroupMap(new String[] {
                "ov_age", "face_detect", "ov_expire_date", "dp_small", "compare_front_diagonal"});

        List<DocumentQualityError> group1 = map.getGroup(PageGroup.GROUP1);
        assertEquals(Arrays.asList(DocumentQualityError.FACE_DETECT, DocumentQualityError.COMPARE_FRONT_DIAGONAL), group1);
        assertEquals(DocumentQualityError.COMPARE_FRONT_DIAGONAL, ScanCheckUtil.selectFrontCheck(group1));

        assertEquals(Arrays.asList("ov_age", "ov_expire_date"), map.getGroup2Items());
        assertEquals(DocumentQualityError.OV_EXPIRE_DATE, ScanCheckUtil.selectOvCheck(map.getGroup(PageGroup.GROUP2)));
        assertEquals(DocumentQualityError.OV_ID_NUMBER, ScanCheckUtil.selectOvCheck(
                Arrays.asList(DocumentQualityError.OV_AGE, DocumentQualityError.OV_ID_NUMBER)));
    }
}
