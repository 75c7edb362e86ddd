/*
 * Drives a card over one IsoDep connection and turns each exchange into a CommandResult holding a
 * code, a message and optional data; messages are looked up by code in StatusMessages.messages.
 * Most public methods first send a select or prepare command, then either one command or a loop of
 * reads. In that loop the private helpers write the read offset into bytes 2 and 3 of a shared
 * command array. openSession runs a mutual authentication through updateBinary and
 * externalAuthenticate and returns a derived 16-byte key. Status words come from the last two
 * reply bytes; tag loss maps to 13500 and other I/O errors to 13999.
 */
package app.nfc;

import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.pelvevo.ApduCommands;
import app.pelvevo.StatusMessages;
import app.pelvevo.DesCrypto;
import app.pelvevo.ByteUtil;

public final class CardChannel {

    /**
     * Every command in this class goes through this one connection; Android requires it to be
     * connected before transceive, and openSession closes it when an early step fails.
     */
    private IsoDep isoDep;

    public CardChannel(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    // タグを処理 start ---------------------------------------------------------

    // 引数のデータを送信し、応答データを受け取る
    public final CommandResult sendCommand(byte[] data) {
        // Sends PREPARE_COMMAND first and ignores its reply, then sends one command: header, a
        // one-byte length, the data and a trailing 0x00. For three data bytes that is header, 03,
        // the three bytes, 00.
        try {
            // 初期化
            isoDep.transceive(ApduCommands.PREPARE_COMMAND);

            // 末尾のバイト (Le)
            byte[] statusWord = new byte[1];
            statusWord[0] = 0x00;

            // ヘッダ
            byte[] header = ApduCommands.SEND_DATA_HEADER;

            // データを送信
            ByteArrayOutputStream senddata = new ByteArrayOutputStream();
            senddata.write(header);
            // ByteArrayOutputStream.write(int) keeps only the low eight bits, so a length above
            // 255 is written modulo 256; for example, 300 becomes 0x2C.
            senddata.write(data.length);
            senddata.write(data);
            senddata.write(statusWord);

            // 応答データを受信
            byte[] receiveData = isoDep.transceive(senddata.toByteArray());
            // Code 0 is returned whatever the status word says; only the last two bytes are cut
            // off, so the reply must be at least two bytes long.
            return new CommandResult(0,
                    ErrorMessages.messageFor(0, StatusMessages.messages),
                    // 応答からステータスワードを除いたバイナリデータを返す
                    Arrays.copyOfRange(receiveData, 0, receiveData.length - 2));
        } catch (TagLostException ex) {
            // タグが遠いのでエラーを返す
            return new CommandResult(13500,
                    ErrorMessages.messageFor(13500, StatusMessages.messages), null);
        } catch (IOException ex) {
            // 何かのエラーで強制終了したのでエラーを返す
            return new CommandResult(13999,
                    ErrorMessages.messageFor(13999, StatusMessages.messages), null);
        }
    }

    // XXXX.binのデータを受け取る
    public final CommandResult readBinary(byte[] data, int size) {
        // Selects the file with data, then reads size bytes through readFileData and returns them
        // with code 0; the returned buffer is 5500 bytes long however small size is.
        try {
            // データを読み込むファイルを指定する
            byte[] receiveData = isoDep.transceive(data);

            // ステータスワードを取得
            byte[] statusWord = getStatusWord(receiveData);
            String ssExeStat = ByteUtil.bytesToHex(statusWord);

            // データを読み込む
            byte[] binaryData = readFileData(ApduCommands.READ_BINARY, size);

            // 返り値を用意
            CommandResult commandResult = new CommandResult(0,
                    ErrorMessages.messageFor(0, StatusMessages.messages), binaryData);

            return commandResult;
        } catch (TagLostException ex) {
            // タグが遠いのでエラーを返す
            return new CommandResult(13500,
                    ErrorMessages.messageFor(13500, StatusMessages.messages), null);
        } catch (IOException ex) {
            // 何かのエラーで強制終了したのでエラーを返す
            return new CommandResult(13999,
                    ErrorMessages.messageFor(13999, StatusMessages.messages), null);
        }
    }

    // 暗号化されたバイナリデータを読み込む
    public final CommandResult readEncrypted(byte[] data, int size, byte[] key1)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
                NoSuchAlgorithmException, BadPaddingException,
                IllegalBlockSizeException, NoSuchPaddingException {
        // Follows the same select-then-read order as readBinary, but readEncryptedChunks decrypts
        // the chunks with key1. Crypto exceptions are thrown to the caller, while I/O errors
        // become code 13500 or 13999.
        try {
            // データを読み込むファイルを指定する
            byte[] readFileStatus = isoDep.transceive(data);

            // ステータスワードを取得
            byte[] statusWord = getStatusWord(readFileStatus);
            String ssExeStat = ByteUtil.bytesToHex(statusWord);

            // データを読み込む
            byte[] binaryData = readEncryptedChunks(ApduCommands.READ_BINARY_SECURE, size, key1);

            // 返り値を用意
            CommandResult commandResult = new CommandResult(0,
                    ErrorMessages.messageFor(0, StatusMessages.messages), binaryData);

            return commandResult;
        } catch (TagLostException ex) {
            // タグが遠いのでエラーを返す
            String err = ex.getMessage();
            // TagLostException is a subclass of IOException, so it has to be caught first to get
            // its own code 13500.
            return new CommandResult(13500,
                    ErrorMessages.messageFor(13500, StatusMessages.messages), null);
        } catch (IOException ex) {
            // 何かのエラーで強制終了したのでエラーを返す
            String err = ex.getMessage();
            return new CommandResult(13999,
                    ErrorMessages.messageFor(13999, StatusMessages.messages), null);
        }
    }

    // 暗号化されたデータを読み込む
    private byte[] readEncryptedChunks(byte[] data, int certInfo, byte[] key1) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        byte[] d;

        // The result buffer is exactly certInfo bytes, so decrypted bytes past that length are
        // dropped by the k + i bound below.
        byte[] cont = new byte[certInfo];

        // i is both the byte offset sent to the card and the destination index in cont.
        int i = 0;

        // Each pass writes offset i into bytes 2 and 3 of data, which is the caller's array, so
        // READ_BINARY_SECURE keeps the last offset after the call. For example, i = 480 gives 0x01
        // and 0xE0.
        do {

            // Offsetの高位バイト
            data[2] = (byte) ((i >> 8) & 0xff);
            // Offsetの低位バイト
            data[3] = (byte) (i & 0xff);

            /** 読み込んでる */
            d = isoDep.transceive(data);

            String s = ByteUtil.bytesToHex(d);
            // The reply is handled as hex text, and everything up to and including the first "01"
            // found in it is dropped before the rest is turned back into bytes.
            s = s.substring(s.indexOf("01") + 2, s.length());

            byte[] e = ByteUtil.hexToBytes(s);

            byte[] f = ByteUtil.trimCipherText(e);

            // 復号する
            byte[] g = DesCrypto.tripleDesCrypt(f, key1, Cipher.DECRYPT_MODE);

            // ステータスワード
            byte[] h = Arrays.copyOfRange(d, d.length - 2, d.length);

            String j = ByteUtil.bytesToHex(h);
            // A block that starts exactly eight bytes before certInfo is treated as the last one
            // and is copied whole; with certInfo 256 that is the block at offset 248.
            if (i == certInfo - 8) {
                // 最後のブロックは全体をコピーする
                for (int k = 0; k < g.length && k + i < cont.length; k++) {
                    cont[k + i] = g[k];
                }
            } else {
                // それ以外は末尾8バイトを除いてコピーする
                for (int k = 0; k < g.length - 8 && k + i < cont.length; k++) {
                    cont[k + i] = g[k];
                }
            }

            // A block whose length f minus eight is 2 or less ends the read. Other blocks drop the
            // last eight bytes of g and move the offset by f.length - 8; for example, a 248-byte f
            // moves i by 240.
            if (f.length - 8 <= 2) {
                break;
            }
            i = i + f.length - 8;
        } while (i < certInfo);

        return cont;
    }

