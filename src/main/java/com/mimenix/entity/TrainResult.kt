/*
 * Immutable value tying a Value and TestDate to a TrainId, all kept as text.
 */
package com.mimenix.entity

data class TrainResult(
    val TrainId: String,
    val Value: String,
    val TestDate: String
)
