/*
 * Holds one payment's details as a Parcelable so they can pass between Android components. Three
 * updateEposPayment overloads each copy a different set of fields from a response type, and
 * updateUsePoint sets only the point amount, so one instance gathers data across several calls.
 * writeToParcel and CREATOR move the fields by position alone, and both must keep the same order.
 */
package jp.co.minetro.epossupportapp.data.model

import android.os.Parcel
import android.os.Parcelable

import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioPaymentResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SmartCodeConfirmResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SmartCodeCredentialResponse

/**
 * Every field has a default (null, or false for isFromScan), so an empty instance can be made and
 * filled later; createFromParcel depends on this parameter order.
 */
data class WelroVioPaymentResult(
    var paymentId: String? = null,
    var securityData: String? = null,
    var merchantMaximumAmount : String? = null,
    var registryDate: String? = null,
    var registryTime: String? = null,
    var recNum: String? = null,
    var revolving: String? = null,
    var usePoint: String? = null,
    var useCredit: String? = null,
    var paymentlocation: String? = null,
    var paymentCount: String? = null,
    var affName: String? = null,
    var paymentDivision: String? = null,
    var paymentDate: String? = null,
    var isFromScan : Boolean = false,
    var pointBalance: String? = null
) : Parcelable {

    /**
     * Writes the fields in constructor order, because createFromParcel reads them back by
     * position; adding or moving a field needs the same change in both methods.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(paymentId)
        parcel.writeString(securityData)
        parcel.writeString(merchantMaximumAmount)
        parcel.writeString(registryDate)
        parcel.writeString(registryTime)
        parcel.writeString(recNum)
        parcel.writeString(revolving)
        parcel.writeString(usePoint)
        parcel.writeString(useCredit)
        parcel.writeString(paymentlocation)
        parcel.writeString(paymentCount)
        parcel.writeString(affName)
        parcel.writeString(paymentDivision)
        parcel.writeString(paymentDate)
        // The flag travels as an int and is read back with readInt() != 0, so true becomes 1 and
        // then true again.
        parcel.writeInt(if (isFromScan) 1 else 0)
        parcel.writeString(pointBalance)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only these four fields change, and the response's paymentYear goes into registryDate;
     * response values, null included, replace the current ones.
     */
    internal fun updateEposPayment(welroVioPayment: WelroVioPaymentResponse) {
        this.registryDate = welroVioPayment.paymentYear
        this.registryTime = welroVioPayment.paymentTime
        this.revolving = welroVioPayment.revolvingFlag
        this.paymentDate = welroVioPayment.paymentDate
    }

    internal fun updateUsePoint(usePoint: String?) {
        this.usePoint = usePoint
    }

    /**
     * Overwrites nine fields with the confirmation data, nulls included; paymentId, securityData,
     * pointBalance, revolving and isFromScan keep their values.
     */
    internal fun updateEposPayment(smartCodeConfirmResponse : SmartCodeConfirmResponse){
        this.registryDate = smartCodeConfirmResponse.registerDate
        this.registryTime = smartCodeConfirmResponse.registerTime
        this.recNum = smartCodeConfirmResponse.recNumber
        this.usePoint = smartCodeConfirmResponse.usagePoints
        this.useCredit = smartCodeConfirmResponse.creditAmount
        this.affName = smartCodeConfirmResponse.merchantName
        this.paymentCount = smartCodeConfirmResponse.numberPaymentTime
        this.paymentDivision = smartCodeConfirmResponse.paymentDivision
        this.paymentDate = smartCodeConfirmResponse.paymentDate
    }

    /**
     * Sets only paymentId, securityData and pointBalance, leaving every other field as it was.
     */
    internal fun updateEposPayment(smartCodeCredentail : SmartCodeCredentialResponse){
        this.paymentId = smartCodeCredentail.paymentId
        this.securityData = smartCodeCredentail.securityData
        this.pointBalance = smartCodeCredentail.pointBalance
    }

    /**
     * Must be named CREATOR so Android finds it as the class's static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<WelroVioPaymentResult> {
        override fun createFromParcel(parcel: Parcel): WelroVioPaymentResult {
            // Reads in the exact order writeToParcel wrote: fourteen strings, the int flag, then
            // pointBalance.
            return WelroVioPaymentResult(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        /**
         * Returns an array of nulls of the requested size for Parcel to fill.
         */
        override fun newArray(size: Int): Array<WelroVioPaymentResult?> {
            return arrayOfNulls(size)
        }
    }
}
