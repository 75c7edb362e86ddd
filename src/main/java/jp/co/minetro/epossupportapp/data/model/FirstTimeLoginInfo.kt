/*
 * Holds the session and customer values from a first-time login and lets them be passed between
 * Android components as a Parcelable. fromLoginFirstResponse builds an instance from a
 * LoginFirstResponse and leaves userNetID and pamUser at their "" defaults. writeToParcel and
 * CREATOR then flatten and rebuild the eleven strings in one fixed order.
 */
package jp.co.minetro.epossupportapp.data.model

import android.os.Parcel
import android.os.Parcelable

import jp.co.minetro.epossupportapp.data.source.remote.response.LoginFirstResponse

data class FirstTimeLoginInfo(
    val sessionId: String? = "",
    val scramCustNum: String? = "",
    val custName: String? = "",
    val idRequiredFlag: String? = "",
    val firstLoginPointFlag: String? = "",
    val firstLoginPoint: String? = "",
    val pamRequired: String? = "",
    val pamDefault: String? = "",
    var userNetID: String? = "",
    val vulnerabilityDiv: String? = "",
    var pamUser: String? = ""
) : Parcelable {

    /**
     * Writes all eleven fields in constructor order. createFromParcel reads them back by position,
     * so adding, removing or reordering a field means changing both sides together, or values land
     * in the wrong properties.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(sessionId)
        out.writeString(scramCustNum)
        out.writeString(custName)
        out.writeString(idRequiredFlag)
        out.writeString(firstLoginPointFlag)
        out.writeString(firstLoginPoint)
        out.writeString(pamRequired)
        out.writeString(pamDefault)
        out.writeString(userNetID)
        out.writeString(vulnerabilityDiv)
        out.writeString(pamUser)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FirstTimeLoginInfo> = object : Parcelable.Creator<FirstTimeLoginInfo> {
            // readString can return null, so a null field comes back as null rather than as the ""
            // default. Those defaults apply only when an argument is left out of the constructor
            // call.
            override fun createFromParcel(parcel: Parcel): FirstTimeLoginInfo {
                return FirstTimeLoginInfo(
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
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<FirstTimeLoginInfo?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * No values are passed for userNetID or pamUser, so both start as "". Being var, they can
         * be set after mapping. vulnerabilityDiv is passed by name because it comes after the
         * skipped userNetID parameter.
         */
        internal fun fromLoginFirstResponse(loginFirst: LoginFirstResponse): FirstTimeLoginInfo {
            return FirstTimeLoginInfo(
                loginFirst.loginSessionId,
                loginFirst.scrambledCustomerNum,
                loginFirst.customerName,
                loginFirst.idRequiredFlg,
                loginFirst.firstLoginPointAddFlg,
                loginFirst.firstLoginPoint,
                loginFirst.pamRequiredFlg,
                loginFirst.pamDefault,
                vulnerabilityDiv = loginFirst.idpwWeaknessKbn
            )
        }
    }
}
