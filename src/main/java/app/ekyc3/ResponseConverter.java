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
     * Fills three external-character lists: name, second field and address. Each list comes from
     * dg2 when the matching dg6 string is null, and otherwise from the last entry of dg6's list.
     */
    public final PersonRecord toPersonRecord(ChipData.ReadResult result)
            throws asia.liquidinc.ekyc.repackage.MessageException, asia.liquidinc.ekyc.repackage.NoticeException,
            KycMessageException {
        ChipData.Dg6Data dg6 = result.getDg6();
        ChipData.Dg2Data dg2 = result.getDg2();
        result.getDg1();
        String name1 = result.getName1();
        String name2 = result.getName2();
        String name3 = result.getName3();
        String name4 = result.getName4();
        String name5 = result.getName5();
        String first = dg6.getFirst();
        // The lists stay empty, never null, when no index list is present.
        ArrayList arrayList = new ArrayList();
        // dg6 has no first value, so the name characters come from dg2's first index list.
        if (first == null) {
            List indexes1 = dg2.getIndexes1();
            if (indexes1 != null) {
                Iterator it = indexes1.iterator();
                while (it.hasNext()) {
                    // Every listed index must have data. One missing entry aborts the whole record
                    // with a MessageException naming that index.
                    int intValue = (Integer) it.next();
                    ChipData.CertData data1 = dg2.getData1(intValue);
                    if (data1 == null) {
                        throw new asia.liquidinc.ekyc.repackage.MessageException(
                                StringUtil.concatWithInt("name external character is null : index = ", intValue));
                    }
                    try {
                        arrayList.add(this.api.convertCharacter(data1.getKey(), data1.getValue()));
                    } catch (asia.liquidinc.ekyc.repackage.ImageConversionException e) {
                        throw new KycMessageException(e.getMessage());
                    }
                }
            }
        } else {
            List names = dg6.getNames();
            if (names != null) {
                // Only the last names entry is read: three names give size 2. An empty list gives
                // -1 and no characters.
                int size = names.size() - 1;
                if (size >= 0) {
                    List indexes = dg6.getIndexes(size);
                    if (indexes != null) {
                        Iterator it = indexes.iterator();
                        while (it.hasNext()) {
                            int intValue = (Integer) it.next();
                            ChipData.CertData data = dg6.getData(size, intValue);
                            if (data == null) {
                                throw new asia.liquidinc.ekyc.repackage.MessageException(
                                        StringUtil.concatWithInt("name external character is null : index = ", intValue));
                            }
                            try {
                                arrayList.add(this.api.convertCharacter(data.getKey(), data.getValue()));
                            } catch (asia.liquidinc.ekyc.repackage.ImageConversionException e2) {
                                throw new KycMessageException(e2.getMessage());
                            }
                        }
                    }
                }
            }
        }
        // The second field follows the same rule, using dg2's second index list or the last entry
        // of names2.
        String second = dg6.getSecond();
        ArrayList arrayList2 = new ArrayList();
        if (second == null) {
            List indexes2 = dg2.getIndexes2();
            if (indexes2 != null) {
                Iterator it = indexes2.iterator();
                while (it.hasNext()) {
                    int intValue = (Integer) it.next();
                    ChipData.CertData charData = dg2.getData2(intValue);
                    if (charData == null) {
                        throw new asia.liquidinc.ekyc.repackage.MessageException(
                                StringUtil.concatWithInt("name external character is null : index = ", intValue));
                    }
                    try {
                        arrayList2.add(this.api.convertCharacter(charData.getKey(), charData.getValue()));
                    } catch (asia.liquidinc.ekyc.repackage.ImageConversionException e3) {
                        throw new KycMessageException(e3.getMessage());
                    }
                }
            }
        } else {
            List names2 = dg6.getNames2();
            if (names2 != null) {
                int size2 = names2.size() - 1;
                if (size2 >= 0) {
                    List indexes3 = dg6.getIndexes2(size2);
                    if (indexes3 != null) {
                        Iterator it = indexes3.iterator();
                        while (it.hasNext()) {
                            int intValue = (Integer) it.next();
                            ChipData.CertData data2 = dg6.getData2(size2, intValue);
                            if (data2 == null) {
                                throw new asia.liquidinc.ekyc.repackage.MessageException(StringUtil.concatWithInt("name external character is null : index = ", intValue));
                            }
                            try {
                                arrayList2.add(this.api.convertCharacter(data2.getKey(), data2.getValue()));
                            } catch (asia.liquidinc.ekyc.repackage.ImageConversionException e4) {
                                throw new KycMessageException(e4.getMessage());
                            }
                        }
                    }
                }
            }
        }
        // The date is copied as read and not validated, unlike the birth date in toPersonDetails.
        String date = dg6.getDate();
        String addressLine = dg6.getAddressLine();
        ArrayList arrayList3 = new ArrayList();
        // Address characters use the same fallback; missing data reports "address" instead of
        // "name" in the message.
        if (addressLine == null) {
            List addressIndexes1 = dg2.getAddressIndexes1();
            if (addressIndexes1 != null) {
                Iterator it = addressIndexes1.iterator();
                while (it.hasNext()) {
                    int intValue = (Integer) it.next();
                    ChipData.CertData addressData1 = dg2.getAddressData1(intValue);
                    if (addressData1 == null) {
                        throw new asia.liquidinc.ekyc.repackage.MessageException(
                                StringUtil.concatWithInt("address external character is null : index = ", intValue));
                    }
                    try {
                        arrayList3.add(this.api.convertCharacter(addressData1.getKey(), addressData1.getValue()));
                    } catch (asia.liquidinc.ekyc.repackage.ImageConversionException e5) {
                        throw new KycMessageException(e5.getMessage());
                    }
                }
            }
        } else {
            List addressNames = dg6.getAddressNames();
            if (addressNames != null) {
                int size3 = addressNames.size() - 1;
                if (size3 >= 0) {
                    List addressIndexes = dg6.getAddressIndexes(size3);
                    if (addressIndexes != null) {
                        Iterator it = addressIndexes.iterator();
                        while (it.hasNext()) {
                            int intValue = (Integer) it.next();
                            ChipData.CertData addressData = dg6.getAddressData(size3, intValue);
                            if (addressData == null) {
                                throw new asia.liquidinc.ekyc.repackage.MessageException(
                                        StringUtil.concatWithInt("address external character is null : index = ", intValue));
                            }
                            try {
                                arrayList3.add(this.api.convertCharacter(addressData.getKey(), addressData.getValue()));
                            } catch (asia.liquidinc.ekyc.repackage.ImageConversionException e6) {
                                throw new KycMessageException(e6.getMessage());
                            }
                        }
                    }
                }
            }
        }
        // The photo string comes from dg2, while the converted image bytes come from the read
        // result itself.
        String photo = dg2.getPhoto();
        try {
            byte[] jp2ToJpeg = this.api.jp2ToJpeg(result.getPhoto());
            return new PersonRecord(name1, name2, name3, name4, name5, first, second, date, addressLine, photo, jp2ToJpeg, arrayList, arrayList2, arrayList3);
        } catch (asia.liquidinc.ekyc.repackage.ImageConversionException e7) {
            throw new asia.liquidinc.ekyc.repackage.NoticeException(e7.getMessage());
        }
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
