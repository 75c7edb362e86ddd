/*
 * Builds the intents that start an external app to read card data or sign hashes, and turns the
 * results it returns into CardInfo or CertificateResult objects. Both parsers check in the same
 * order: a null input, then the library result code, then the app result code mapped by
 * toErrorCode, then missing fields collected as a bit sum, then deeper checks. Each failing step
 * sets code and message and throws, and a single catch turns that state into an error result,
 * mapping an unset code to 99999. Messages come from StatusMessages.messages, with
 * MessageLookup.lookupMessage used for prefixes and defaults.
 */
package app.pelvevo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import androidx.activity.result.ActivityResultLauncher;

import app.nfc2.MessageLookup;
import cert.CertificateType;
import idcard.CardInfo;
import idcard.CertificateResult;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class IntentResults {
  // Converts the result code reported by the portal app into a library error code.
  public static int toErrorCode(int resultCode) {
    int code;
    // Zero and -1 to -9 map one to one, for example -3 becomes 20003; every other value, positive
    // or below -9, falls to 29999, whose message the parsers later extend with the raw value.
    switch (resultCode) {
      default:
        code = 29999;
        break;
      case 0:
        code = 0;
        break;
      case -1:
        code = 20001;
        break;
      case -2:
        code = 20002;
        break;
      case -3:
        code = 20003;
        break;
      case -4:
        code = 20004;
        break;
      case -5:
        code = 20005;
        break;
      case -6:
        code = 20006;
        break;
      case -7:
        code = 20007;
        break;
      case -8:
        code = 20008;
        break;
      case -9:
        code = 20009;
        break;
    } 
    return code;
  }
  
  /**
   * Returns 12009 for an empty array, 12010 for more than 68 entries and 12011 if any entry is an
   * empty string; otherwise 0. The 68 limit matches the signature count accepted in
   * parseSignIntent.
   */
  public static int checkHashes(String[] hashes) {
    int result;
    if (hashes.length == 0) {
      result = 12009;
    } else if (hashes.length <= 68) {
      for (String hash : hashes) {
        if (hash.isEmpty())
          return 12011; 
      } 
      return 0;
    } else {
      result = 12010;
    } 
    return result;
  }
  
  /**
   * Reads the result of the read flow; a successful CardInfo carries code 0 and the message for
   * code 0. Fields converted before a failure are kept in the error CardInfo, and its certificate
   * type is null on any failure.
   */
  public static CardInfo parseReadBundle(Bundle bundle) {
    Map<Integer, String> messages = StatusMessages.messages;
    String message = MessageLookup.lookupMessage(0, messages);
    int code = 0;
    byte[] nameBytes = null;
    byte[] convertedName = null;
    byte[] alternateName = null;
    byte[] sexBytes = null;
    byte[] birthdayBytes = null;
    byte[] addressBytes = null;
    boolean hasAlternateName = false;
    try {
      if (bundle == null) {
        code = 22000;
        String text = messages.get(22000);
        Objects.requireNonNull(text);
        message = text.toString();
        throw new Exception();
      } 
      code = bundle.getInt("libResultCode", 0);
      // If this nonzero code has no entry in the map, requireNonNull throws, the catch sees the
      // nonzero code, and the message stays the code-0 text.
      String text = messages.get(code);
      Objects.requireNonNull(text);
      message = text.toString();
      if (code > 0)
        throw new Exception(); 
      // Every mapped code except 0 is positive, so any nonzero app result stops here, while 0 lets
      // parsing continue.
      code = toErrorCode(bundle.getInt("resultCode", 0));
      if (code > 0) {
        text = messages.get(code);
        Objects.requireNonNull(text);
        message = text.toString();
        throw new Exception();
      } 
      String name = bundle.getString("name");
      String sex = bundle.getString("sex");
      String address = bundle.getString("address");
      String birthday = bundle.getString("birthday");
      String certificateTypeName = bundle.getString("digitalCertificateType");
      String nonce = bundle.getString("nonce");
      // Each missing field adds its own bit to the error code.
      code = 0;
      if (name == null)
        code = 1; 
      if (sex == null)
        code += 2; 
      if (birthday == null)
        code += 4; 
      if (address == null)
        code += 8; 
      if (certificateTypeName == null)
        code += 16; 
      if (nonce == null)
        code += 32; 
      // With name and address missing the sum is 1 + 8 = 9, giving code 21109, and the message
      // names each missing field.
      if (code > 0) {
        code += 21100;
        message = buildMissingReadFields(name, sex, birthday, address, certificateTypeName, nonce);
        throw new Exception();
      } 
      // The name bytes are split into a version without the bracketed section and the bracketed
      // part itself; hasAlternateName records whether that second part is non-null.
      nameBytes = ByteUtil.toBytes(name);
      convertedName = ByteUtil.removeBracketedSection(nameBytes);
      alternateName = ByteUtil.extractBracketedBytes(nameBytes);
      birthdayBytes = ByteUtil.toBytes(birthday);
      addressBytes = ByteUtil.toBytes(address);
      hasAlternateName = Objects.nonNull(alternateName);
      sexBytes = ByteUtil.toBytes(sex);
      Map<String, CertificateType> certificateTypes = AnalyticsLogger.certificateTypes;
      // An unrecognised certificate type throws with code still 0, so the catch reports it as
      // 99999.
      if (!certificateTypes.containsKey(certificateTypeName))
        throw new Exception(); 
      return new CardInfo(code, message, nameBytes, convertedName, alternateName, sexBytes, birthdayBytes, addressBytes, null, null, null, null, hasAlternateName, certificateTypes.get(certificateTypeName));
    } catch (Exception exception) {
      // Only codes 0 and 29999 are changed here; every other code keeps the message set at the
      // failing step. For 29999 the raw resultCode from the bundle is appended to the message.
      if (code == 0) {
        code = 99999;
        message = messages.get(99999);
      } else if (code == 29999) {
        message = message + bundle.getInt("resultCode", 0);
      } 
      return new CardInfo(code, message, nameBytes, convertedName, alternateName, sexBytes, birthdayBytes, addressBytes, null, null, null, null, hasAlternateName, null);
    } 
  }
  
  /**
   * Each missing field adds its message under 21100 plus the same bit used in parseReadBundle
   * (21101, 21102, 21104, 21108, 21116, 21132). A comma is added whenever the builder already
   * holds more than one character, which includes the opening text from code 21000.
   */
  private static String buildMissingReadFields(String name, String sex, String birthday, String address, String certificateType, String nonce) {
    Map<Integer, String> map = StatusMessages.messages;
    StringBuilder stringBuilder = new StringBuilder(MessageLookup.lookupMessage(21000, map));
    if (name == null) {
      if (stringBuilder.length() > 1)
        stringBuilder.append(","); 
      stringBuilder.append(map.get(Integer.valueOf(21101)));
    } 
    if (sex == null) {
      if (stringBuilder.length() > 1)
        stringBuilder.append(","); 
      stringBuilder.append(map.get(Integer.valueOf(21102)));
    } 
    if (birthday == null) {
      if (stringBuilder.length() > 1)
        stringBuilder.append(","); 
      stringBuilder.append(map.get(Integer.valueOf(21104)));
    } 
    if (address == null) {
      if (stringBuilder.length() > 1)
        stringBuilder.append(","); 
      stringBuilder.append(map.get(Integer.valueOf(21108)));
    } 
    if (certificateType == null) {
      if (stringBuilder.length() > 1)
        stringBuilder.append(","); 
      stringBuilder.append(map.get(Integer.valueOf(21116)));
    } 
    if (nonce == null) {
      if (stringBuilder.length() > 1)
        stringBuilder.append(","); 
      stringBuilder.append(map.get(Integer.valueOf(21132)));
    } 
    return stringBuilder.toString();
  }
  
  /**
   * Uses keys 21001, 21002 and 21004, which are the parseSignIntent bits added to 21000. The
   * signatures entry is appended without a separator check, and later entries get a comma whenever
   * the builder already holds more than one character.
   */
  public static String buildMissingSignFields(ArrayList<String> signatures, String certificate, String certificateType) {
    Map<Integer, String> map = StatusMessages.messages;
    StringBuilder stringBuilder = new StringBuilder(MessageLookup.lookupMessage(21000, map));
    if (signatures == null)
      stringBuilder.append(map.get(Integer.valueOf(21001))); 
    if (certificate == null) {
      if (stringBuilder.length() > 1)
        stringBuilder.append(","); 
      stringBuilder.append(map.get(Integer.valueOf(21002)));
    } 
    if (certificateType == null) {
      if (stringBuilder.length() > 1)
        stringBuilder.append(","); 
      stringBuilder.append(map.get(Integer.valueOf(21004)));
    } 
    return stringBuilder.toString();
  }
  
  public static void launchReadIntent(ActivityResultLauncher<Intent> launcher) {
    Intent intent = new Intent("android.intent.action.VIEW");
    intent.setClassName("jp.go.cas.mpa", "jp.go.cas.mpa.presentation.view.login.LaunchActivity");
    // Flag value 32 is Intent.FLAG_INCLUDE_STOPPED_PACKAGES, so the target app can be reached even
    // if it is in the stopped state.
    intent.setFlags(32);
    // The read flow sends mode "04", while launchSignIntent sends "02" with the same other extras
    // plus the hash and an optional nonce.
    intent.putExtra("mode", "04");
    intent.putExtra("apsequence", "01");
    intent.putExtra("availableVersion", "52");
    intent.putExtra("spJpki", "true");
    launcher.launch(intent);
  }
  
  public static void launchSignIntent(ActivityResultLauncher<Intent> launcher, String hash, String nonce) {
    Intent intent = new Intent("android.intent.action.VIEW");
    intent.setClassName("jp.go.cas.mpa", "jp.go.cas.mpa.presentation.view.login.LaunchActivity");
    intent.setFlags(32);
    intent.putExtra("apsequence", "01");
    intent.putExtra("spJpki", "true");
    intent.putExtra("mode", "02");
    intent.putExtra("availableVersion", "52");
    // When the nonce is null the extra is left out entirely rather than stored as null.
    if (Objects.nonNull(nonce))
      intent.putExtra("nonce", nonce); 
    intent.putExtra("hash", hash);
    launcher.launch(intent);
  }
  
  public static boolean isAppInstalled(PackageManager packageManager) {
    // getLaunchIntentForPackage returns null when the package is absent or has no launchable
    // activity, so this checks for a launchable install.
    return Objects.nonNull(packageManager.getLaunchIntentForPackage("jp.go.cas.mpa"));
  }
  
  /**
   * Returns one CertificateResult per signature on success, each with code 0 and the code-0
   * message. On failure the array ends with one error entry holding only code and message; if a
   * signature after the first fails to decode, earlier successful entries stay ahead of it.
   */
  public static CertificateResult[] parseSignIntent(Intent intent) {
    ArrayList<CertificateResult> results = new ArrayList<>();
    Map<Integer, String> messages = StatusMessages.messages;
    String message = MessageLookup.lookupMessage(0, messages);
    int code = 0;
    try {
      if (intent == null) {
        code = 22000;
        String text = messages.get(22000);
        Objects.requireNonNull(text);
        message = text.toString();
        throw new Exception();
      } 
      // Unlike parseReadBundle, the message map is consulted only when this code is positive.
      code = intent.getIntExtra("libResultCode", 0);
      if (code > 0) {
        String text = messages.get(code);
        Objects.requireNonNull(text);
        message = text.toString();
        throw new Exception();
      } 
      code = toErrorCode(intent.getIntExtra("resultCode", 0));
      if (code > 0) {
        String text = messages.get(code);
        Objects.requireNonNull(text);
        message = text.toString();
        throw new Exception();
      } 
      String certificate = intent.getStringExtra("certificate");
      ArrayList<String> signatures = intent.getStringArrayListExtra("signature");
      String certificateTypeName = intent.getStringExtra("digitalCertificateType");
      // Each missing field adds its own bit to the error code.
      code = 0;
      if (signatures == null)
        code = 1; 
      if (certificate == null)
        code += 2; 
      if (certificateTypeName == null)
        code += 4; 
      if (code > 0) {
        // Bits 1, 2 and 4 stand for signatures, certificate and type, so a missing certificate and
        // type give 2 + 4 = 6 and code 21006.
        code += 21000;
        message = buildMissingSignFields(signatures, certificate, certificateTypeName);
        throw new Exception();
      } 
      Map<String, CertificateType> certificateTypes = AnalyticsLogger.certificateTypes;
      if (!certificateTypes.containsKey(certificateTypeName)) {
        code = 22007;
        String text = messages.get(22007);
        Objects.requireNonNull(text);
        // The unknown type name is appended to the message so the error shows which value was
        // received.
        message = text + certificateTypeName;
        throw new Exception();
      } 
      CertificateType certificateType = certificateTypes.get(certificateTypeName);
      byte[] certificateBytes;
      try {
        // Flag 0 is Base64.DEFAULT; malformed text raises IllegalArgumentException, reported as
        // 22002.
        certificateBytes = Base64.decode(certificate, 0);
      } catch (IllegalArgumentException illegalArgumentException) {
        code = 22002;
        String text = messages.get(22002);
        Objects.requireNonNull(text);
        message = text.toString();
        throw new Exception();
      } 
      try {
        // The parsed certificate is discarded; parsing only checks that the bytes form an X.509
        // certificate, and a failure is reported as 22005.
        CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certificateBytes));
        code = 0;
      } catch (CertificateException certificateException) {
        code = 22005;
      } 
      if (code > 0) {
        String text = messages.get(code);
        Objects.requireNonNull(text);
        message = text.toString();
        throw new Exception();
      } 
      int size = signatures.size();
      // Between 1 and 68 signatures are accepted; any other count gives 22004.
      if (size <= 68 && size >= 1) {
        code = 0;
      } else {
        code = 22004;
      } 
      if (code > 0) {
        String text = messages.get(code);
        Objects.requireNonNull(text);
        message = text.toString();
        throw new Exception();
      } 
      String hashAlgorithm = ByteUtil.normalizeHashAlgorithm(intent.getStringExtra("hashAlgorithm"));
      ArrayList<String> tbsData = intent.getStringArrayListExtra("tbsData");
      Iterator<String> iterator = signatures.iterator();
      int index = 0;
      while (iterator.hasNext()) {
        String signature = iterator.next();
        byte[] signatureBytes;
        try {
          signatureBytes = Base64.decode(signature, 0);
        } catch (IllegalArgumentException illegalArgumentException) {
          code = 22001;
          String text = messages.get(22001);
          Objects.requireNonNull(text);
          message = text.toString();
          throw new Exception();
        } 
        // tbsData is read by the same index as signatures. If it is shorter, get throws, and a tbs
        // entry that fails Base64 decoding is not caught here either, so both cases reach the
        // outer catch with code 0 and become 99999.
        byte[] tbsBytes = (tbsData != null) ? Base64.decode(tbsData.get(index), 0) : null;
        results.add(new CertificateResult(code, message, signatureBytes, certificateBytes, tbsBytes, hashAlgorithm, certificateType));
        index++;
      } 
      return results.toArray(new CertificateResult[0]);
    } catch (Exception exception) {
      if (code == 0) {
        code = 99999;
        message = MessageLookup.lookupMessage(99999, messages);
      } else if (code == 29999) {
        // A null intent sets code 22000 before this point, so intent is non-null whenever this
        // branch runs.
        message = message + intent.getIntExtra("resultCode", 0);
      } 
      results.add(new CertificateResult(code, message, null, null, null, null, null));
      return results.toArray(new CertificateResult[0]);
    } 
  }
}