    /**
     * Returns the last two bytes of a reply, for example 90 00, which callers compare as the hex
     * text "9000"; the reply must hold at least two bytes.
     */
    private static byte[] getStatusWord(byte[] data) {
        return Arrays.copyOfRange(data, data.length - 2, data.length);
    }

    /**
     * private関数
     */
    // ファイルを読み込む
    private byte[] readFileData(byte[] cmd, int maxByte) throws IOException {
        // The buffer has a fixed 5500 bytes; data past that length is cut by the j + i bound, and
        // the whole buffer is returned however much was read.
        byte[] file = new byte[5500];
        int i = 0;
        do {
            // The offset goes into bytes 2 and 3 of cmd itself, so the passed array, here
            // ApduCommands.READ_BINARY, keeps the last offset after the call.
            cmd[2] = (byte) (i >> 8 & 0xff);    // Offsetの高位バイト
            cmd[3] = (byte) (i & 0xff);     // Offsetの低位バイト
            byte[] rsp = isoDep.transceive(cmd);

            // Each reply is copied at offset i together with its two status bytes. Because i then
            // moves by rsp.length - 2, the next chunk overwrites those bytes: a 258-byte reply at
            // 0 fills 0..257, and the next chunk starts at 256.
            for (int j = 0; j < rsp.length && j + i < file.length; j++) {
                file[j + i] = rsp[j];
            }
            // A reply holding only a status word means no more data, which ends the loop even
            // before maxByte is reached.
            if (rsp.length <= 2)
                break;
            // The offset advances by data bytes only, so two 258-byte replies give i = 512.
            i = i + rsp.length - 2;
        } while (i < maxByte);  // 指定サイズまで読み込む

        return file;
    }

