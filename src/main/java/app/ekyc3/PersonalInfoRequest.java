package app.ekyc3;

import java.util.ArrayList;

/**
 * Chip data of a driver's licence for the personal-info request (kind 1): the raw entries,
 * domicile and photo data with their signature and verifying parameters, the changed name,
 * previous name, kana and address values, the expiry date, the portrait as JPEG (the base
 * request's key) and the three lists of converted images.
 */
public final class PersonalInfoRequest extends BaseRequest {
    public final String entriesRawData;
    public final String domicileRawData;
    public final String photoRawData;
    public final String changedName;
    public final String changedPreviousName;
    public final String changedNameKana;
    public final String changedAddress;
    public final String expiryDate;
    public final ArrayList<byte[]> imageFields;
    public final ArrayList<byte[]> codeFields;
    public final ArrayList<byte[]> documentFields;

    public PersonalInfoRequest(String entriesRawData, String domicileRawData, String photoRawData, String signature,
            String verifyingParams, String changedName, String changedPreviousName, String changedNameKana,
            String changedAddress, String expiryDate, byte[] portrait, ArrayList<byte[]> imageFields,
            ArrayList<byte[]> codeFields, ArrayList<byte[]> documentFields) {
        super(1, signature, verifyingParams, portrait);
        this.entriesRawData = entriesRawData;
        this.domicileRawData = domicileRawData;
        this.photoRawData = photoRawData;
        this.changedName = changedName;
        this.changedPreviousName = changedPreviousName;
        this.changedNameKana = changedNameKana;
        this.changedAddress = changedAddress;
        this.expiryDate = expiryDate;
        this.imageFields = imageFields;
        this.codeFields = codeFields;
        this.documentFields = documentFields;
    }
}
