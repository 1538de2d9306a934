/*
 * Carries one point name String as a value compared by content.
 */
package com.mimenix.entity

data class PointNames (
    val PointName : String
)
