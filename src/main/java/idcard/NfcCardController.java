package idcard;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Base64;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.HashMap;

import app.nfc.CardChannel;
import app.nfc.CommandResult;
import app.nfc.ErrorMessages;
import app.nfc2.CardDataParser;
import app.nfc2.DriverLicenseReader;
import app.nfc2.IsoDepCardReader;
import app.nfc2.ResidenceCardReader;
import dialog.DialogHolder;
import crypto.PayloadBuilder;
import permission.PermissionRequester;
import app.pelvevo.ApduCommands;
import app.pelvevo.ByteUtil;
import app.pelvevo.IntentResults;
import app.pelvevo.StatusMessages;
import card.CardApp;
import card.PinAction;
import card.PinKind;
import card.PinType;
import license.ReadResult;
import result.CardResult;
import nfc.NfcHelper;

/**
 * Drives card reads and signing over NFC for one activity. A card operation needs an intent from
 * setIntent, and most outcomes drop that intent and the cached PINs afterwards.
 */
public class NfcCardController {

    /**
     * Per-command IsoDep timeout in signing, also passed to the readers. authenticateCard refuses
     * a value of 0 or less with 12004.
     */
    private int timeoutMs  = 20000; 
    private String digestAlgorithm = "SHA-256";   
    private Intent intent;
    /**
     * The connect and send timeouts go only to the card readers. authenticateCard uses timeoutMs
     * alone.
     */
    private int connectTimeoutMs = 60000;
    private int sendTimeoutMs = 60000; 
    private String defaultPin;
    private NfcHelper nfcHelper;
    private AppCompatActivity activity;   
    /**
     * A null value counts as no PIN. get() returns null both for absent keys and for cleared ones.
     */
    private HashMap<PinKind, String> pinCache = new HashMap<>();
    private String secondaryPin; 


    DialogHolder alertDialog;
    EditText pin2EditText;
    DialogHolder progressDialog;
    EditText pinEditText;


    /**
     * Constructor for NfcCardController
     * @param activity The AppCompatActivity context
     */
    public NfcCardController(AppCompatActivity activity) {
        this.activity = activity;      
    }

    /**
     * Private function to determine if errorCode requires clearSession instead of resetIntent
     * @param errorCode The error code to check
     * @return True if 133yy or 13800 
     */
    private boolean isRetryableStatus(int errorCode) {
        // 133yy
        if (errorCode / 100 == 133) {
            // Integer division keeps the first three digits of a five-digit code: 13312 / 100 =
            // 133 matches, while 13400 / 100 = 134 does not.
            return true;
        }

        // oder 13800
        return errorCode == 13800;
    }

    /**
     * Drops the tag intent and then clears everything else. A new setIntent is needed before the
     * next card operation.
     */
    private void resetIntent() {
        this.intent = null;  
        
        clearSession();
    }

    /**
     * Keeps the intent, so the same tag can be tried again. Dialogs are dismissed before their
     * references are dropped.
     */
    public void clearSession() {
        this.defaultPin = null;
        
        if(this.progressDialog != null){
            this.progressDialog.dismissDialog();
        }
        
        this.progressDialog = null;     

        // Clear PIN input
		this.pinEditText = null;
        this.secondaryPin = null;
        
        // Clear alerts
        if(this.alertDialog != null){    
            this.alertDialog.dismissDialog();
        }
        
        this.alertDialog = null;
		this.pin2EditText = null;

        // Clear pins        
        this.pinCache.put(PinKind.MYNUMBERCARD_CARDPRINTINFO_PIN, null); 
        // These puts overwrite the listed ids with null. A PinKind stored through putPin but not
        // listed here keeps its value.
        this.pinCache.put(PinKind.MYNUMBERCARD_MYNUMBER_PIN, null); 
        this.pinCache.put(PinKind.MYNUMBERCARD_SIGNER_PIN, null);
        this.pinCache.put(PinKind.MYNUMBERCARD_USERCERT_PIN, null);
        this.pinCache.put(PinKind.MYNUMBERCARD_PROMPTED_PII_PIN, null);  
        this.pinCache.put(PinKind.DRIVERLICENSE_PIN1, null); 
        this.pinCache.put(PinKind.DRIVERLICENSE_PIN2, null);     
        this.pinCache.put(PinKind.RESIDENCECARD_PIN, null); 
    }

