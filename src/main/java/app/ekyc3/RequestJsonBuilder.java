/*
 * Serializes chip-read requests into JSON bodies with org.json. Fields that exist only on certain
 * request subclasses are written when the request has that type and are otherwise put as null. In
 * org.json, putting null removes the key, so those keys are left out rather than sent as null.
 * Every builder wraps a JSONException in JsonParseException.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestJsonBuilder {

    public final Placeholder logger = HttpClientFactory.createClient();

    public final String buildCardPrintJson(IndexedTask model) throws JsonParseException {
        try {
            JSONObject rootNode = new JSONObject();
            BaseRequest att = model.delegate;
            att.getClass();
            // For delegates that are not ApiRequest2, both this key and expireDate are left out of
            // the JSON.
            rootNode.put("cardPrintInfoAllRawData", att instanceof ApiRequest2 ? ((ApiRequest2) att).token : null);
            rootNode.put("signature", att.sessionKey);
            rootNode.put("verifyingParams", att.device);
            rootNode.put("expireDate", att instanceof ApiRequest2 ? ((ApiRequest2) att).endpoint : null);

            String birthDateInputType = null;
            int index = model.index;
            // An index of 0 leaves out birthDateInputType. Any other index writes the type name
            // from ChipTypeUtil.
            if (index != 0) {
                if (index != 0) {
                    birthDateInputType = ChipTypeUtil.typeName(index);
                }
                rootNode.put("birthDateInputType", birthDateInputType);
            }
            rootNode.toString();
            this.logger.getClass();

            return rootNode.toString();
        } catch (JSONException e) {
            throw new JsonParseException(e);
        }
    }

    public final String buildPersonalInfoJson(BaseRequest request) throws JsonParseException {
        try {
            JSONObject rootNode = new JSONObject();
            // Only a PersonalInfoRequest contributes the raw-data and changed-name/address fields.
            // For other types, only signature and verifyingParams remain.
            rootNode.put("entriesRawData", request instanceof PersonalInfoRequest ? ((PersonalInfoRequest) request).entriesRawData : null);
            rootNode.put("domicileRawData", request instanceof PersonalInfoRequest ? ((PersonalInfoRequest) request).domicileRawData : null);
            rootNode.put("photoRawData", request instanceof PersonalInfoRequest ? ((PersonalInfoRequest) request).photoRawData : null);
            rootNode.put("signature", request.sessionKey);
            rootNode.put("verifyingParams", request.device);

            rootNode.put("changedName", request instanceof PersonalInfoRequest ? ((PersonalInfoRequest) request).changedName : null);
            rootNode.put("changedPreviousName", request instanceof PersonalInfoRequest ? ((PersonalInfoRequest) request).changedPreviousName : null);
            rootNode.put("changedNameKana", request instanceof PersonalInfoRequest ? ((PersonalInfoRequest) request).changedNameKana : null);
            rootNode.put("changedAddress", request instanceof PersonalInfoRequest ? ((PersonalInfoRequest) request).changedAddress : null);

            rootNode.toString();
            this.logger.getClass();

            return rootNode.toString();
        } catch (JSONException e) {
            throw new JsonParseException(e);
        }
    }

    public final String buildSignedHashJson(SignedHashData item) throws JsonParseException {
        try {
            JSONObject rootNode = new JSONObject();
            rootNode.put("body", item.body);
            rootNode.put("hashAlgOid", item.hashAlgOid);
            rootNode.put("expectedHash", item.expectedHash);
            rootNode.put("signature", item.signature);
            rootNode.put("signingCert", item.signingCert);
            // track is always false in this body.
            rootNode.put("track", false);
            rootNode.toString();
            this.logger.getClass();

            return rootNode.toString();
        } catch (JSONException e) {
            throw new JsonParseException(e);
        }
    }

    public final String buildResidenceCardJson(BaseRequest request) throws JsonParseException {
        try {
            JSONObject rootNode = new JSONObject();

            // The raw data comes from an ApiRequest token or a ChipCommandRequest PIN code. For
            // any other type, the key is left out.
            rootNode.put("residenceCardRawData", request instanceof ApiRequest ? ((ApiRequest) request).token : request instanceof ChipCommandRequest ? ((ChipCommandRequest) request).pinCode : null);
            rootNode.put("signature", request.sessionKey);
            rootNode.put("verifyingParams", request.device);

            int value = StateUtils.ordinal(request.kind);
            // Permission fields are sent only when kind maps to ordinal 2. updateStatus is
            // then always present, as false for types other than ApiRequest.
            if (value == 2) {
                rootNode.put("comprehensivePermission", request instanceof ApiRequest ? ((ApiRequest) request).transactionId : null);
                rootNode.put("individualPermission", request instanceof ApiRequest ? ((ApiRequest) request).deviceId : null);
                rootNode.put("updateStatus", request instanceof ApiRequest ? ((ApiRequest) request).debugMode : false);
            }

            // infoType defaults to "2". Ordinal 0 maps to "0", 1 to "1", and any other ordinal
            // keeps "2". For example, ordinal 5 gives "2". Requests of neither type pass 0 into
            // the mapping.
            String infoType = "2";
            int infoType_2 = request instanceof ApiRequest ? ((ApiRequest) request).imageWidth : request instanceof ChipCommandRequest ? ((ChipCommandRequest) request).maxLength : 0;
            int i = StateUtils.ordinal(infoType_2);
            switch (i) {
                case 0:
                    infoType = "0";
                    break;
                case 1:
                    infoType = "1";
                    break;
            }

            rootNode.put("infoType", infoType);
            int i2 = request instanceof ApiRequest ? ((ApiRequest) request).imageHeight : request instanceof ChipCommandRequest ? ((ChipCommandRequest) request).minLength : 0;
            i = StateUtils.ordinal(i2);
            // type maps ordinal 1 to "1" and 2 to "2", and any other ordinal, including 0, maps to
            // "0". The variable is reused, but the infoType key already holds its earlier value.
            switch (i) {
                default:
                case 0:
                    infoType = "0";
                    break;
                case 1:
                    infoType = "1";
                    break;
                case 2:
                    infoType = "2";
                    break;
            }

            rootNode.put("type", infoType);
            rootNode.toString();
            this.logger.getClass();

            return rootNode.toString();
        } catch (JSONException e) {
            throw new JsonParseException(e);
        }
    }

}
