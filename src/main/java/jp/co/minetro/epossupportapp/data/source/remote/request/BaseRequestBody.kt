/*
 * Gives each request body class here one shared open supertype with no members.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

open class BaseRequestBody
