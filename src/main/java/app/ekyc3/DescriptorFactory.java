package app.ekyc3;

public abstract class DescriptorFactory {



    /**
     * Type 1 builds the full request with reference and chip fields; type 2 builds the short one
     * without them; other types throw, naming the type.
     */
    public static BaseRequest buildDescriptor(ApiRequest request, int i) {
        if (i == 0) {
            throw null;
        }
        switch (i) {
            case 1:
                String token1 = request.token;
                String transactionId1 = request.transactionId;
                String deviceId1 = request.deviceId;
                String referenceId = request.referenceId;
                String referenceName = request.referenceName;
                boolean includeChip = request.includeChip;
                int debugMode2 = request.debugMode;
                int debugLevel2;
                // Debug mode 0 maps to 1, 1 to 2, and any other value to 3.
                switch (debugMode2) {
                    case 0:
                        debugLevel2 = 1;
                        break;
                    case 1:
                        debugLevel2 = 2;
                        break;
                    default:
                        debugLevel2 = 3;
                        break;
                }
                int imageWidth2 = request.imageWidth;
                int widthLevel2;
                // Image width 0 maps to 1, 1 to 2, 2 to 3; unknown values fall back to 1.
                switch (imageWidth2) {
                    case 0:
                        widthLevel2 = 1;
                        break;
                    case 1:
                        widthLevel2 = 2;
                        break;
                    case 2:
                        widthLevel2 = 3;
                        break;
                    default:
                        widthLevel2 = 1;
                        break;
                }
                byte[] imageData2 = request.imageData;
                byte[] secondaryImageData2 = request.secondaryImageData;
                return new ApiRequest(token1, transactionId1, deviceId1, referenceId, referenceName, includeChip,
                        debugLevel2, widthLevel2, imageData2, secondaryImageData2);
            case 2:
                String token = request.token;
                String transactionId = request.transactionId;
                String deviceId = request.deviceId;
                int debugMode = request.debugMode;
                int debugLevel;
                switch (debugMode) {
                    case 0:
                        debugLevel = 1;
                        break;
                    case 1:
                        debugLevel = 2;
                        break;
                    default:
                        debugLevel = 3;
                        break;
                }
                int imageWidth = request.imageWidth;
                int widthLevel;
                switch (imageWidth) {
                    case 0:
                        widthLevel = 1;
                        break;
                    case 1:
                        widthLevel = 2;
                        break;
                    case 2:
                        widthLevel = 3;
                        break;
                    default:
                        widthLevel = 1;
                        break;
                }
                byte[] imageData = request.imageData;
                byte[] secondaryImageData = request.secondaryImageData;
                return new ChipCommandRequest(token, transactionId, deviceId, debugLevel, widthLevel, imageData, secondaryImageData);
            default:
                throw new IllegalArgumentException("Unknown type: ".concat(DocumentTypeNames.typeName(i)));
        }
    }

    /**
     * Copies the certificate, signature and data group lists into arrays in list order; empty
     * lists give zero-length arrays, and entries must be byte arrays or the cast fails.
     */
    public static ChipData buildPayload(ChipDataBuilder source) {
        int certificateCount = source.certificates.size();
        byte[][] certificateArray = new byte[certificateCount][];
        int i = 0;
        for (int index = 0; index < certificateCount; index++) {
            certificateArray[index] = (byte[]) source.certificates.get(index);
        }
        int signatureCount = source.signatures.size();
        byte[][] signatureArray = new byte[signatureCount][];
        for (int index = 0; index < signatureCount; index++) {
            signatureArray[index] = (byte[]) source.signatures.get(index);
        }
        int dataGroupCount = source.dataGroups.size();
        byte[][] dataGroupArray = new byte[dataGroupCount][];
        for (; i < dataGroupCount; i++) {
            dataGroupArray[i] = (byte[]) source.dataGroups.get(i);
        }
        return new ChipData(
                source.documentType, source.documentNumber, source.holderName,
                source.birthDate, source.address, source.issueDate,
                source.expiryDate, source.issuer, source.nationality,
                source.status, certificateArray, signatureArray,
                dataGroupArray, source.faceImage
        );
    }


}
