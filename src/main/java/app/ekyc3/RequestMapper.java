/*
 * Turns a DocumentRequest into one of several API request objects, chosen by payload type,
 * converting every image to JPEG through the shared ImageConverter. mapCardRequest accepts only
 * DocumentRecord, mapDocumentRequest only RawRecord, and mapPermitRequest EncryptedPayload or
 * KeyedPayload. Any other payload, null included, raises UnsupportedRawDataException. Conversion
 * failures are rethrown as each method's declared checked exception: NoticeException for single
 * images and KycMessageException for image lists.
 */
package app.ekyc3;

import java.util.ArrayList;

import app.model.DocumentRecord;
import app.model.EncryptedPayload;
import app.model.IdBlob;
import app.model.KeyedPayload;
import app.model.Payload;
import app.model.RawRecord;
import asia.liquidinc.ekyc.repackage.DetailTextException;
import asia.liquidinc.ekyc.repackage.ImageConversionException;
import asia.liquidinc.ekyc.repackage.KycMessageException;
import asia.liquidinc.ekyc.repackage.MessageException;
import asia.liquidinc.ekyc.repackage.NoticeException;
import asia.liquidinc.ekyc.repackage.TextException;
import asia.liquidinc.ekyc.repackage.UnsupportedRawDataException;

public final class RequestMapper {

    public final ImageConverter imageConverter;

    public RequestMapper(ImageConverter imageConverter) {
        this.imageConverter = imageConverter;
    }

    /**
     * Copies the token, tag and record fields into a PersonalInfoRequest. It converts three blob
     * lists, choosing each source array by whether a text field is null. It then decodes the
     * photo. A null payload also fails the instanceof check.
     */
    public final PersonalInfoRequest mapCardRequest(DocumentRequest documentRequest) throws MessageException, UnsupportedRawDataException, NoticeException, KycMessageException {
        Payload raw = documentRequest.documentData;
        if (!(raw instanceof DocumentRecord)) {
            throw new UnsupportedRawDataException();
        }

        DocumentRecord record = (DocumentRecord) raw;
        String sessionToken = documentRequest.sessionToken;
        String tag = documentRequest.clientTag;
        String cardNumber = record.getDocumentNumber();
        String issuerCountry = record.getIssuer();
        String issueDate = record.getIssueDate();

        String surname = record.getSurname();

        ArrayList<byte[]> imageFields = new ArrayList<>();
        // A null surname selects getTextFields() and any other value selects getDateFields(). The
        // surname itself is still passed on unchanged, null included.
        if (surname == null) {
            appendImages(imageFields, record.getTextFields());
        } else {
            appendImages(imageFields, record.getDateFields());
        }

        String givenNames = record.getAddress();

        ArrayList<byte[]> codeFields = new ArrayList<>();
        // The second list uses the same choice, keyed on getAddress(): null selects
        // getCheckFields(), otherwise getCodeFields().
        if (givenNames == null) {
            appendImages(codeFields, record.getCheckFields());
        } else {
            appendImages(codeFields, record.getCodeFields());
        }
        String address = record.getGivenName();
        String dob = record.getBirthDate();


        ArrayList<byte[]> documentFields = new ArrayList<>();
        // The third list is keyed on getBirthDate(): null selects getImageFields(), otherwise
        // getExtraFields().
        if (dob == null) {
            appendImages(documentFields, record.getImageFields());
        } else {
            appendImages(documentFields, record.getExtraFields());
        }

        byte[] portraitJpeg;
        String expiryDate = record.getExpiry();
        // The photo is decoded as JPEG 2000 only after all three lists are converted. A failure
        // here discards that work and raises NoticeException.
        try {
            portraitJpeg = imageConverter.jp2ToJpeg(
                    record.getPhoto()
            );
        } catch (ImageConversionException e) {
            throw new NoticeException(e.getMessage());
        }
        return new PersonalInfoRequest(
                cardNumber, issuerCountry, issueDate, sessionToken, tag, surname,
                givenNames, address, dob, expiryDate, portraitJpeg,
                imageFields, codeFields, documentFields
        );
    }

    /**
     * Converts each blob in order and appends one JPEG per element, using the blob id as a decimal
     * string for the header size, so id 12 gives 12. A null array adds nothing. A null element
     * throws MessageException, and a conversion failure throws KycMessageException. In both cases,
     * storage keeps the JPEGs appended before the failure.
     */
    public final void appendImages(ArrayList<byte[]> storage, IdBlob[] images) throws MessageException, KycMessageException {
        if (images == null) {
            return;
        }
        for (IdBlob image : images) {
            if (image == null) {
                throw new MessageException("element is null");
            }
            try {
                byte[] jpeg = imageConverter.toJpegWithHeader(
                        image.getData(),
                        String.valueOf(image.getId())
                );
                storage.add(jpeg);
            } catch (ImageConversionException e) {
                throw new KycMessageException(e.getMessage());
            }
        }
    }

    /**
     * Only the content bytes are converted, from JPEG 2000. Name, MIME type, token and tag pass
     * unchanged into an ApiRequest2.
     */
    public final ApiRequest2 mapDocumentRequest(DocumentRequest documentRequest) throws UnsupportedRawDataException, NoticeException {
        Payload documentData = documentRequest.documentData;
        if (!(documentData instanceof RawRecord)) {
            throw new UnsupportedRawDataException();
        }

        RawRecord raw = (RawRecord) documentData;

        String fileName = raw.getName();
        String sessionToken = documentRequest.sessionToken;
        String clientTag = documentRequest.clientTag;
        String mimeType = raw.getType();
        byte[] fileContent;
        try {
            fileContent = imageConverter.jp2ToJpeg(
                    raw.getContent()
            );
        } catch (ImageConversionException e) {
            throw new NoticeException(e.getMessage());
        }
        return new ApiRequest2(
                fileName, sessionToken, clientTag, fileContent, mimeType
        );
    }

