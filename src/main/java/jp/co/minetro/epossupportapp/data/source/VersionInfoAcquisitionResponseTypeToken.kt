/*
 * Gson type token for parsing JSON into a VersionInfoAcquisitionResponse object.
 */
package jp.co.minetro.epossupportapp.data.source

import com.google.gson.reflect.TypeToken

import jp.co.minetro.epossupportapp.data.source.remote.response.VersionInfoAcquisitionResponse

class VersionInfoAcquisitionResponseTypeToken : TypeToken<VersionInfoAcquisitionResponse>()
