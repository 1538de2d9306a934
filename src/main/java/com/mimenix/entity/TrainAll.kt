/*
 * Immutable value of TypeName, Value and TestDate, all kept as unparsed text.
 */
package com.mimenix.entity

data class TrainAll(
    val TypeName: String,
    val Value: String,
    val TestDate: String
)
