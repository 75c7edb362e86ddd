/*
 * Wraps the given data in a DER DigestInfo. build maps the algorithm name to an OID through
 * ByteUtil, picks that OID's encoded content bytes, assembles the AlgorithmIdentifier by hand, and
 * lets ByteUtil.encodeTlv frame the OCTET STRING and the outer SEQUENCE.
 */
package crypto;

import java.io.ByteArrayOutputStream;

import app.pelvevo.ByteUtil;

/**
 * DER DigestInfo (PKCS #1): SEQUENCE { SEQUENCE { OID of the digest algorithm, NULL }, OCTET
 * STRING data }, the input of a card's signature command. An unknown name takes SHA-256's OID.
 */
public final class PayloadBuilder {
    private final String digestAlgorithm;
    private final byte[] data;

    public PayloadBuilder(String digestAlgorithm, byte[] data) {
        this.digestAlgorithm = digestAlgorithm;
        this.data = data;
    }

    public byte[] build() {
        String oid;
        // Each case pairs a dotted OID with its DER content bytes as hex, and the default supplies
        // those bytes for any result that matches no case.
        switch (ByteUtil.algorithmToOid(digestAlgorithm)) {
            case "1.3.14.3.2.26":
                oid = "2B0E03021A";
                break;
            case "2.16.840.1.101.3.4.2.2":
                oid = "608648016503040202";
                break;
            case "2.16.840.1.101.3.4.2.3":
                oid = "608648016503040203";
                break;
            default:
                oid = "608648016503040201";
                break;
        }
        // Worked with the default: 18 hex digits make 9 bytes, so the inner SEQUENCE length is 9 +
        // 4 = 13 (0x0d, padded to two hex digits), covering 06 09, the OID and 05 00; these
        // lengths stay below 128, so a single length byte is enough.
        byte[] algorithm = ByteUtil.hexToBytes("30" + ByteUtil.padLeft(Integer.toHexString(oid.length() / 2 + 4), 2)
                + "06" + ByteUtil.padLeft(Integer.toHexString(oid.length() / 2), 2) + oid + "0500");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(algorithm, 0, algorithm.length);
        byte[] digest = ByteUtil.encodeTlv("04", data);
        body.write(digest, 0, digest.length);
        return ByteUtil.encodeTlv("30", body.toByteArray());
    }
}
