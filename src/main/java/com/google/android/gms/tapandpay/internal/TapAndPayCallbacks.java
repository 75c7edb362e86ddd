/*
 * Declares the callbacks that the tap-and-pay service makes back into this process. Every method
 * except onConnected takes a Status first, followed by at most one result value.
 * TapAndPayCallbacksStub turns each incoming transaction code into one of these calls. Each method
 * declares RemoteException because it may be invoked across the binder.
 */
package com.google.android.gms.tapandpay.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tapandpay.firstparty.CardUpdate;
import com.google.android.gms.tapandpay.firstparty.RetrieveInAppPaymentCredentialResponse;

public abstract interface TapAndPayCallbacks extends IInterface {

    /**
     * Transaction code 2; carries only a Status.
     */
    public abstract void onStop(Status status) throws RemoteException;

    /**
     * Code 3. ActivityStatusCallback overrides this to settle its task.
     */
    public abstract void onBundleResult(Status status, Bundle bundle) throws RemoteException;

    public abstract void onWalletState(Status status, WalletState walletState) throws RemoteException;

    public abstract void onStart(Status status) throws RemoteException;

    public abstract void onSuccess(Status status) throws RemoteException;

    public abstract void onCardStatus(Status status, CardStatus cardStatus) throws RemoteException;

    public abstract void onComplete(Status status) throws RemoteException;

    /**
     * Code 10; the only callback that carries no Status.
     */
    public abstract void onConnected() throws RemoteException;

    /**
     * Code 11. The boolean is decoded with ParcelUtils.readBoolean, as it is for onFlagResult,
     * onBooleanStatus and onEnabledChanged.
     */
    public abstract void onBoolResult(Status status, boolean result) throws RemoteException;

    public abstract void onReset(Status status) throws RemoteException;

    public abstract void onFlagResult(Status status, boolean flag) throws RemoteException;

    public abstract void onDeviceReset(Status status) throws RemoteException;

    public abstract void onTokenList(Status status, TokenList tokenList) throws RemoteException;

    public abstract void onCredentialResponse(Status status, RetrieveInAppPaymentCredentialResponse response) throws RemoteException;

    /**
     * Code 18; token may be null when the sender wrote a null string.
     */
    public abstract void onTokenResult(Status status, String token) throws RemoteException;

    /**
     * Code 19. StatusCallback overrides this to hand the status and name to TaskUtil.
     */
    public abstract void onNameResult(Status status, String name) throws RemoteException;

    public abstract void onPassInfo(Status status, PassInfo passInfo) throws RemoteException;

    public abstract void onBooleanStatus(Status status, boolean value) throws RemoteException;

    public abstract void onUnlock(Status status) throws RemoteException;

    public abstract void onIdResult(Status status, String id) throws RemoteException;

    public abstract void onTextResult(Status status, String text) throws RemoteException;

    public abstract void onClose(Status status) throws RemoteException;

    public abstract void onCardList(Status status, CardList cardList) throws RemoteException;

    public abstract void onAddressResult(Status status, AddressInfo address) throws RemoteException;

    public abstract void onSettingsUpdated(Status status) throws RemoteException;

    public abstract void onNotification(Status status, NotificationInfo notification) throws RemoteException;

    public abstract void onProvisionResult(Status status, ProvisionResult provisionResult) throws RemoteException;

    public abstract void onCardInfo(Status status, CardInfo cardInfo) throws RemoteException;

    public abstract void onDelete(Status status) throws RemoteException;

    public abstract void onOfferResult(Status status, OfferResult offerResult) throws RemoteException;

    public abstract void onCardStateChanged(Status status) throws RemoteException;

    public abstract void onCardDetails(Status status, CardDetails cardDetails) throws RemoteException;

    public abstract void onTransactionList(Status status, TransactionList transactionList) throws RemoteException;

    public abstract void onStringResult(Status status, String result) throws RemoteException;

    public abstract void onAck(Status status) throws RemoteException;

    public abstract void onRefresh(Status status) throws RemoteException;

    public abstract void onTokenInfo(Status status, TokenInfoResult tokenInfo) throws RemoteException;

    public abstract void onPaymentResult(Status status, PaymentResult paymentResult) throws RemoteException;

    /**
     * Code 48. CardUpdate comes from the firstparty package, as does the credential response of
     * code 17.
     */
    public abstract void onCardUpdate(Status status, CardUpdate cardUpdate) throws RemoteException;

    public abstract void onEnabledChanged(Status status, boolean enabled) throws RemoteException;

    /**
     * Code 50; the array is rebuilt with WalletItem.CREATOR and may be null.
     */
    public abstract void onItemsArray(Status status, WalletItem[] items) throws RemoteException;

    public abstract void onAccountInfo(Status status, AccountInfo accountInfo) throws RemoteException;

    /**
     * Code 52; the bytes arrive as a raw byte array and may be null.
     */
    public abstract void onBytesResult(Status status, byte[] bytes) throws RemoteException;
}