    /**
     * Sends tag intents to the activity (onNewIntent) while it is in front; disable() stops that.
     */
    public void enable() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter == null) {
            return;
        }
        Intent target = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pending = PendingIntent.getActivity(activity, 0, target, PendingIntent.FLAG_MUTABLE);
        adapter.enableForegroundDispatch(activity, pending, null, null);
    }

    public void disable() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter != null) {
            adapter.disableForegroundDispatch(activity);
        }
    }

    /**
     * Opens NFC settings
     * @return int 0 for success, error code otherwise
     */
    public int openNfcSettings() {
        try {
            // check if activity is initialized before opening NFC settings, return error code if not
            if (this.activity == null) {
                // 11004 means no activity and 11005 means no helper. The helper is created only by
                // checkNfc, so this returns 11005 until checkNfc has run.
                return 11004;
            }

            // check if nfcHelper is initialized before opening NFC settings, return error code if not
            if (this.nfcHelper == null) {
                return 11005;
            }

            this.nfcHelper.openSettings(this.activity);
            
            return 0;
        } catch (Exception e) {     
            e.toString();

            return 99999;
        }
    }
	
    /**
     * Basic info: Reads basic info from the NFC chip
     * @return CardResponse with result and info from chip
     */
    public CardResponse readBasicInfo() {
        try {  
            CardResponse cardResponse;

            // A cached PIN for this application takes precedence over defaultPin.
            if (this.pinCache.get(PinKind.MYNUMBERCARD_CARDPRINTINFO_PIN) == null) {                        
                cardResponse = (new IsoDepCardReader()).readCard(this.intent, this.timeoutMs,  this.connectTimeoutMs, this.sendTimeoutMs, this.defaultPin);    
            } else {   
                cardResponse = (new IsoDepCardReader()).readCard(this.intent, this.timeoutMs,  this.connectTimeoutMs, this.sendTimeoutMs, this.pinCache.get(PinKind.MYNUMBERCARD_CARDPRINTINFO_PIN));
            }
        
            // Retryable codes (133xx, 13800) keep the intent for another attempt. Success and all
            // other failures call resetIntent, which also clears cached PINs, so setIntent and
            // putPin must be repeated before the next read.
            if (cardResponse.getStatusCode() != 0 && isRetryableStatus(cardResponse.getStatusCode())) {
                clearSession();
            } else {
                resetIntent();
            }

            return cardResponse; 
        } catch (Exception e) {    
            e.toString();
            this.resetIntent();
                
            // create the message and return
            return new CardResponse(99999, ExceptionFormatter.format(e, ErrorMessageBuilder.appendMessage(99999, StatusMessages.messages, new StringBuilder(), " : ")), null,  null, null, null, null, null, null, null, null, null, null, false, null, null, null, null, null, null, null);    
        }
    }

    /**
     * Driver license: Reads driver license info from the NFC chip
     * @return ReadResult with result and info from chip
     */
    public ReadResult readDriverLicense() {
        try {  
            ReadResult readResult;

            // The default pair is used only when neither licence PIN is cached. If just one is
            // cached, the other is passed as null.
            if (this.pinCache.get(PinKind.DRIVERLICENSE_PIN1) == null && this.pinCache.get(PinKind.DRIVERLICENSE_PIN2) == null) {                        
                readResult = (new DriverLicenseReader()).readDriverLicense(this.intent, this.timeoutMs, this.connectTimeoutMs, this.sendTimeoutMs, this.defaultPin, this.secondaryPin);    
            } else {   
                readResult = (new DriverLicenseReader()).readDriverLicense(this.intent, this.timeoutMs, this.connectTimeoutMs, this.sendTimeoutMs, this.pinCache.get(PinKind.DRIVERLICENSE_PIN1),  this.pinCache.get(PinKind.DRIVERLICENSE_PIN2));
            }
        
            if (readResult.getStatusCode() != 0 && isRetryableStatus(readResult.getStatusCode())) {
                clearSession();
            } else {
                resetIntent();
            }

            return readResult; 
        } catch (Exception e) {    
            e.toString();
            this.resetIntent();
                
            // create the message and return
            return new ReadResult(99999, ExceptionFormatter.format(e, ErrorMessageBuilder.appendMessage(99999, StatusMessages.messages, new StringBuilder(), " : ")), null, null, null, null, null, null, null, null, null, null, null);
        }
    }

    /**
     * Residence card: Read residence card from NFC chip 
     * @return CardResult with result and info from chip
     */
    public CardResult readResidenceCard() {
        try {  
            CardResult cardResult;

            if (this.pinCache.get(PinKind.RESIDENCECARD_PIN) == null) {                        
                cardResult = (new ResidenceCardReader()).readResidenceCard(this.intent, this.timeoutMs, this.connectTimeoutMs, this.sendTimeoutMs,this.defaultPin);    
            } else {   
                cardResult = (new ResidenceCardReader()).readResidenceCard(this.intent, this.timeoutMs, this.connectTimeoutMs, this.sendTimeoutMs,  this.pinCache.get(PinKind.RESIDENCECARD_PIN));
            }
        
            if (cardResult.getStatusCode() != 0 && isRetryableStatus(cardResult.getStatusCode())) {
                clearSession();
            } else {
                resetIntent();
            }

            return cardResult; 
        } catch (Exception e) {    
            e.toString();
            this.resetIntent();
                
            // create the message and return
            return new CardResult(99999, ExceptionFormatter.format(e, ErrorMessageBuilder.appendMessage(99999, StatusMessages.messages, new StringBuilder(), " : ")), null,  0, null, null, null, null, null, false, null, 0);
        }
    }
	
    /**
     * Checks NFC availability and status
     * @return int 0 if NFC is available, error code otherwise
     */
    public int checkNfc() {
        try {
            // check if activity is initialized before checking NFC, return error code if not
            if (this.activity == null) {
                return 11004;
            }

            // create nfcHelper if not already set
            if (this.nfcHelper == null) {
                this.nfcHelper = new NfcHelper();
            }

            // The helper is created once and kept, which also enables openNfcSettings.
            return this.nfcHelper.getStatus(this.activity);
        } catch (Exception e) {
            e.toString();

            return 99999;
        }
    }

    public boolean hasNfcFeature() {
        return IntentResults.isAppInstalled(this.activity.getPackageManager());
    }

    /**
     * Set timeout for all NFC operations
     * @param timeoutMs Timeout in milliseconds
     */
    public void setTimeoutMs(int timeoutMs) {        
        // No range check here. A value of 0 or less is rejected later by authenticateCard with
        // 12004.
        this.timeoutMs = timeoutMs;
    }
	
	/**
     * Sets the NFC tag intent for card operations
     * @param intent The NFC-Tag intent (must be a intent that is pushed first, so a IsoDep tag can be detected)
     * @return int 0 for success, error code otherwise
     */
    public int setIntent(Intent intent)  {
       try {                  
            if (intent == null) {
                return 11003;
            }
            
            // Only the reference is stored. The tag extra is read when an operation runs.
            this.intent = intent;
                    
            return 0;
                            
        } catch (Exception e) {
            e.toString();

            return 99999;
        }
    }

    /**
     * Stores PIN for different card applications 
     * @param pin The PIN code 
     * @param requestType pin for which application
     * @return int 0 for success, error code otherwise
     */
    public int putPin(PinKind requestType, String pin) {
        try {
            // A null pin is stored as it is and counts as not set.
            this.pinCache.put(requestType, pin);
            
            return 0;
        } catch (Exception e) {     
            e.toString();
            
            return 99999;
        }
    }
	

    /**
     * Sets the necessary permissions for the app.
     * @param activity The current AppCompatActivity
     * @param requestPermissionLauncher Permission request launcher
     * @param permission The permissions to request
     */
    public void requestPermissions(AppCompatActivity activity, ActivityResultLauncher<Intent> requestPermissionLauncher, String[] permission) {
        // init requester
        PermissionRequester requester = new PermissionRequester(activity, requestPermissionLauncher, permission, digestAlgorithm);
        
        // request
        requester.request();
    }

    /**
     * Authenticates the card with the cached or default signer PIN and signs the given data
     * @param pin Base64-encoded data to sign
     * @param CAN whether the data is digested and merged with the card key before signing
     * @return AuthResult with success/error message and certificate
     */
    public AuthResult authenticateCard(String pin, boolean CAN) {
        // Every early exit calls resetIntent, so a failed precondition also needs a new intent and
        // new PINs.
        try {
            // check if intent is set
            if (this.intent == null) {
                this.resetIntent();
                
                return new AuthResult(12001, StatusMessages.messages.get(12001).toString(), null, null);
            }

            // get pin from cache or use default pin if not in cache
            String signerPin = this.pinCache.get(PinKind.MYNUMBERCARD_SIGNER_PIN) != null ? this.pinCache.get(PinKind.MYNUMBERCARD_SIGNER_PIN) : this.defaultPin;    

            //check if can sign
            int canSign = ByteUtil.validatePinRequest(CardApp.signAndGetBasicPersonalInfo, PinAction.showPinDialog, PinType.PIN1, signerPin, null, null);
            
            // Codes from checkPinRequest other than 12002, 12007 and 12008 let signing continue.
            if(canSign == 12002) {    
                this.resetIntent();
                
                return new AuthResult(12002, StatusMessages.messages.get(12002).toString(), null, null);
            }
            
            if(canSign == 12007) {     
                this.resetIntent();
                
                return new AuthResult(12007, StatusMessages.messages.get(12007).toString(), null, null);
            }
            
            if(canSign == 12008) {                                      
                this.resetIntent();
                
                return new AuthResult(12008, StatusMessages.messages.get(12008).toString(), null, null);
            }

            // check if pin is set
            if(pin == null){     
                this.resetIntent();
                
                return new AuthResult(12003, StatusMessages.messages.get(12003).toString(), null, null);
            }

            // check if pin is empty
            if(pin.isEmpty()){     
                this.resetIntent();
                
                return new AuthResult(12003, StatusMessages.messages.get(12003).toString(), null, null);
            }
            
            // check if timeout is valid
            if(this.timeoutMs <= 0) {
                this.resetIntent(); 
                
                return new AuthResult(12004, StatusMessages.messages.get(12004).toString(), null, null);
            }
            
            // check digest algo is valid
            if(!ByteUtil.isSupportedHashAlgorithm(this.digestAlgorithm)) {
                this.resetIntent();
        
                return new AuthResult(12005, StatusMessages.messages.get(12005).toString(), null, null);
            }

            // decoded data to sign
            byte[] challengeBytes;
            
            // If signerPin is still null here, toUpperCase throws and the outer handler returns
            // 99999.
            signerPin = signerPin.toUpperCase();
            
            // get the IsoDep tag from the intent
            IsoDep isoDep = IsoDep.get((Tag) this.intent.getParcelableExtra("android.nfc.extra.TAG"));

            try {
                // The pin parameter holds Base64 data to sign, not a PIN. Malformed Base64 gives
                // 12006.
                challengeBytes = Base64.decode(pin, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                this.resetIntent(); 

                return new AuthResult(12006, StatusMessages.messages.get(12006).toString(), null, null);
            }
            
            // connect to the card and perform authentication
            try {
                isoDep.connect();
            } catch (IOException e) {
                try {
                    // On a connect failure the tag is closed and 13100 is returned. If the close
                    // also fails, 99999 is returned with the close error.
                    isoDep.close();
                    
                    this.resetIntent();
                    
                    return new AuthResult(13100, StatusMessages.messages.get(13100).toString(), null, null);
                } catch (IOException e2) {
                    this.resetIntent();

                    return new AuthResult(99999, StatusMessages.messages.get(99999).toString() + " : " + ByteUtil.exceptionTypeName(e2), null, null);     
                }
            }

            try {
                // set timeout and perform card authentication
                isoDep.setTimeout(this.timeoutMs);
            
                CardChannel cardChannel = new CardChannel(isoDep);

                // First card step. Any nonzero code closes the tag and resets.
                CommandResult cmdResult = cardChannel.checkStatus(ApduCommands.APPLICATION_ID);    

                if(cmdResult.getCode() != 0) {
                    isoDep.close();
                    this.resetIntent();

                    return new AuthResult(cmdResult.getCode(), cmdResult.getMessage(), null, null);
                }

                // Only this step tells retryable codes apart. Those keep the intent so the same
                // tag can be tried again.
                cmdResult = cardChannel.selectFile(signerPin, ApduCommands.PIN_FILE);    

                if(cmdResult.getCode() != 0) {
                    isoDep.close();

                    if(isRetryableStatus(cmdResult.getCode())) {
                        this.clearSession();
                    } else {
                        this.resetIntent();
                    }

                    return new AuthResult(cmdResult.getCode(), cmdResult.getMessage(), null, null);
                }

                byte[] efCardAccess;
                
                cmdResult = cardChannel.readTlv(ApduCommands.CARD_ACCESS_FILE); 

                if(cmdResult.getCode() != 0) {
                    isoDep.close();
                    this.resetIntent();

                    return new AuthResult(cmdResult.getCode(), cmdResult.getMessage(), null, null);
                }

                efCardAccess = cmdResult.getData();

                CardInfo cardInfo = CardDataParser.parse(efCardAccess);  

                if(cardInfo.getStatusCode() != 0) {
                    isoDep.close();
                    this.resetIntent();

                    return new AuthResult(cardInfo.getStatusCode(), cardInfo.getMessage(), null, null);
                }

                // sign the hash
                byte[] signedData;

                // When CAN is true: signedData = digest(challenge) followed by the decoded card
                // key. With SHA-256 the first 32 bytes are the digest.
                if(CAN) {              
                    signedData = ByteUtil.concatBytes(ByteUtil.hashWith(this.digestAlgorithm, challengeBytes), Base64.decode(cardInfo.getEncodedKey(), Base64.DEFAULT));
                } else {
                    // When CAN is false the decoded data is passed on without hashing here.
                    signedData = challengeBytes;
                }

                byte[] certificate;
                byte[] payload = (new PayloadBuilder(this.digestAlgorithm, signedData)).build();

                cmdResult = cardChannel.sendCommand(payload); 

                if(cmdResult.getCode() != 0) {
                    isoDep.close();
                    this.resetIntent();

                    return new AuthResult(cmdResult.getCode(), cmdResult.getMessage(), null, null);
                }

                certificate = cmdResult.getData();
                
                // The tag is closed before the results are built. A close failure reaches the
                // IOException handler and yields 99999.
                isoDep.close();

                // transform digest to string for return
                String digestType = ByteUtil.algorithmToOid(this.digestAlgorithm);

                // Argument mapping: the command data becomes the signature, efCardAccess the hash,
                // and signedData the original data. CertificateResult hashes signedData again
                // because digestType is passed.
                CertificateResult certificateResult = new CertificateResult(0, StatusMessages.messages.get(0).toString(), certificate, efCardAccess, signedData, digestType);

                // Success returns without a reset, so the intent and cached PINs stay set after a
                // successful signature.
                return new AuthResult(0, ErrorMessages.messageFor(0, StatusMessages.messages), certificateResult, cardInfo); 
            } catch (IOException e) {
                this.resetIntent();

                return new AuthResult(99999, StatusMessages.messages.get(99999).toString() + " : " + ByteUtil.exceptionTypeName(e), null, null);     
            } finally {
                try {
                    isoDep.close();
                } catch (IOException ignored) {
                }
            }
        } catch (Exception e) {     
            e.toString();
            this.resetIntent();
                
            // create the message and return
            return new AuthResult(99999, ExceptionFormatter.format(e, ErrorMessageBuilder.appendMessage(99999, StatusMessages.messages, new StringBuilder(), " : ")), null, null);        
        }
    }
}
