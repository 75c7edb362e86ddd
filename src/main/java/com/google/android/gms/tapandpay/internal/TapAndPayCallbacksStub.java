/*
 * Receiving side of the tap-and-pay callback binder: each incoming transaction is decoded here and
 * turned into a call on one of the TapAndPayCallbacks methods, which concrete subclasses
 * implement. The constructor hands ParcelBinder the interface descriptor string.
 * dispatchTransaction switches on the transaction code and reads the arguments from data in the
 * order the sender wrote them, the Status first and then any payload. It then calls the matching
 * method and returns true, while any code it does not list returns false.
 */
package com.google.android.gms.tapandpay.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tapandpay.firstparty.CardUpdate;
import com.google.android.gms.tapandpay.firstparty.RetrieveInAppPaymentCredentialResponse;

public abstract class TapAndPayCallbacksStub extends ParcelBinder implements TapAndPayCallbacks {
    public TapAndPayCallbacksStub() {
        // This descriptor string names the callback interface, and both ends of the binder must
        // use the identical string.
        super("com.google.android.gms.tapandpay.internal.ITapAndPayServiceCallbacks");
    }

    /**
     * Dispatches an incoming callback transaction to the matching callback method.
     *
     * @return whether the transaction code was handled
     */
    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // stringParcel is only an alias of data used by cases 19 and 23; reading through it
        // advances the same parcel.
        Parcel stringParcel;
        // Each case reads exactly the values its method takes and returns at once, so no case
        // falls through. Codes such as 1, 7, 16, 26, 32 to 34, 36 and 37 are not listed and reach
        // default.
        switch (code) {
            case 2:
                // Callbacks that take only a Status read one parcelable and nothing else.
                onStop(ParcelUtils.createParcelable(data, Status.CREATOR));
                return true;
            case 3:
                // Java evaluates arguments left to right, so the Status is read before the Bundle,
                // matching the order on the wire; cases 4 and 18 rely on the same rule.
                onBundleResult(ParcelUtils.createParcelable(data, Status.CREATOR), ParcelUtils.createParcelable(data, Bundle.CREATOR));
                return true;
            case 4:
                onWalletState(ParcelUtils.createParcelable(data, Status.CREATOR), ParcelUtils.createParcelable(data, WalletState.CREATOR));
                return true;
            case 5:
                onStart(ParcelUtils.createParcelable(data, Status.CREATOR));
                return true;
            case 6:
                onSuccess(ParcelUtils.createParcelable(data, Status.CREATOR));
                return true;
            case 8:
                // Split into locals, the two reads keep the same Status-then-payload order as the
                // one-line cases; swapping them would misread both values.
                Status statusForCardStatus = ParcelUtils.createParcelable(data, Status.CREATOR);
                CardStatus cardStatus = ParcelUtils.createParcelable(data, CardStatus.CREATOR);
                onCardStatus(statusForCardStatus, cardStatus);
                return true;
            case 9:
                onComplete(ParcelUtils.createParcelable(data, Status.CREATOR));
                return true;
            case 10:
                // Nothing is read from data for this callback.
                onConnected();
                return true;
            case 11:
                Status statusForBoolResult = ParcelUtils.createParcelable(data, Status.CREATOR);
                // Booleans are read with ParcelUtils.readBoolean, here and in cases 13, 21 and 49,
                // rather than with a Parcel method.
                boolean boolResult = ParcelUtils.readBoolean(data);
                onBoolResult(statusForBoolResult, boolResult);
                return true;
            case 12:
                onReset(ParcelUtils.createParcelable(data, Status.CREATOR));
                return true;
            case 13:
                Status statusForFlagResult = ParcelUtils.createParcelable(data, Status.CREATOR);
                boolean flagResult = ParcelUtils.readBoolean(data);
                onFlagResult(statusForFlagResult, flagResult);
                return true;
            case 14:
                onDeviceReset(ParcelUtils.createParcelable(data, Status.CREATOR));
                return true;
            case 15:
                Status statusForTokenList = ParcelUtils.createParcelable(data, Status.CREATOR);
                TokenList tokenList = ParcelUtils.createParcelable(data, TokenList.CREATOR);
                onTokenList(statusForTokenList, tokenList);
                return true;
            case 17:
                Status statusForCredential = ParcelUtils.createParcelable(data, Status.CREATOR);
                RetrieveInAppPaymentCredentialResponse response = ParcelUtils.createParcelable(data, RetrieveInAppPaymentCredentialResponse.CREATOR);
                onCredentialResponse(statusForCredential, response);
                return true;
            case 18:
                // readString yields null when the sender wrote a null string, so this and the
                // other string callbacks can receive null.
                onTokenResult(ParcelUtils.createParcelable(data, Status.CREATOR), data.readString());
                return true;
            case 19:
                // stringParcel is the same Parcel as data, so the Status and then the string are
                // read in sequence from one position.
                stringParcel = data;
                Status statusForName = ParcelUtils.createParcelable(stringParcel, Status.CREATOR);
                String text = stringParcel.readString();
                onNameResult(statusForName, text);
                return true;
            case 20:
                Status statusForPassInfo = ParcelUtils.createParcelable(data, Status.CREATOR);
                PassInfo metadata = ParcelUtils.createParcelable(data, PassInfo.CREATOR);
                onPassInfo(statusForPassInfo, metadata);
                return true;
            case 21:
                Status statusForBooleanStatus = ParcelUtils.createParcelable(data, Status.CREATOR);
                boolean booleanResult = ParcelUtils.readBoolean(data);
                onBooleanStatus(statusForBooleanStatus, booleanResult);
                return true;
            case 22:
                onUnlock(ParcelUtils.createParcelable(data, Status.CREATOR));
                return true;
            case 23:
                stringParcel = data;
                // Same alias pattern as case 19.
                Status statusForId = ParcelUtils.createParcelable(stringParcel, Status.CREATOR);
                String idText = stringParcel.readString();
                onIdResult(statusForId, idText);
                return true;
            case 24:
                Status statusForText = ParcelUtils.createParcelable(data, Status.CREATOR);
                // Case 24 reads straight from data and behaves the same as the aliased cases.
                String textResult = data.readString();
                onTextResult(statusForText, textResult);
                return true;
            case 25:
                onClose(ParcelUtils.createParcelable(data, Status.CREATOR));
                return true;
            case 27:
                Status statusForCardList = ParcelUtils.createParcelable(data, Status.CREATOR);
                CardList cardList = ParcelUtils.createParcelable(data, CardList.CREATOR);
                onCardList(statusForCardList, cardList);
                return true;
            case 28:
                Status statusForAddress = ParcelUtils.createParcelable(data, Status.CREATOR);
                AddressInfo address = ParcelUtils.createParcelable(data, AddressInfo.CREATOR);
                onAddressResult(statusForAddress, address);
                return true;
            case 29:
                onSettingsUpdated(ParcelUtils.createParcelable(data, Status.CREATOR));
                return true;
            case 30:
                Status statusForNotification = ParcelUtils.createParcelable(data, Status.CREATOR);
                NotificationInfo notification = ParcelUtils.createParcelable(data, NotificationInfo.CREATOR);
                onNotification(statusForNotification, notification);
                return true;
            case 31:
                Status statusForProvision = ParcelUtils.createParcelable(data, Status.CREATOR);
                ProvisionResult provisionResult = ParcelUtils.createParcelable(data, ProvisionResult.CREATOR);
                onProvisionResult(statusForProvision, provisionResult);
                return true;
            case 35:
                Status statusForCardInfo = ParcelUtils.createParcelable(data, Status.CREATOR);
                CardInfo cardInfo = ParcelUtils.createParcelable(data, CardInfo.CREATOR);
                onCardInfo(statusForCardInfo, cardInfo);
                return true;
            case 38:
                onDelete(ParcelUtils.createParcelable(data, Status.CREATOR));
                return true;
            case 39:
                Status statusForOffer = ParcelUtils.createParcelable(data, Status.CREATOR);
                OfferResult offerResult = ParcelUtils.createParcelable(data, OfferResult.CREATOR);
                onOfferResult(statusForOffer, offerResult);
                return true;
            case 40:
                onCardStateChanged(ParcelUtils.createParcelable(data, Status.CREATOR));
                return true;
            case 41:
                Status statusForCardDetails = ParcelUtils.createParcelable(data, Status.CREATOR);
                CardDetails cardDetails = ParcelUtils.createParcelable(data, CardDetails.CREATOR);
                onCardDetails(statusForCardDetails, cardDetails);
                return true;
            case 42:
                Status statusForTransactions = ParcelUtils.createParcelable(data, Status.CREATOR);
                TransactionList transactionList = ParcelUtils.createParcelable(data, TransactionList.CREATOR);
                onTransactionList(statusForTransactions, transactionList);
                return true;
            case 43:
                Status statusForString = ParcelUtils.createParcelable(data, Status.CREATOR);
                String resultText = data.readString();
                onStringResult(statusForString, resultText);
                return true;
            case 44:
                onAck(ParcelUtils.createParcelable(data, Status.CREATOR));
                return true;
            case 45:
                onRefresh(ParcelUtils.createParcelable(data, Status.CREATOR));
                return true;
            case 46:
                Status statusForTokenInfo = ParcelUtils.createParcelable(data, Status.CREATOR);
                TokenInfoResult tokenInfo = ParcelUtils.createParcelable(data, TokenInfoResult.CREATOR);
                onTokenInfo(statusForTokenInfo, tokenInfo);
                return true;
            case 47:
                Status statusForPayment = ParcelUtils.createParcelable(data, Status.CREATOR);
                PaymentResult paymentResult = ParcelUtils.createParcelable(data, PaymentResult.CREATOR);
                onPaymentResult(statusForPayment, paymentResult);
                return true;
            case 48:
                Status statusForCardUpdate = ParcelUtils.createParcelable(data, Status.CREATOR);
                CardUpdate cardUpdate = ParcelUtils.createParcelable(data, CardUpdate.CREATOR);
                onCardUpdate(statusForCardUpdate, cardUpdate);
                return true;
            case 49:
                Status statusForEnabled = ParcelUtils.createParcelable(data, Status.CREATOR);
                // onEnabledChanged receives its flag after the Status, with the same layout as
                // cases 11, 13 and 21.
                boolean enabled = ParcelUtils.readBoolean(data);
                onEnabledChanged(statusForEnabled, enabled);
                return true;
            case 50:
                Status statusForItems = ParcelUtils.createParcelable(data, Status.CREATOR);
                // Parcel.createTypedArray rebuilds each element with WalletItem.CREATOR and
                // returns null when the sender wrote a null array.
                WalletItem[] items = data.createTypedArray(WalletItem.CREATOR);
                onItemsArray(statusForItems, items);
                return true;
            case 51:
                Status statusForAccountInfo = ParcelUtils.createParcelable(data, Status.CREATOR);
                AccountInfo accountInfo = ParcelUtils.createParcelable(data, AccountInfo.CREATOR);
                onAccountInfo(statusForAccountInfo, accountInfo);
                return true;
            case 52:
                Status statusForBytes = ParcelUtils.createParcelable(data, Status.CREATOR);
                // createByteArray returns the raw bytes, or null if a null array was written.
                byte[] bytesResult = data.createByteArray();
                onBytesResult(statusForBytes, bytesResult);
                return true;
            // Returning false reports the code as not handled by this dispatcher.
            default:
                return false;
        }
    }
}