    // TLVファイルを読み込む
    private byte[] readTlvData(byte[] cmd) throws IOException {
        // Reads the same way as readFileData, then cuts the buffer to the length the TLV header
        // declares.
        byte[] file = new byte[5500];
        int i = 0;
        do {
            cmd[2] = (byte) (i >> 8 & 0xff);    // Offsetの高位バイト
            cmd[3] = (byte) (i & 0xff);     // Offsetの低位バイト
            byte[] rsp = isoDep.transceive(cmd);

            for (int j = 0; j < rsp.length && j + i < file.length; j++) {
                file[j + i] = rsp[j];
            }
            if (rsp.length <= 2)
                break;
            // The cap here is a fixed 3900 offset bytes, whatever length the TLV declares.
            i = i + rsp.length - 2;
        } while (i < 3900);

        // 長さフィールドから TLV 全体の長さを求める
        int length = file[1] & 0x7f;
        // A count of zero, as from a second byte of 0x00 or 0x80, leaves no length to read and is
        // rejected.
        if (length == 0) {
            throw new IOException("invalid TLV length");
        }
        byte[] lengthByte = new byte[length];
        for (int index = 0; index < length; index++) {
            lengthByte[index] = file[index + 2];
        }
        // BigInteger reads the length bytes as signed big-endian, so a leading byte of 0x80 or
        // more gives a negative value, which is rejected; 01 20 gives 288.
        BigInteger bigint = new BigInteger(lengthByte);
        // A value above the 5500-byte buffer is rejected before intValue is called. end is checked
        // again because it also adds the header bytes.
        if (bigint.signum() < 0 || bigint.compareTo(BigInteger.valueOf(file.length)) > 0) {
            throw new IOException("invalid TLV length");
        }
        // The total is the value plus the length bytes plus the tag and count bytes: 288 + 2 + 2 =
        // 292 for the example above.
        int end = bigint.intValue() + length + 2;
        if (end > file.length) {
            throw new IOException("invalid TLV length");
        }

        // The copy starts at the tag byte, so the result holds the tag, the length bytes and the
        // value.
        return Arrays.copyOfRange(file, 0, end);
    }