    /**
     * Both payload branches map the same way. getCipher() values NORMAL, UNDER_16 and
     * NO_CERTIFICATE become 1, 2 and 3, and getMode() values UNDETECTED, RESIDENCE_CARD and
     * SPECIAL_PERMANENT_RESIDENT_CERTIFICATE become 1, 2 and 3, each passed through
     * StateUtils.ordinal. getKey() is decoded as JPEG 2000 and getIv() as TIFF. EncryptedPayload
     * also carries alias, provider and secure flag into an ApiRequest. KeyedPayload yields a
     * ChipCommandRequest without them.
     */
    public final BaseRequest mapPermitRequest(DocumentRequest documentRequest) throws TextException, UnsupportedRawDataException, DetailTextException, NoticeException {
        Payload finalDocumentData = documentRequest.documentData;
        if (finalDocumentData instanceof EncryptedPayload) {
            EncryptedPayload raw = (EncryptedPayload) finalDocumentData;
            String txId = raw.getLabel();
            String sessionToken = documentRequest.sessionToken;
            String clientTag = documentRequest.clientTag;
            String cardNum = raw.getAlias();
            String imageFormat = raw.getProvider();
            boolean encrypted = raw.isSecure();
            int careType;
            switch (raw.getCipher()) {
                case NORMAL: {
                    careType = 1;
                    break;
                }
                case UNDER_16: {
                    careType = 2;
                    break;
                }
                case NO_CERTIFICATE: {
                    careType = 3;
                    break;
                }
                // An unlisted cipher or mode throws IllegalArgumentException, which is unchecked
                // and not among the declared exceptions.
                default: {
                    throw new IllegalArgumentException("Unexpected value: " + raw.getCipher());
                }
            }
            int issuer = StateUtils.ordinal(careType);
            // Runs right after the cipher conversion, before the mode switch and both image
            // decodes.
            ResidenceCardUtils.checkInfoType(issuer);

            int status;
            switch (raw.getMode()) {
                case UNDETECTED: {
                    status = 1;
                    break;
                }
                case RESIDENCE_CARD: {
                    status = 2;
                    break;
                }
                case SPECIAL_PERMANENT_RESIDENT_CERTIFICATE: {
                    status = 3;
                    break;
                }
                default: {
                    throw new IllegalArgumentException("Unexpected value: " + raw.getMode());
                }
            }

            int issuedAt = StateUtils.ordinal(status);

            byte[] matrixJpeg;
            byte[] headerJpeg;
            // If the key decodes but the IV fails, the key's JPEG is dropped and the whole mapping
            // fails with NoticeException.
            try {
                matrixJpeg = imageConverter.jp2ToJpeg(
                        raw.getKey()
                );
                headerJpeg = imageConverter.tiffToJpeg(
                        raw.getIv()
                );
            } catch (ImageConversionException e) {
                throw new NoticeException(e.getMessage());
            }
            return new ApiRequest(
                    txId, sessionToken, clientTag,
                    cardNum, imageFormat, encrypted,
                    issuer, issuedAt, matrixJpeg, headerJpeg
            );
        } else if (finalDocumentData instanceof KeyedPayload) {
            KeyedPayload raw = (KeyedPayload) finalDocumentData;
            String txId = raw.getLabel();
            String sessionToken = documentRequest.sessionToken;
            String clientTag = documentRequest.clientTag;
            int careType;
            switch (raw.getCipher()) {
                case NORMAL: {
                    careType = 1;
                    break;
                }
                case UNDER_16: {
                    careType = 2;
                    break;
                }
                case NO_CERTIFICATE: {
                    careType = 3;
                    break;
                }
                default: {
                    throw new IllegalArgumentException("Unexpected value: " + raw.getCipher());
                }
            }
            int issuer = StateUtils.ordinal(careType);
            ResidenceCardUtils.checkInfoType(issuer);

            int status;
            switch (raw.getMode()) {
                case UNDETECTED: {
                    status = 1;
                    break;
                }
                case RESIDENCE_CARD: {
                    status = 2;
                    break;
                }
                case SPECIAL_PERMANENT_RESIDENT_CERTIFICATE: {
                    status = 3;
                    break;
                }
                default: {
                    throw new IllegalArgumentException("Unexpected value: " + raw.getMode());
                }
            }
            int issuedAt = StateUtils.ordinal(status);
            byte[] matrixJpeg;
            byte[] headerJpeg;
            try {
                matrixJpeg = imageConverter.jp2ToJpeg(
                        raw.getKey()
                );
                headerJpeg = imageConverter.tiffToJpeg(
                        raw.getIv()
                );
            } catch (ImageConversionException e) {
                throw new NoticeException(e.getMessage());
            }
            return new ChipCommandRequest(
                    txId, sessionToken, clientTag,
                    issuer, issuedAt, matrixJpeg, headerJpeg
            );
        }
        // Reached for any other payload type, including null, since instanceof is false for null.
        throw new UnsupportedRawDataException();
    }

}
