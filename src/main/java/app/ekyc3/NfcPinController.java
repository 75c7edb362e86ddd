/*
 * Bridges the card screens to the NFC card controller. readCardInfo runs the NFC check, and
 * submitPin sends a PIN whose kind is chosen by a numeric target. Each maps the controller's
 * return value through ErrorCodeMapper together with the session holder. A non-null mapped code is
 * reported to the ErrorListener: it is posted through the AppScope for the check but called
 * directly for a PIN. Two helpers report whether NFC hardware exists and whether the adapter is
 * turned on.
 */
package app.ekyc3;

import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import androidx.annotation.NonNull;

import idcard.NfcCardController;
import card.PinKind;

public final class NfcPinController {

    public final AppScope mainThread;
    public final NfcCardController cardService;
    public final ErrorListener cardView;
    public final ResponseConverter settings;

    public final PackageManager packageManager;
    public final NfcAdapter nfcAdapter;

    public final Placeholder guard;

    /**
     * The only non-final field. The constructor does not set it, so ErrorCodeMapper receives null
     * until it is assigned.
     */
    public ProgressCounterHolder session;
    public final ConfigSource helper;

    public NfcPinController(
            AppScope mainThread,
            NfcCardController cardService,
            ErrorListener cardView,
            ResponseConverter settings,
            NfcAdapter nfcAdapter,
            PackageManager packageManager,
            ConfigSource helper,
            Placeholder guard) {
        this.mainThread = mainThread;
        this.cardService = cardService;
        this.cardView = cardView;
        this.settings = settings;
        this.nfcAdapter = nfcAdapter;
        this.packageManager = packageManager;
        this.helper = helper;
        this.guard = guard;
    }

    public void readCardInfo() {
        StatusCode result = ErrorCodeMapper.toResultCode(cardService.checkNfc(), session);
        // result is effectively final, so the lambda can capture it. A null result means no error,
        // and nothing is posted.
        if (result != null) mainThread.onStart(() -> cardView.onCardError(result));
    }

    public void submitPin(int target, @NonNull String pin) {
        PinKind pinType;
        // pin targets are numbered from 1
        switch (target) {
            case 1:
                pinType = PinKind.MYNUMBERCARD_CARDPRINTINFO_PIN;
                break;
            case 2:
            case 3:
                pinType = PinKind.RESIDENCECARD_PIN;
                break;
            case 4:
                pinType = PinKind.MYNUMBERCARD_SIGNER_PIN;
                break;
            default:
                throw new IllegalArgumentException("Unknown pin target: ".concat(String.valueOf(target)));
        }

        StatusCode result = ErrorCodeMapper.toResultCode(cardService.putPin(pinType, pin), session);
        // Unlike readCardInfo, the error is reported on the calling thread without posting.
        if (result != null) cardView.onCardError(result);
    }

    public boolean isNfcEnabled() {
        // A null adapter counts as disabled instead of throwing.
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }

    public boolean hasNfcFeature() {
        return packageManager.hasSystemFeature(PackageManager.FEATURE_NFC);
    }
}
