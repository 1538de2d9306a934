/*
 * Holds a train entry whose Checked flag alone can change after construction.
 */
package com.mimenix.entity

/**
 * Not a data class, so equality compares references, not field values.
 */
class Train4jl(
    val TrainId: String,
    val Position: String,
    val Name: String,
    var Checked: Boolean
)
