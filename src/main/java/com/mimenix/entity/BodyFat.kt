/*
 * Holds one body composition test result, with its test date kept as text.
 */
package com.mimenix.entity

data class BodyFat(
    val BF:Float,
    val TotalMass:Float,
    val Muscle:Float,
    val Fat:Float,
    val BoneMSalt:Float,
    val Testdate:String)