    // end tag section --------------------------------------------------------

    // ヘッダ、パスワードの長さ、パスワード(ASCII)を連結する
    private static byte[] buildVerifyCommand(String password, byte[] header) throws IOException {
        // Builds header, one length byte and the ASCII bytes; "1234" gives header, 04, 31 32 33
        // 34. The length byte is password.length() cut to eight bits.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(header);
        stream.write(password.length());
        stream.write(password.getBytes("US-ASCII"));
        return stream.toByteArray();
    }

    // ファイルを選択してパスワードを照合する
    public final CommandResult selectFile(String password, byte[] data1) {
        // data1 is sent first to pick the file, and only the status word of the verify reply
        // decides the code.
        try {
            // 引数のコマンドを送信する
            isoDep.transceive(data1);

            // ----------

            byte[] d = isoDep.transceive(
                    buildVerifyCommand(password, ApduCommands.VERIFY_PASSWORD_HEADER));

            // ステータスワードを取得
            byte[] ee = getStatusWord(d);
            String sw = ByteUtil.bytesToHex(ee);

            // Status words map to codes as follows: 9000 falls through to code 0 at the end, 63C0
            // to 13200, 63Cx to 13300 + x, 6984 to 13400, 6300 to 13800, and any other to 13999.
            if (!sw.equals("9000")) {
                // For 63C3 the last hex digit 3 gives code 13303, and the message is built from
                // entries 13300 and 13301 with 3 between them.
                if (sw.substring(0, 3).equals("63C")) {
                    // 残りパスワード
                    if (sw.equals("63C0")) {
                        // パスワードロック
                        return new CommandResult(13200,
                                StatusMessages.messages.get(13200).toString(), null);
                    } else {
                        // パスワード間違え
                        return new CommandResult(13300 + Integer.parseInt(sw.substring(3, 4), 16),
                                StatusMessages.messages.get(13300).toString()
                                        + Integer.parseInt(sw.substring(3, 4), 16)
                                        + StatusMessages.messages.get(13301).toString(), null);
                    }
                }
                // This is reached only when the status word is not of the 63Cx form.
                if (sw.equals("6984")) {
                    return new CommandResult(13400,
                            StatusMessages.messages.get(13400).toString(), null);
                } else if (sw.equals("6300")) {
                    // 認証失敗
                    return new CommandResult(13800,
                            StatusMessages.messages.get(13800).toString(), null);
                } else {
                    // 未定義のエラー
                    return new CommandResult(13999,
                            StatusMessages.messages.get(13999).toString(), null);
                }
            }
        } catch (TagLostException ex) {
            return new CommandResult(13500,
                    ErrorMessages.messageFor(13500, StatusMessages.messages), null);
        } catch (IOException ex) {
            return new CommandResult(13999,
                    ErrorMessages.messageFor(13999, StatusMessages.messages), null);
        }
        // 正常終了
        return new CommandResult(0,
                ErrorMessages.messageFor(0, StatusMessages.messages), null);
    }

