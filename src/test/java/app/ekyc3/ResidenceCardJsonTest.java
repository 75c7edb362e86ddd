package app.ekyc3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * IC chip data of a residence card: the submitted JSON carries the chip's raw data, signature and
 * verifying parameters; the permission fields only for a residence card (not for a special
 * permanent resident certificate); card category and document type as codes "0" to "2".
 */
@RunWith(RobolectricTestRunner.class)
public class ResidenceCardJsonTest {

    @Test
    public void residenceCardSendsPermissionsAndCodes() throws Exception {
        ApiRequest card = new ApiRequest("raw", "sig", "params", "comprehensive", "individual", true,
                3, 2, new byte[] {1}, new byte[] {2});
        JSONObject json = new JSONObject(new RequestJsonBuilder().buildResidenceCardJson(card));
        assertEquals("raw", json.getString("residenceCardRawData"));
        assertEquals("sig", json.getString("signature"));
        assertEquals("params", json.getString("verifyingParams"));
        assertEquals("comprehensive", json.getString("comprehensivePermission"));
        assertEquals("individual", json.getString("individualPermission"));
        assertEquals(true, json.getBoolean("updateStatus"));
        assertEquals("2", json.getString("infoType"));
        assertEquals("1", json.getString("type"));
    }

    @Test
    public void specialPermanentResidentSendsNoPermissions() throws Exception {
        ChipCommandRequest card = new ChipCommandRequest("raw", "sig", "params", 1, 3, new byte[] {1}, new byte[] {2});
        JSONObject json = new JSONObject(new RequestJsonBuilder().buildResidenceCardJson(card));
        assertEquals("raw", json.getString("residenceCardRawData"));
        assertFalse(json.has("comprehensivePermission"));
        assertFalse(json.has("updateStatus"));
        assertEquals("0", json.getString("infoType"));
        assertEquals("2", json.getString("type"));
    }
}
