/*
 * Holds the result code, detail code and message of an API call, and can merge several of them
 * into one outcome.
 */
package jp.co.minetro.epossupportapp.data.model

class ErrorObject constructor(
    var resultCode: String? = null,
    var detailCode: String? = null,
    var errorMessage: String? = null
) {

    companion object {
        /**
         * Returns the first argument whose resultCode equals the FAILURE code, so earlier failures
         * win; with no failure, or no arguments, a new object holding only the SUCCESS code comes
         * back.
         */
        internal fun fromManyResponses(vararg responses: ErrorObject): ErrorObject {
            for (it in responses) {
                if (it.resultCode.equals(ApiResultStatus.FAILURE.code)) {
                    return it
                }
            }
            return ErrorObject(ApiResultStatus.SUCCESS.code)
        }
    }
}
