/*
 * Holds the outcome of a card read: a status code, a message, the raw bytes of each file read from
 * the chip, key material and extra data. The getters turn selected files into Base64 text.
 * getEncryptedEfDg13 and getEncryptedChipAuthKey first pass the bytes through CryptoUtils.encrypt,
 * then Base64-encode the bytes of the resulting string. Each getCombined method pairs two of those
 * strings through ByteUtil.encodeJsonPair and returns null unless both are present and non-empty.
 * Fields are set only in the constructor, since no setters exist.
 */
package idcard;

import android.util.Base64;

import crypto.CryptoUtils;
import app.pelvevo.ByteUtil;

public class CardResponse {
    private int authentication_result_code; 
    private String message;                    
    private byte[] efCardAccess;              
    private byte[] efCardSecurity;             
    private byte[] efSod;              
    private byte[] efCom;             
    private byte[] efDg1;                   
    private byte[] efDg2;                      
    private byte[] efDg3;                      
    private byte[] efDg4;                      
    private byte[] efDg5;                     
    private byte[] efDg11;                     
    private byte[] efDg12;                   
    private byte[] efDg13;                     
    private byte[] efDg14;                 
    private byte[] efDg15;                 
    private byte[] cardAccessKey;              
    private byte[] chipAuthCert;               
    private byte[] chipAuthKey;                
    private byte[] extraData;                 
    private boolean supportsCan;             
    
    // Constructor
    public CardResponse(int authentication_result_code, String message, byte[] cardAccessKey, byte[] efCardAccess, byte[] efCardSecurity, byte[] efSod, byte[] efCom,byte[] efDg1, byte[] efDg2, byte[] efDg3, byte[] efDg4, byte[] efDg5, byte[] extraData, boolean supportsCan, byte[] efDg11, byte[] efDg12, byte[] efDg13, byte[] efDg14, byte[] efDg15, byte[] chipAuthKey, byte[] chipAuthCert) {
        // Parameter order differs from field order: cardAccessKey comes third, and extraData and
        // supportsCan sit between efDg5 and efDg11. Match arguments by name. Arrays are stored by
        // reference, so a caller's later changes to them show through the getters.
        this.authentication_result_code = authentication_result_code;
        this.message = message;
        this.cardAccessKey = cardAccessKey;
        this.efCardAccess = efCardAccess; 
        this.efCardSecurity = efCardSecurity;
        this.efSod = efSod;
		this.efCom = efCom;
        this.efDg1 = efDg1;
        this.efDg2 = efDg2;
        this.efDg3 = efDg3;
        this.efDg4 = efDg4;
        this.efDg5 = efDg5;
        this.extraData = extraData;
        this.supportsCan = supportsCan;
        this.efDg11 = efDg11;
        this.efDg12 = efDg12;
        this.efDg13 = efDg13;
        this.efDg14 = efDg14;
        this.efDg15 = efDg15;
        this.chipAuthKey = chipAuthKey;
        this.chipAuthCert = chipAuthCert;
    }
    
    /**
     * Returns null unless the DG11 and DG14 encodings are both present and non-empty. Only then
     * are the two Base64 strings joined by ByteUtil.encodeJsonPair.
     */
    public String getCombinedOne() {
        String encodedEfDg11 = getEncodedEfDg11();
        String encodedEfDg14 = getEncodedEfDg14();
        
        if (encodedEfDg11 != null && encodedEfDg14 != null && !encodedEfDg11.isEmpty() && !encodedEfDg14.isEmpty()) {
            return ByteUtil.encodeJsonPair(encodedEfDg11, encodedEfDg14);
        }
        return null;
    }
    
    /**
     * Same rule as getCombinedOne, applied to the DG12 and DG15 encodings.
     */
    public String getCombinedTwo() {
        String encodedEfDg12 = getEncodedEfDg12();
        String encodedEfDg15 = getEncodedEfDg15();
        
        if (encodedEfDg12 != null && encodedEfDg15 != null && !encodedEfDg12.isEmpty() && !encodedEfDg15.isEmpty()) {
            return ByteUtil.encodeJsonPair(encodedEfDg12, encodedEfDg15);
        }
        return null;
    }
    
    /**
     * getEncryptedChipAuthKey gives null when either chipAuthKey or chipAuthCert is missing, and
     * this method then returns null too.
     */
    public String getCombinedThree() {
        String encryptedEfDg13 = getEncryptedEfDg13();
        String encryptedChipAuthKey = getEncryptedChipAuthKey();
        
        if (encryptedEfDg13 != null && encryptedChipAuthKey != null && !encryptedEfDg13.isEmpty() && !encryptedChipAuthKey.isEmpty()) {
            return ByteUtil.encodeJsonPair(encryptedEfDg13, encryptedChipAuthKey);
        }
        return null;
    }
    
    public String getEncodedEfDg11() {
        if (efDg11 == null) return null;
        // Flag 2 is Base64.NO_WRAP, so the output is one line with no line breaks. A zero-length
        // array gives an empty string, which the getCombined methods treat as absent.
        return Base64.encodeToString(efDg11, 2);
    }
    
    public String getEncodedEfDg12() {
        if (efDg12 == null) return null;
        return Base64.encodeToString(efDg12, 2);
    }
    
    public String getEncryptedEfDg13() {
        if (efDg13 == null) return null;
        String encryptedEfDg13 = CryptoUtils.encrypt(efDg13, null);
        // getBytes uses the platform default charset, which is UTF-8 on Android, before the Base64
        // step.
        return Base64.encodeToString(encryptedEfDg13.getBytes(), 2);
    }
    
    public String getEncodedEfDg14() {
        if (efDg14 == null) return null;
        return Base64.encodeToString(efDg14, 2);
    }
    
    public String getEncodedEfDg15() {
        if (efDg15 == null) return null;
        return Base64.encodeToString(efDg15, 2);
    }
    
    public String getEncryptedChipAuthKey() {
        if (chipAuthKey == null || chipAuthCert == null) return null;
        String encryptedData = CryptoUtils.encrypt(chipAuthKey, chipAuthCert);
        return Base64.encodeToString(encryptedData.getBytes(), 2);
    }
    
    public String getEfDg1Text() {
        if (efDg2 == null) return null;
        String result = (String) ByteUtil.toStringValue(efDg2); 
        return result;
    }
    
    public byte[] getExtraData() {
        if (extraData == null) return null;
        return extraData;
    }
    
    public int getStatusCode() {
        return authentication_result_code;
    }
    
}
