package app.ekyc3;

import asia.liquidinc.ekyc.repackage.KycMessageException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Converts chip read results into app records. Image conversion failures are rethrown as app
 * exceptions, keeping their message.
 */
public final class ResponseConverter {
    public final ImageConverter api;

    public ResponseConverter(ImageConverter converter) {
        this.api = converter;
    }

    /**
     * Builds the signed-hash data from the signing result (algorithm, digest, signature and
     * certificate). The card's birth date is only validated and is never copied into the result.
     */
    public static SignedHashData toPersonDetails(
            String sessionId,
            idcard.CardInfo info,
            idcard.CertificateResult cert)
            throws asia.liquidinc.ekyc.repackage.InvalidDateException {
        String hashAlgOid = cert.getAlgorithm();
        String expectedHash = cert.getEncodedDigest();
        String signature = cert.getEncodedSignature();
        String signingCert = cert.getEncodedHash();
        String birthDate = info.getBirthDate();
        SimpleDateFormat format = ResidenceCardUtils.dateFormat;
        // A null date fails with the same exception as an unparseable one, and its message ends in
        // "null".
        if (birthDate == null) {
            throw new asia.liquidinc.ekyc.repackage.InvalidDateException("Invalid date string : " + birthDate);
        }
        try {
            // DateFormat.parse(String) may stop before the end of the string, so a valid date
            // followed by extra text still passes.
            ResidenceCardUtils.dateFormat.parse(birthDate);
            return new SignedHashData(sessionId, hashAlgOid, expectedHash, signature, signingCert);
        } catch (ParseException e) {
            throw new asia.liquidinc.ekyc.repackage.InvalidDateException("Invalid date string : " + birthDate);
        }
    }

    /**
     * Text fields pass through as read. Only getExtraData() goes through jp2ToJpeg, and a failure
     * there becomes NoticeException.
     */
    public final AddressRecord toAddress(idcard.CardResponse response)
            throws asia.liquidinc.ekyc.repackage.NoticeException {
        String combinedOne = response.getCombinedOne();
        String combinedTwo = response.getCombinedTwo();
        String combinedThree = response.getCombinedThree();
        String efDg1Text = response.getEfDg1Text();
        try {
            byte[] jp2ToJpeg = this.api.jp2ToJpeg(response.getExtraData());
            return new AddressRecord(combinedOne, combinedTwo, combinedThree, jp2ToJpeg, efDg1Text);
        } catch (asia.liquidinc.ekyc.repackage.ImageConversionException e) {
            throw new asia.liquidinc.ekyc.repackage.NoticeException(e.getMessage());
        }
    }

    /**
     * Builds the personal-info request from a driver's licence read: the three files that the
     * signature covers (entries, domicile, photo) as read in Base64, the signature value and its key
     * identifier, the latest changed name (the last entry of the change file's name list, as read,
     * Base64), the expiry date (entry 1B) and the portrait as JPEG. The reader files the licence's
     * external characters by key only and keeps no per-field positions, so the three character
     * lists stay empty; it names none of its other change lists, so those values stay null.
     */
    public final PersonalInfoRequest toPersonRecord(license.ReadResult result)
            throws asia.liquidinc.ekyc.repackage.MessageException, asia.liquidinc.ekyc.repackage.NoticeException,
            KycMessageException {
        license.Dg6Data dg6 = result.getDg6();
        license.Dg2Data dg2 = result.getDg2();
        license.SignatureData signatureData = result.getSignatureData();
        String name1 = encode(result.getDg2Bytes());
        String name2 = encode(result.getExtraItemBytes());
        String name3 = encode(result.getPhotoBytes());
        String name4 = encode(signatureData.getSignatureValue());
        String name5 = encode(signatureData.getKeyIdentifier());
        String first = null;
        for (Object entry : dg6.getSecond()) {
            if (entry != null) {
                first = encode((byte[]) entry);
            }
        }
        // The lists stay empty, never null, when no index list is present.
        ArrayList<byte[]> arrayList = new ArrayList<>();
        ArrayList<byte[]> arrayList2 = new ArrayList<>();
        ArrayList<byte[]> arrayList3 = new ArrayList<>();
        String photo = dg2.getTag1B() == null ? null : new String(dg2.getTag1B());
        try {
            byte[] jp2ToJpeg = this.api.jp2ToJpeg(result.getPhoto());
            return new PersonalInfoRequest(name1, name2, name3, name4, name5, first, null, null, null, photo, jp2ToJpeg, arrayList, arrayList2, arrayList3);
        } catch (asia.liquidinc.ekyc.repackage.ImageConversionException e7) {
            throw new asia.liquidinc.ekyc.repackage.NoticeException(e7.getMessage());
        }
    }

    /** Base64 (NO_WRAP) of bytes as read; null when none were read. */
    private static String encode(byte[] data) {
        return data == null ? null : android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public final ApiRequest toDocumentRecord(result.CardResult cardResult)
            throws asia.liquidinc.ekyc.repackage.TextException,
            asia.liquidinc.ekyc.repackage.DetailTextException,
            asia.liquidinc.ekyc.repackage.NoticeException {
        String rawData = cardResult.getEncodedCommonData();
        String signature = cardResult.getEncodedSignature();
        String verifyingParams = cardResult.getEncodedCertificate();
        String comprehensivePermission = cardResult.getEncodedFirstRecord();
        String individualPermission = cardResult.getEncodedSecondRecord();
        boolean updateStatus = cardResult.getFlag();
        int infoType = cardResult.getVerificationStatus();
        // checkInfoType runs on the info type before any image conversion, so its checks apply
        // even when the images would convert.
        ResidenceCardUtils.checkInfoType(infoType);
        int cardType = cardResult.getCardKind();
        try {
            // The photo goes through jp2ToJpeg, then the front image through tiffToJpeg. If either
            // fails, no request is built.
            byte[] jp2ToJpeg = this.api.jp2ToJpeg(cardResult.getPhoto());
            byte[] tiffToJpeg = this.api.tiffToJpeg(cardResult.getFrontImage());
            return new ApiRequest(rawData, signature, verifyingParams, comprehensivePermission, individualPermission, updateStatus, infoType, cardType, jp2ToJpeg, tiffToJpeg);
        } catch (asia.liquidinc.ekyc.repackage.ImageConversionException e) {
            throw new asia.liquidinc.ekyc.repackage.NoticeException(e.getMessage());
        }
    }
}
