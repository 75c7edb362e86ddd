/*
 * Declares an empty class with no fields or methods, so an instance carries only its type.
 */
package jp.co.minetro.epossupportapp.data.model

class TaskingEvent