    // ヘッダにデータを付けて送信し、応答データを取得する
    public final CommandResult updateBinary(byte[] data) {
        try {
            // Data is appended to the header as is, so the caller supplies every byte after it,
            // e.g. openSession passes the single byte 0x08.
            byte[] d = ByteUtil.concatBytes(ApduCommands.GET_CHALLENGE_HEADER, data);
            byte[] a = isoDep.transceive(d);

            // ステータスワードを取得
            byte[] statusWord = getStatusWord(a);
            // Any status other than 9000 gives 13999 with no data. On success the reply minus its
            // status word is the data, which openSession uses as rN.
            String sw = ByteUtil.bytesToHex(statusWord);

            // 9000 -> 正常終了
            if (!sw.equals("9000")) {
                return new CommandResult(13999,
                        StatusMessages.messages.get(13999).toString(), null);
            }

            // ----------

            // ステータスワードを除く
            byte[] body = Arrays.copyOfRange(a, 0, a.length - 2);
            return new CommandResult(0,
                    ErrorMessages.messageFor(0, StatusMessages.messages), body);

        } catch (TagLostException ex) {
            // タグが遠いのでエラーを返す
            return new CommandResult(13500,
                    ErrorMessages.messageFor(13500, StatusMessages.messages), null);
        } catch (IOException ex) {
            // 何かのエラーで強制終了したのでエラーを返す
            return new CommandResult(13999,
                    ErrorMessages.messageFor(13999, StatusMessages.messages), null);
        }
    }

    // データをタグに送信して、情報を取得する
    // start -------------------------------------------------------------------
    public final CommandResult openSession(byte[] data1, byte[] rA)
            throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // authenticate
        byte[] digest = null;
        // gG is 16 random bytes mixed into the final key; rB is 8 random bytes the card must send
        // back.
        byte[] gG = new byte[16];
        byte[] rB = new byte[8];

        try {
            // 鍵の元になるハッシュを計算する
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            digest = sha1.digest(data1);
            String hexString = ByteUtil.bytesToHex(digest);
        } catch (NoSuchAlgorithmException ex) {
            // nop
        }
        // The first 16 of the 20 SHA-1 bytes of data1 serve both as the 3DES key and as the MAC
        // key.
        byte[] kEnc = Arrays.copyOfRange(digest, 0, 16);
        byte[] rN2Mac = Arrays.copyOfRange(digest, 0, 16);

        // rNを取得する
        CommandResult resp2 = updateBinary(new byte[]{0x08});  // rNを取得するペイロード
        // updateBinary sends GET_CHALLENGE_HEADER followed by 0x08 and returns the card's reply,
        // rN, as data. On failure the connection is closed and that result is returned unchanged.
        if (resp2.getCode() != 0) {
            // 処理に失敗した場合
            isoDep.close();
            return resp2;
        }

        // 正常に処理が完了した場合
        byte[] rN = resp2.getData();         // rNを取得

        // SecureRandom supplies fresh rB and gG for each call.
        Random random = new SecureRandom();
        random.nextBytes(rB);      // rB を取得
        random.nextBytes(gG);      // gG

