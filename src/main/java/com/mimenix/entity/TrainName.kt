/*
 * Immutable pairing of a TrainId with a Name, compared by both fields.
 */
package com.mimenix.entity

data class TrainName(
    val TrainId: String,
    val Name: String
)
