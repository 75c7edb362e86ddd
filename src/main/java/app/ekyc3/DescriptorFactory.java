/*
 * Builds outgoing request objects. buildDescriptor turns an ApiRequest into one of two request
 * shapes chosen by an int kind, mapping two int fields onto levels along the way. buildPayload
 * copies a PersonalInfoRequest, rebuilding its three byte-array lists through arrays and passing
 * every other field through unchanged.
 */
package app.ekyc3;

public abstract class DescriptorFactory {



    public static BaseRequest buildDescriptor(ApiRequest request, int i) {
        // Kind 0 is rejected by throw null, which raises a NullPointerException before the switch.
        if (i == 0) {
            throw null;
        }
        switch (i) {
            // Kind 1 keeps all identifiers and the debug flag and builds a new ApiRequest.
            case 1:
                String token1 = request.token;
                String transactionId1 = request.sessionKey;
                String deviceId1 = request.device;
                String referenceId = request.transactionId;
                String referenceName = request.deviceId;
                boolean includeChip = request.debugMode;
                int debugMode2 = request.imageWidth;
                int debugLevel2;
                // imageWidth maps 0 to level 1 and 1 to level 2, and any other value to 3; for
                // example, 5 gives 3.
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
                int imageWidth2 = request.imageHeight;
                int widthLevel2;
                // imageHeight maps 0, 1 and 2 to levels 1, 2 and 3, and any other value falls back
                // to 1; for example, 7 gives 1.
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
                byte[] imageData2 = request.key;
                byte[] secondaryImageData2 = request.imageData;
                // The constructor takes sessionKey, device, transactionId and deviceId in that
                // order after the token, so changing the argument order silently swaps
                // identifiers.
                return new ApiRequest(token1, transactionId1, deviceId1, referenceId, referenceName, includeChip,
                        debugLevel2, widthLevel2, imageData2, secondaryImageData2);
            case 2:
                String token = request.token;
                String transactionId = request.sessionKey;
                String deviceId = request.device;
                int debugMode = request.imageWidth;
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
                int imageWidth = request.imageHeight;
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
                byte[] imageData = request.key;
                byte[] secondaryImageData = request.imageData;
                // Kind 2 drops transactionId, deviceId and debugMode and sends only the token,
                // session, device, both levels and both byte arrays.
                return new ChipCommandRequest(token, transactionId, deviceId, debugLevel, widthLevel, imageData, secondaryImageData);
            default:
                // Any other kind throws, and the message names the type.
                throw new IllegalArgumentException("Unknown type: ".concat(DocumentTypeNames.typeName(i)));
        }
    }

    /**
     * Copies the request; its image, code and document field lists are copied in list order
     * (empty lists stay empty), and entries must be byte arrays or the cast fails.
     */
    public static PersonalInfoRequest buildPayload(PersonalInfoRequest source) {
        // Each list is copied into an array of the same size and then into a new ArrayList, so the
        // copy's lists are separate from the source's but refer to the same byte arrays.
        int certificateCount = source.imageFields.size();
        byte[][] certificateArray = new byte[certificateCount][];
        int i = 0;
        for (int index = 0; index < certificateCount; index++) {
            certificateArray[index] = source.imageFields.get(index);
        }
        int signatureCount = source.codeFields.size();
        byte[][] signatureArray = new byte[signatureCount][];
        for (int index = 0; index < signatureCount; index++) {
            signatureArray[index] = source.codeFields.get(index);
        }
        int dataGroupCount = source.documentFields.size();
        byte[][] dataGroupArray = new byte[dataGroupCount][];
        for (; i < dataGroupCount; i++) {
            dataGroupArray[i] = source.documentFields.get(i);
        }
        // All other fields pass through unchanged, in constructor order.
        return new PersonalInfoRequest(
                source.entriesRawData, source.domicileRawData, source.photoRawData,
                source.sessionKey, source.device, source.changedName,
                source.changedPreviousName, source.changedNameKana, source.changedAddress,
                source.expiryDate, source.key, new java.util.ArrayList<>(java.util.Arrays.asList(certificateArray)),
                new java.util.ArrayList<>(java.util.Arrays.asList(signatureArray)), new java.util.ArrayList<>(java.util.Arrays.asList(dataGroupArray))
        );
    }


}
