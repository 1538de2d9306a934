/*
 * Immutable value of Id, SystemId and Name, compared by all three fields.
 */
package com.mimenix.entity

data class Train(
    val Id: String,
    val SystemId: String,
    val Name: String
)
