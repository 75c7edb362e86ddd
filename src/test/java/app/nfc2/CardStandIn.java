package app.nfc2;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A contact-less card that answers ISO/IEC 7816-4 commands from a data file under
 * src/test/resources/card: SELECT (MF, application by identifier, file by identifier), VERIFY
 * (PIN with a try counter: 63Cx, 63C0 when the last try fails, 6984 once locked), READ BINARY
 * (offset in P1-P2, Le 00 = 256; 6982 until the PINs the file needs are verified, 6B00 past the
 * end). With a key line it also answers GET CHALLENGE, EXTERNAL AUTHENTICATE and, under the
 * session key so made, VERIFY and READ BINARY (CLA 08). Other commands answer 6D00, an unknown
 * file 6A82. tag() hands the readers an NFC intent;
 * the IsoDep they get from it talks to the card inserted last (tests run with
 * {@code @Config(shadows = CardStandIn.Link.class)}).
 *
 * Data file lines: key = key text (its verification is need "key"); app.NAME = identifier; pin.NAME.FILE = value tries; need.NAME[.FILE] = PIN files
 * (as NAME.FILE);
 * file.NAME.FILE = size : TAG VALUE ... (NAME MF for the master file). A VALUE is hex, 'UTF-8 text',
 * "JIS X 0208 text", N*HH (N bytes HH) or [ nested objects ], tokens without spaces; the objects
 * are BER-encoded and zero-padded to size.
 */
public final class CardStandIn {

    private static CardStandIn inserted;

    private final Map<String, String> applications = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> pins = new HashMap<>();
    private final Map<String, Integer> tries = new HashMap<>();
    private final Map<String, String> needs = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private String folder = "MF";
    private String file;
    private String key;
    private byte[] challenge;
    private byte[] sessionKey;

    private CardStandIn(Properties data) {
        for (String key : data.stringPropertyNames()) {
            String value = data.getProperty(key).trim();
            String[] part = key.split("\\.", 2);
            if (part[0].equals("app")) {
                applications.put(value, part[1]);
            } else if (part[0].equals("pin")) {
                String[] pin = value.split("\\s+");
                pins.put(part[1], pin[0]);
                tries.put(part[1], Integer.parseInt(pin[1]));
            } else if (part[0].equals("need")) {
                needs.put(part[1], value);
            } else if (part[0].equals("key")) {
                this.key = value;
            } else if (part[0].equals("file")) {
                String[] sizeAndObjects = value.split(":", 2);
                files.put(part[1], encode(Integer.parseInt(sizeAndObjects[0].trim()), sizeAndObjects[1].trim()));
            }
        }
    }

    /** Reads the card's data file and makes it the card the next IsoDep talks to. */
    public static CardStandIn insert(String resource) throws IOException {
        Properties data = new Properties();
        try (InputStream in = CardStandIn.class.getResourceAsStream("/card/" + resource)) {
            data.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
        inserted = new CardStandIn(data);
        return inserted;
    }

    /** An NFC discovery intent whose tag offers IsoDep. */
    public static Intent tag() {
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[]{1, 2, 3, 4}),
                ClassParameter.from(int[].class, new int[]{3}),
                ClassParameter.from(Bundle[].class, new Bundle[]{new Bundle()}),
                ClassParameter.from(long.class, 0L));
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    public int triesLeft(String pinFile) {
        return tries.get(pinFile);
    }

