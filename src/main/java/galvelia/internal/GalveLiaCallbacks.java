package galvelia.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tapandpay.firstparty.RetrieveInAppPaymentCredentialResponse;

import l6.t0_2;
import l6.v0_2;
import l6.x0_2;

/**
 * Every method except onConnected receives the request's Status first and then its result, in the
 * same order GalveLiaCallbacksStub reads them from the parcel.
 */
public abstract interface GalveLiaCallbacks extends IInterface {

    public abstract void onStop(Status status) throws RemoteException;

    public abstract void onBundleResult(Status status, Bundle bundle) throws RemoteException;

    public abstract void onWalletState(Status status, l6.o0_2 walletState) throws RemoteException;

    public abstract void onStart(Status status) throws RemoteException;

    public abstract void onSuccess(Status status) throws RemoteException;

    public abstract void onCardStatus(Status status, l6.i0_2 cardStatus) throws RemoteException;

    public abstract void onComplete(Status status) throws RemoteException;

    /**
     * The only callback without arguments. It matches transaction code 10, which carries no data.
     */
    public abstract void onConnected() throws RemoteException;

    /**
     * onBoolResult, onFlagResult, onBooleanStatus and onEnabledChanged each get a boolean read
     * right after the status.
     */
    public abstract void onBoolResult(Status status, boolean result) throws RemoteException;

    public abstract void onReset(Status status) throws RemoteException;

    public abstract void onFlagResult(Status status, boolean flag) throws RemoteException;

    public abstract void onDeviceReset(Status status) throws RemoteException;

    public abstract void onTokenList(Status status, l6.k0_2 tokenList) throws RemoteException;

    public abstract void onCredentialResponse(Status status, RetrieveInAppPaymentCredentialResponse response) throws RemoteException;

    /**
     * This String result, and those of onNameResult, onIdResult, onTextResult and onStringResult,
     * comes from readString and may be null.
     */
    public abstract void onTokenResult(Status status, String token) throws RemoteException;

    public abstract void onNameResult(Status status, String name) throws RemoteException;

    public abstract void onPassInfo(Status status, n6.e_2 passInfo) throws RemoteException;

    public abstract void onBooleanStatus(Status status, boolean value) throws RemoteException;

    public abstract void onUnlock(Status status) throws RemoteException;

    public abstract void onIdResult(Status status, String id) throws RemoteException;

    public abstract void onTextResult(Status status, String text) throws RemoteException;

    public abstract void onClose(Status status) throws RemoteException;

    public abstract void onCardList(Status status, l6.e_2 cardList) throws RemoteException;

    public abstract void onAddressResult(Status status, x0_2 address) throws RemoteException;

    public abstract void onSettingsUpdated(Status status) throws RemoteException;

    public abstract void onNotification(Status status, l6.q0_2 notification) throws RemoteException;

    public abstract void onProvisionResult(Status status, l6.m0_2 provisionResult) throws RemoteException;

    public abstract void onCardInfo(Status status, l6.c_2 cardInfo) throws RemoteException;

    public abstract void onDelete(Status status) throws RemoteException;

    public abstract void onOfferResult(Status status, t0_2 offerResult) throws RemoteException;

    public abstract void onCardStateChanged(Status status) throws RemoteException;

    public abstract void onCardDetails(Status status, l6.q_2 cardDetails) throws RemoteException;

    public abstract void onTransactionList(Status status, m6.a_2 transactionList) throws RemoteException;

    public abstract void onStringResult(Status status, String result) throws RemoteException;

    public abstract void onAck(Status status) throws RemoteException;

    public abstract void onRefresh(Status status) throws RemoteException;

    public abstract void onTokenInfo(Status status, v0_2 tokenInfo) throws RemoteException;

    public abstract void onPaymentResult(Status status, o6.a_2 paymentResult) throws RemoteException;

    public abstract void onCardUpdate(Status status, com.google.android.gms.tapandpay.firstparty.c_2 cardUpdate) throws RemoteException;

    public abstract void onEnabledChanged(Status status, boolean enabled) throws RemoteException;

    /**
     * items is null when the sender wrote a null array.
     */
    public abstract void onItemsArray(Status status, n6.d_2[] items) throws RemoteException;

    public abstract void onAccountInfo(Status status, l6.f0_2 accountInfo) throws RemoteException;

    /**
     * bytes is null when the sender wrote a null array.
     */
    public abstract void onBytesResult(Status status, byte[] bytes) throws RemoteException;
}
