package app.ekyc3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Residence card chip read results: the mapper stores the card's info type and kind as 0-based
 * ordinals, and the descriptor that the chip screen posts carries them as the 1-based codes that
 * the request JSON reads back; every other field keeps its place.
 */
public class DescriptorFactoryTest {

    private static final byte[] PHOTO = {1, 2};
    private static final byte[] FRONT = {3};

    private static ApiRequest readResult(int infoTypeOrdinal, int kindOrdinal) {
        return new ApiRequest("raw", "sig", "params", "perm1", "perm2", true, infoTypeOrdinal, kindOrdinal, PHOTO, FRONT);
    }

    @Test
    public void fullDescriptorKeepsFieldsAndTurnsOrdinalsIntoCodes() {
        ApiRequest out = (ApiRequest) DescriptorFactory.buildDescriptor(readResult(1, 2), 1);
        assertEquals("raw", out.token);
        assertEquals("sig", out.sessionKey);
        assertEquals("params", out.device);
        assertEquals("perm1", out.transactionId);
        assertEquals("perm2", out.deviceId);
        assertTrue(out.debugMode);
        assertEquals(2, out.imageWidth);
        assertEquals(3, out.imageHeight);
        assertArrayEquals(PHOTO, out.key);
        assertArrayEquals(FRONT, out.imageData);
        assertEquals(1, ((ApiRequest) DescriptorFactory.buildDescriptor(readResult(0, 0), 1)).imageWidth);
        assertEquals(3, ((ApiRequest) DescriptorFactory.buildDescriptor(readResult(7, 0), 1)).imageWidth);
        assertEquals(1, ((ApiRequest) DescriptorFactory.buildDescriptor(readResult(0, 7), 1)).imageHeight);
    }

    @Test
    public void shortDescriptorDropsThePermissions() {
        ChipCommandRequest out = (ChipCommandRequest) DescriptorFactory.buildDescriptor(readResult(0, 1), 2);
        assertEquals("raw", out.pinCode);
        assertEquals("sig", out.sessionKey);
        assertEquals("params", out.device);
        assertEquals(1, out.maxLength);
        assertEquals(2, out.minLength);
        assertArrayEquals(PHOTO, out.key);
        assertArrayEquals(FRONT, out.payload);
    }
}
