/*
 * Pairs an ApiException with the API URL it came from, which may be null.
 */
package jp.co.minetro.epossupportapp.data.model

import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException

class ErrorStartingAppEvent constructor(val apiException: ApiException, val apiUrl : String?)
