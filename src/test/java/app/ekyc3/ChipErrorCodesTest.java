/*
 * Checks the lookups that turn chip errors into ErrorCode values (ChipErrorMapper by reader
 * number, ErrorMapper2 and ErrorCodeMapper4 by server label) and DocumentCodes.getDocumentCode,
 * which renders an ErrorResult2 as a document code for a given DocumentType. The expected strings
 * show a two-letter prefix and five digits, where a count or value carried by the ErrorResult2
 * fills the trailing digits.
 */
package app.ekyc3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * IC chip reading: the reader's numeric codes and the server's labels become ErrorCode values,
 * and each error is reported with the document code the app logs.
 */
@RunWith(RobolectricTestRunner.class)
public class ChipErrorCodesTest {

    /**
     * Shortens each assertion; the document type is passed because one error can yield different
     * codes for different types.
     */
    private static String code(ErrorResult2 error, DocumentType type) {
        return DocumentCodes.getDocumentCode(error, type);
    }

    @Test
    public void readerCodesMapToTheirDocumentCodes() {
        assertEquals(ErrorCode.NFC_UNSUPPORTED_DEVICE, ChipErrorMapper.fromCode(1));
        assertEquals(ErrorCode.DISABLE_NFC, ChipErrorMapper.fromCode(2));
        // Reader codes 1 and 2 fall in the 11xxx group with their own number in the last digits.
        assertEquals("IT11001", code(new ErrorResult2(ChipErrorMapper.fromCode(1)), DocumentType.DRIVER_LICENSE));
        assertEquals("IT11002", code(new ErrorResult2(ChipErrorMapper.fromCode(2)), DocumentType.DRIVER_LICENSE));
        // The six missing-section errors of the card data carry the section bits 1 to 32.
        assertEquals("IT17001", code(new ErrorResult2(ChipErrorMapper.fromCode(29)), DocumentType.MY_NUMBER_CARD));
        // Reader code 34 is the sixth of the run starting at 29, so its section bit is 32 and the
        // code ends in 032, while 29 gives bit 1 and ends in 001.
        assertEquals("IT17032", code(new ErrorResult2(ChipErrorMapper.fromCode(34)), DocumentType.MY_NUMBER_CARD));
        // A cancelled PIN dialog is no error and has no code.
        assertNull(code(new ErrorResult2(ChipErrorMapper.fromCode(14)), DocumentType.DRIVER_LICENSE));
    }

    @Test
    public void pinErrorCarriesTheRemainingCountAndMissingDataItsValue() {
        // The remaining PIN count fills the last three digits: 3 gives 003, 12 gives 012, and an
        // ErrorResult2 without a count gives 000.
        assertEquals("IT13003", code(new ErrorResult2(ErrorCode.CHIP_PIN_ERROR, 3), DocumentType.DRIVER_LICENSE));
        assertEquals("IT13012", code(new ErrorResult2(ErrorCode.CHIP_PIN_ERROR, 12), DocumentType.DRIVER_LICENSE));
        assertEquals("IT13000", code(new ErrorResult2(ErrorCode.CHIP_PIN_ERROR), DocumentType.DRIVER_LICENSE));
        ErrorCode missing = ChipErrorMapper.fromCode(51);
        assertEquals(ErrorCode.MYNA_21XXX_MISSING_DATA, missing);
        // Here the carried CounterValue supplies all five digits: 21003 gives IT21003.
        assertEquals("IT21003", code(new ErrorResult2(missing, new CounterValue(21003)), DocumentType.MY_NUMBER_CARD));
    }

    @Test
    public void mapperIndexesGiveFiveDigitCodes() {
        // The index alone picks the code; consecutive indexes 18 to 20 step the hundreds digit
        // from 2 to 4.
        assertEquals("IT13200", ErrorCodeMapper3.getErrorCode(18));
        assertEquals("IT13300", ErrorCodeMapper3.getErrorCode(19));
        assertEquals("IT13400", ErrorCodeMapper3.getErrorCode(20));
    }

    @Test
    public void serverLabelsMapPerDocumentType() {
        ErrorCode birthday = ErrorMapper2.fromCode(new LabelHolder("5019"));
        assertEquals(ErrorCode.CHIP_INVALID_DATA_BIRTHDAY_FORMAT, birthday);
        // One birthday-format error gives IC91025 for the My Number card and IC91026 for the
        // licence, while the residence card gets IT99999.
        assertEquals("IC91025", code(new ErrorResult2(birthday), DocumentType.MY_NUMBER_CARD));
        assertEquals("IC91026", code(new ErrorResult2(birthday), DocumentType.DRIVER_LICENSE));
        assertEquals("IT99999", code(new ErrorResult2(birthday), DocumentType.RESIDENCE_CARD));
        // Label 5001 maps to no ErrorCode, so null is what a label without an error returns.
        assertNull(ErrorMapper2.fromCode(new LabelHolder("5001")));
        // ErrorCodeMapper4 reads the label from the KeyValuePair's key; 5015 gives IC_EXPIRED_DATE
        // here as well.
        assertEquals(ErrorCode.IC_EXPIRED_DATE, ErrorCodeMapper4.fromResponse(new KeyValuePair("5015", null)));
    }
}
