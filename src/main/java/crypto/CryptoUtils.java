package crypto;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.TreeMap;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

import app.pelvevo.ByteUtil;

/** Builds the bodies of the signature verification requests and encodes card data for them. */
public final class CryptoUtils {

    /** The map's entries as TLVs, in tag order. */
    public static byte[] encodeMap(HashMap map) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object entry : new TreeMap<Object, Object>(map).entrySet()) {
            java.util.Map.Entry e = (java.util.Map.Entry) entry;
            out.write(ByteUtil.encodeTlv((String) e.getKey(), (byte[]) e.getValue()));
        }
        return out.toByteArray();
    }

    /** The bytes as they are; an empty array for none. */
    public static byte[] encodeBytes(byte[] bytes) {
        return bytes == null ? new byte[0] : bytes;
    }

    /** Both parts as text, one after the other; a null part adds nothing. */
    public static String formatText(byte[] first, byte[] second) {
        return (first == null ? "" : new String(first)) + (second == null ? "" : new String(second));
    }

    public static byte[] concatParts(byte[] first, byte[] second, byte[] third) throws IOException {
        return ByteUtil.concatBytes(ByteUtil.concatBytes(first, second), third);
    }

    /** Request with three pairs of encoded card data. */
    public static String buildRequest(String first, String second, String third, String type, String token)
            throws JSONException {
        return new JSONObject().put("type", type).put("token", token)
                .put("data", new org.json.JSONArray().put(first).put(second).put(third)).toString();
    }

    /** Request to check a signature over a digest, with the key or certificate data that names the signer. */
    public static String buildSignatureRequest(byte[] digest, byte[] signature, byte[] signer, String document,
                                               String type, String token) throws JSONException {
        return new JSONObject().put("document", document).put("type", type).put("token", token)
                .put("digest", Base64.encodeToString(digest, Base64.NO_WRAP))
                .put("signature", Base64.encodeToString(signature, Base64.NO_WRAP))
                .put("signer", Base64.encodeToString(signer, Base64.NO_WRAP)).toString();
    }

    /**
     * With a certificate: the data encrypted (RSA, PKCS #1 v1.5) under its public key, Base64.
     * Without one: the data itself, Base64.
     */
    public static String encrypt(byte[] data, byte[] certificate) {
        byte[] out = data;
        if (certificate != null) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(certificate)).getPublicKey());
                out = cipher.doFinal(data);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