    byte[] answer(byte[] command) {
        int ins = command[1] & 0xff;
        int p1 = command[2] & 0xff;
        byte[] data = command.length > 5 ? Arrays.copyOfRange(command, 5, 5 + (command[4] & 0xff)) : new byte[0];
        int offset = ((command[2] & 0xff) << 8) | (command[3] & 0xff);
        try {
            if (command[0] == 0x08 && ins == 0x20) {
                return secureVerify(data);
            }
            if (command[0] == 0x08 && ins == 0xB0) {
                return secureRead(offset);
            }
            if (ins == 0x84) {
                challenge = new byte[command[4] & 0xff];
                new SecureRandom().nextBytes(challenge);
                return join(challenge, sw(0x9000));
            }
            if (ins == 0x82) {
                return externalAuthenticate(data);
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        switch (ins) {
            case 0xA4:
                return select(p1, data);
            case 0x20:
                return verify(data);
            case 0xB0:
                return read(offset, command.length == 5 ? command[4] & 0xff : 0);
            default:
                return sw(0x6D00);
        }
    }

    private byte[] select(int p1, byte[] data) {
        if (p1 == 0x00) {
            folder = "MF";
            file = null;
            return sw(0x9000);
        }
        if (p1 == 0x04) {
            String name = applications.get(hex(data));
            if (name == null) {
                return sw(0x6A82);
            }
            folder = name;
            file = null;
            return sw(0x9000);
        }
        String id = hex(data);
        if (files.containsKey(folder + "." + id) || pins.containsKey(folder + "." + id)) {
            file = id;
            return sw(0x9000);
        }
        return sw(0x6A82);
    }

    private byte[] verify(byte[] pin) {
        String key = folder + "." + file;
        if (file == null || !pins.containsKey(key)) {
            return sw(0x6986);
        }
        int left = tries.get(key);
        if (left == 0) {
            return sw(0x6984);
        }
        if (pins.get(key).equals(new String(pin, StandardCharsets.US_ASCII))) {
            tries.put(key, 3);
            verified.add(key);
            return sw(0x9000);
        }
        tries.put(key, left - 1);
        return sw(0x63C0 | (left - 1));
    }

    private byte[] read(int offset, int le) {
        byte[] content = file == null ? null : files.get(folder + "." + file);
        if (content == null) {
            return sw(0x6986);
        }
        String need = needs.containsKey(folder + "." + file) ? needs.get(folder + "." + file) : needs.get(folder);
        if (need != null && !verified.containsAll(Arrays.asList(need.trim().split("\\s+")))) {
            return sw(0x6982);
        }
        if (offset >= content.length) {
            return sw(0x6B00);
        }
        int count = Math.min(le == 0 ? 256 : le, content.length - offset);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(content, offset, count);
        out.write(0x90);
        out.write(0x00);
        return out.toByteArray();
    }

    /**
     * Mutual authentication keyed by the first 16 bytes of SHA-1 over the card's key text: the
     * terminal sends E(rB | challenge | gG) and its MAC; the card answers E(challenge | rB | rBk)
     * and its MAC (two-key triple DES, CBC, zero IV; ISO 9797-1 MAC 3), and both take the session
     * key from SHA-1(gG xor rBk | 00000001). A wrong key fails the MAC: 6300.
     */
    private byte[] externalAuthenticate(byte[] data) throws GeneralSecurityException {
        byte[] kEnc = Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.US_ASCII)), 16);
        byte[] cipher = Arrays.copyOf(data, 32);
        if (challenge == null || !Arrays.equals(mac(cipher, kEnc), Arrays.copyOfRange(data, 32, 40))) {
            return sw(0x6300);
        }
        byte[] plain = des(Cipher.DECRYPT_MODE, cipher, kEnc);
        if (!Arrays.equals(Arrays.copyOfRange(plain, 8, 16), challenge)) {
            return sw(0x6300);
        }
        byte[] rBk = new byte[16];
        new SecureRandom().nextBytes(rBk);
        byte[] answer = des(Cipher.ENCRYPT_MODE, join(challenge, join(Arrays.copyOf(plain, 8), rBk)), kEnc);
        byte[] shared = new byte[20];
        for (int i = 0; i < 16; i++) {
            shared[i] = (byte) (plain[16 + i] ^ rBk[i]);
        }
        shared[19] = 1;
        sessionKey = Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(shared), 16);
        return join(join(answer, mac(answer, kEnc)), sw(0x9000));
    }

    /** VERIFY under the session key: 86 11 01 then the padded key text, encrypted. */
    private byte[] secureVerify(byte[] data) throws GeneralSecurityException {
        if (sessionKey == null) {
            return sw(0x6982);
        }
        byte[] plain = des(Cipher.DECRYPT_MODE, Arrays.copyOfRange(data, 3, data.length), sessionKey);
        int end = plain.length - 1;
        while (end > 0 && plain[end] == 0) {
            end--;
        }
        if (!new String(plain, 0, end, StandardCharsets.US_ASCII).equals(key)) {
            return sw(0x6300);
        }
        verified.add("key");
        return sw(0x9000);
    }

    /** READ BINARY under the session key: up to 232 bytes a reply, padded and encrypted in 86 .. 01. */
    private byte[] secureRead(int offset) throws GeneralSecurityException {
        byte[] plain = read(offset, 232);
        if (plain.length == 2) {
            return plain;
        }
        byte[] padding = new byte[8];
        padding[0] = (byte) 0x80;
        byte[] cipher = des(Cipher.ENCRYPT_MODE, join(Arrays.copyOf(plain, plain.length - 2), padding), sessionKey);
        byte[] head = cipher.length + 1 < 0x80 ? new byte[]{(byte) 0x86, (byte) (cipher.length + 1), 1}
                : new byte[]{(byte) 0x86, (byte) 0x81, (byte) (cipher.length + 1), 1};
        return join(join(head, cipher), sw(0x9000));
    }

    private static byte[] des(int mode, byte[] data, byte[] key16) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(join(key16, Arrays.copyOf(key16, 8)), "DESede"), new IvParameterSpec(new byte[8]));
        return cipher.doFinal(data);
    }

    private static byte[] mac(byte[] data, byte[] key16) throws GeneralSecurityException {
        byte[] padding = new byte[8];
        padding[0] = (byte) 0x80;
        Cipher single = Cipher.getInstance("DES/CBC/NoPadding");
        single.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key16, 8), "DES"), new IvParameterSpec(new byte[8]));
        byte[] chain = single.doFinal(join(data, padding));
        byte[] last = Arrays.copyOfRange(chain, chain.length - 8, chain.length);
        Cipher right = Cipher.getInstance("DES/ECB/NoPadding");
        right.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(key16, 8, 16), "DES"));
        Cipher left = Cipher.getInstance("DES/ECB/NoPadding");
        left.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key16, 8), "DES"));
        return left.doFinal(right.doFinal(last));
    }

    private static byte[] join(byte[] first, byte[] second) {
        byte[] both = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        return both;
    }

    private static byte[] encode(int size, String objects) {
        String[] tokens = objects.isEmpty() ? new String[0] : objects.split("\\s+");
        byte[] encoded = objects(tokens, new int[]{0});
        if (encoded.length > size) {
            throw new IllegalArgumentException("objects exceed the file size " + size);
        }
        return Arrays.copyOf(encoded, size);
    }

    /** TAG VALUE pairs up to the end or a closing "]"; a VALUE "[" opens nested objects. */
    private static byte[] objects(String[] tokens, int[] next) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (next[0] + 1 < tokens.length && !tokens[next[0]].equals("]")) {
            byte[] tag = unhex(tokens[next[0]]);
            String token = tokens[next[0] + 1];
            next[0] += 2;
            byte[] value = token.equals("[") ? objects(tokens, next) : value(token);
            if (token.equals("[")) {
                next[0]++;
            }
            out.write(tag, 0, tag.length);
            int n = value.length;
            if (n < 0x80) {
                out.write(n);
            } else if (n < 0x100) {
                out.write(0x81);
                out.write(n);
            } else {
                out.write(0x82);
                out.write(n >> 8);
                out.write(n);
            }
            out.write(value, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] value(String token) {
        if (token.startsWith("'")) {
            return token.substring(1, token.length() - 1).getBytes(StandardCharsets.UTF_8);
        }
        if (token.startsWith("\"")) {
            byte[] euc = token.substring(1, token.length() - 1).getBytes(Charset.forName("EUC-JP"));
            for (int i = 0; i < euc.length; i++) {
                euc[i] = (byte) (euc[i] & 0x7F);
            }
            return euc;
        }
        if (token.contains("*")) {
            String[] fill = token.split("\\*");
            byte[] bytes = new byte[Integer.parseInt(fill[0])];
            Arrays.fill(bytes, (byte) Integer.parseInt(fill[1], 16));
            return bytes;
        }
        return unhex(token);
    }

    private static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02X", b));
        }
        return text.toString();
    }

    private static byte[] sw(int word) {
        return new byte[]{(byte) (word >> 8), (byte) word};
    }

    /** IsoDep's link to the inserted card. */
    @Implements(IsoDep.class)
    public static class Link extends ShadowIsoDep {
        @Implementation
        @Override
        protected byte[] transceive(byte[] command) throws IOException {
            return inserted.answer(command);
        }
    }
}
