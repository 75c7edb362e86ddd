package app.ekyc3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Document selection: each reading mode offers its own documents, and the card code sent for a
 * document names the mode and the document.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentModeTableTest {

    private final ModeConfigTable table = new ModeConfigTable();

    private String code(DocumentType2 mode, DocumentType document) {
        KeyedValue entry = table.get(mode).get(document);
        if (entry != null) {
            assertEquals(mode, entry.value);
        }
        return entry == null ? null : entry.key;
    }

    @Test
    public void codesNameTheModeAndTheDocument() {
        assertEquals("01", code(DocumentType2.HO, DocumentType.DRIVER_LICENSE));
        assertEquals("12", code(DocumentType2.HE, DocumentType.MY_NUMBER_CARD));
        assertEquals("53", code(DocumentType2.TO_WITH_IC, DocumentType.RESIDENCE_CARD));
        assertEquals("02010", code(DocumentType2.TO_WITH_PHOTO, DocumentType.SPECIAL_EDUCATION_BOOK));
        assertEquals("04022", code(DocumentType2.WA_FACE_JPKI, DocumentType.MY_NUMBER_CARD));
    }

    @Test
    public void documentsOutsideAModeAreNotOffered() {
        // The chip flows read only IC cards; the public key flow only the My Number card.
        assertNull(code(DocumentType2.HE, DocumentType.PASSPORT));
        assertNull(code(DocumentType2.TO_WITH_IC, DocumentType.DRIVING_HISTORY_CARD));
        assertNull(code(DocumentType2.WA, DocumentType.DRIVER_LICENSE));
        assertEquals("42", code(DocumentType2.WA, DocumentType.MY_NUMBER_CARD));
    }
}
