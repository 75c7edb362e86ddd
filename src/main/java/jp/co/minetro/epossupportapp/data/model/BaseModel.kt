/*
 * Declares an empty class; without open, Kotlin forbids subclassing it.
 */
package jp.co.minetro.epossupportapp.data.model

class BaseModel
