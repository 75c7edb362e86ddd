/*
 * Bundles an API identifier with its response, either of which may be null.
 */
package jp.co.minetro.epossupportapp.data.model

class ErrorLogMonitoringEvent constructor(val api:String?,val response:Any?)
