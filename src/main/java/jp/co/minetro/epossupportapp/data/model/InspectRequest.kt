package jp.co.minetro.epossupportapp.data.model

/**
 * Marker annotation, retained at runtime.
 */
annotation class InspectRequest