        // The plain text is rB, then rN, then gG; with an 8-byte rN that is 8 + 8 + 16 = 32 bytes
        // before encryption.
        byte[] rRgGrB = ByteUtil.concatBytes(rB, ByteUtil.concatBytes(rN, gG));
        byte[] rRgrGrB = DesCrypto.tripleDesCrypt(rRgGrB, kEnc, Cipher.ENCRYPT_MODE);
        // The CBC-MAC of the cryptogram is appended, and the whole is sent through
        // externalAuthenticate.
        byte[] rRgrGrBrM = ByteUtil.concatBytes(rRgrGrB, DesCrypto.cbcMac(rRgrGrB, rN2Mac));
        CommandResult externalAuth = externalAuthenticate(rRgrGrBrM);
        // externalAuthenticate returns 13800 for 6300 and 13999 for other failures; either way the
        // connection is closed here before returning.
        if (externalAuth.getCode() != 0)
        {
            // cannot get encrypted init vector
            isoDep.close();
            return externalAuth;
        } else {
            // success
            byte[] resp2Data = externalAuth.getData();
            // split encrypted data and Mac data
            byte[] rRrArBK = Arrays.copyOfRange(resp2Data, 0, 32);
            // The reply is read as a 32-byte cryptogram followed by an 8-byte MAC. The MAC is
            // recomputed with the same key, and any mismatch returns 13999.
            byte[] resp2Mac = Arrays.copyOfRange(resp2Data, 32, 40);
            byte[] macCalculated = DesCrypto.cbcMac(rRrArBK, rN2Mac);
            if (!Arrays.equals(resp2Mac, macCalculated)) {
                // This check and the ones below return without closing the connection.
                return new CommandResult(13999,
                        ErrorMessages.messageFor(13999, StatusMessages.messages), null);
            }
            // validation was succeeded. next,check rN and rB
            byte[] rRrArBkDec = DesCrypto.tripleDesCrypt(rRrArBK, kEnc, Cipher.DECRYPT_MODE);
            // The decrypted reply holds rN, then rB, then 16 bytes rBk, so the card reverses the
            // order of the two random values it was sent.
            byte[] rRr = Arrays.copyOfRange(rRrArBkDec, 0, 8);
            byte[] rAr = Arrays.copyOfRange(rRrArBkDec, 8, 16);
            byte[] rBk = Arrays.copyOfRange(rRrArBkDec, 16, 32);
            // The first two blocks must equal the rN received and the rB sent; either mismatch
            // returns 13999 with no key.
            if (!Arrays.equals(rN, rRr)) {
                // rN is invalid
                return new CommandResult(13999, ErrorMessages.messageFor(13999, StatusMessages.messages), null);
            }
            if (!Arrays.equals(rB, rAr)) {
                // rB is invalid
                return new CommandResult(13999, ErrorMessages.messageFor(13999, StatusMessages.messages), null);
            }

            // The key input is gG XOR rBk byte by byte; for example, 0x5A ^ 0x0F = 0x55.
            byte[] kxor = new byte[16];
            for (int n = 0; n < 16; n++) {
                kxor[n] = (byte)(gG[n] ^ rBk[n]);
            }

            // A 4-byte counter 00 00 00 01 is appended before hashing, and the first 16 of the 20
            // SHA-1 bytes become the returned key.
            byte[] kxorRgI4 = ByteUtil.concatBytes(kxor, new byte[]{0, 0, 0, 1});
            byte[] digest2 = null;

            try {
                // SHA-1(kxor || 00000001)
                MessageDigest sha12 = MessageDigest.getInstance("SHA-1");
                digest2 = sha12.digest(kxorRgI4);
                String hexString2 = ByteUtil.bytesToHex(digest2);
            } catch (NoSuchAlgorithmException ex) {
                // nop
            }
            byte[] kEnc2 = Arrays.copyOfRange(digest2, 0, 16);
            /** これが最終的な kEnc */
            return new CommandResult(0,
                    ErrorMessages.messageFor(0, StatusMessages.messages),
                    kEnc2);
        }
    }

    // end ---------------------------------------------------------------------

    // カード内にデータを送信
    public final CommandResult externalAuthenticate(byte[] data1) {
        try {
            // The length byte is fixed at 0x28, which is 40 in decimal, whatever data1's length; a
            // trailing 0x00 follows the data.
            byte[] header = ByteUtil.concatBytes(ApduCommands.EXTERNAL_AUTH_HEADER, new byte[]{0x28});
            byte[] d = ByteUtil.concatBytes(header, data1);
            byte[] command = ByteUtil.concatBytes(d, new byte[]{0x00});

            byte[] a = isoDep.transceive(command);
            String f = ByteUtil.bytesToHex(getStatusWord(a));

            // 6300 maps to 13800 and other non-9000 words to 13999; 9000 returns the reply without
            // its status word.
            if (f.equals("6300"))
            {
                // 認証失敗
                return new CommandResult(13800,
                        StatusMessages.messages.get(13800).toString(), null);
            }
            else if (!f.equals("9000"))
            {
                // エラー
                return new CommandResult(13999,
                        StatusMessages.messages.get(13999).toString(), null);
            }
            else
            {
                // 成功
                byte[] body = Arrays.copyOfRange(a, 0, a.length - 2);
                return new CommandResult(0,
                        ErrorMessages.messageFor(0, StatusMessages.messages), body);
            }

        } catch (TagLostException ex) {
            // タグが遠いのでエラーを返す
            return new CommandResult(13500,
                    ErrorMessages.messageFor(13500, StatusMessages.messages), null);
        } catch (IOException ex) {
            // 何かのエラーで強制終了したのでエラーを返す
            return new CommandResult(13999,
                    ErrorMessages.messageFor(13999, StatusMessages.messages), null);
        }
    }

    // タグを処理 end ----------------------------------------------------------

    // 指定サイズのバイナリデータを読み込む
    public final CommandResult readRecord(byte[] data1, int maxByte) {
        // Selects the EF with data1, then reads maxByte bytes through readBinaryChunks; code 0 is
        // returned once the I/O completes.
        try {
            // EFを選択
            byte[] b = isoDep.transceive(data1);

            // ステータスワードを取得
            byte[] c = getStatusWord(b);
            String v = ByteUtil.bytesToHex(c);

            // EFを取得
            byte[] efBinary = readBinaryChunks(ApduCommands.READ_BINARY, maxByte);

            // 返り値を作成
            CommandResult commandResult = new CommandResult(0,
                    ErrorMessages.messageFor(0, StatusMessages.messages), efBinary);

            return commandResult;
        } catch (TagLostException ex) {
            // タグが遠いのでエラーを返す
            String err = ex.getMessage();
            return new CommandResult(13500,
                    ErrorMessages.messageFor(13500, StatusMessages.messages), null);
        } catch (IOException ex) {
            // 何かのエラーで強制終了したのでエラーを返す
            String err = ex.getMessage();
            return new CommandResult(13999,
                    ErrorMessages.messageFor(13999, StatusMessages.messages), null);
        }
    }

    // start ------------------------------------------

    // バイナリデータを読み込む
    private byte[] readBinaryChunks(byte[] cmd, int maxByte) throws IOException {
        // The buffer is maxByte + 4 so a final status word can land past maxByte. With maxByte 100
        // the buffer is 104 bytes; a 102-byte reply fills 0..101 and moves i to 100, which ends
        // the loop.
        byte[] file = new byte[maxByte + 4];
        int i = 0;
        do {
            // Offsetの高位バイト
            cmd[2] = (byte) (i >> 8 & 0xff);
            // Offsetの低位バイト
            cmd[3] = (byte) (i & 0xff);
            byte[] rsp = isoDep.transceive(cmd);

            for (int j = 0; j < rsp.length && j + i < file.length; j++) {
                // byteデータを連結
                file[j + i] = rsp[j];
            }
            if (rsp.length <= 2)
                break;
            i = i + rsp.length - 2;
        } while (i < maxByte); // 指定サイズまで読み込む

        return file;
    }

    // end ----------------------------------------------

    // TLV
    public final CommandResult readTlv(byte[] data1) {
        // Selects the file with data1, then returns the TLV cut by readTlvData; a malformed length
        // there raises IOException, which becomes code 13999.
        try {
            // ファイルを選択する
            byte[] b = isoDep.transceive(data1);

            // ステータスワードを取得
            byte[] c = getStatusWord(b);
            String v = ByteUtil.bytesToHex(c);

            // ----------

            byte[] tlvBinary = readTlvData(ApduCommands.READ_BINARY);

            // 返り値を作成
            CommandResult commandResult = new CommandResult(0,
                    ErrorMessages.messageFor(0, StatusMessages.messages), tlvBinary);

            return commandResult;
        } catch (TagLostException ex) {
            // タグが遠いのでエラーを返す
            String err = ex.getMessage();
            return new CommandResult(13500,
                    ErrorMessages.messageFor(13500, StatusMessages.messages), null);
        } catch (IOException ex) {
            // 何かのエラーで強制終了したのでエラーを返す
            String err = ex.getMessage();
            return new CommandResult(13999,
                    ErrorMessages.messageFor(13999, StatusMessages.messages), null);
        }
    }

    // ステータスワードのみ取得
    public final CommandResult checkStatus(byte[] data1) {
        // Sends one command and returns only a code: 0 for 9000 and 13999 for anything else. 6A82
        // also marks the result as file not found.
        try {
            byte[] b = isoDep.transceive(data1);

            // ステータスワードを取得
            byte[] ss = getStatusWord(b);
            String s = ByteUtil.bytesToHex(ss);

            // エラー処理
            // 6A82 -> ファイルが無い
            if (!s.equals("9000")) {
                if (s.equals("6A82")) {
                    CommandResult result = new CommandResult(13999,
                            StatusMessages.messages.get(13999).toString(), null);
                    result.setFileNotFound();
                    return result;
                }
                return new CommandResult(13999,
                        StatusMessages.messages.get(13999).toString(), null);
            }
        } catch (TagLostException ex) {
            // タグが遠いのでエラーを返す
            return new CommandResult(13500,
                    ErrorMessages.messageFor(13500, StatusMessages.messages), null);
        } catch (IOException ex) {
            // 何かのエラーで強制終了したのでエラーを返す
            return new CommandResult(13999,
                    ErrorMessages.messageFor(13999, StatusMessages.messages), null);
        }
        // 正常終了
        return new CommandResult(0,
                ErrorMessages.messageFor(0, StatusMessages.messages), null);
    }

    // パスワードを照合
    public final CommandResult verify(byte[] pin) {
        // The pin bytes follow the fixed eight-byte prefix directly, with no length byte added
        // here, unlike buildVerifyCommand.
        try {
            ByteArrayOutputStream payloadStream = new ByteArrayOutputStream();
            payloadStream.write(new byte[]{8, 32, 0, -122, 19, -122, 17, 1});
            payloadStream.write(pin);
            byte[] sendData = payloadStream.toByteArray();
            byte[] b = isoDep.transceive(sendData);

            // ステータスワードを取得
            byte[] c = getStatusWord(b);
            String e = ByteUtil.bytesToHex(c);

            if (e.equals("9000")) {
                // 成功なら正常終了
                return new CommandResult(0,
                        ErrorMessages.messageFor(0, StatusMessages.messages), null);
            }

            // ----------
            // エラー処理
            if (e.substring(0, 3).equals("63C")) {
                // The status mapping is the same as in selectFile; for example, 63C2 gives code
                // 13302.
                if (e.equals("63C0")) {
                    return new CommandResult(13200,
                            StatusMessages.messages.get(13200).toString(), null);
                } else {
                    return new CommandResult(13300 + Integer.parseInt(e.substring(3, 4), 16),
                            StatusMessages.messages.get(13300).toString() +
                                    Integer.parseInt(e.substring(3, 4), 16) +
                                    StatusMessages.messages.get(13301).toString(), null);
                }
            } else if (e.equals("6984")) {
                return new CommandResult(13400,
                        StatusMessages.messages.get(13400).toString(), null);
            } else if (e.equals("6300")) {
                return new CommandResult(13800,
                        StatusMessages.messages.get(13800).toString(), null);
            }
            return new CommandResult(13999,
                    StatusMessages.messages.get(13999).toString(), null);
        } catch (TagLostException ex) {
            // タグが遠いのでエラーを返す
            return new CommandResult(13500,
                    ErrorMessages.messageFor(13500, StatusMessages.messages), null);
        } catch (IOException ex) {
            // 何かのエラーで強制終了したのでエラーを返す
            return new CommandResult(13999,
                    ErrorMessages.messageFor(13999, StatusMessages.messages), null);
        }
    }
}
