/*
 * Holds ten Float readings and one test date String as one immutable value, compared field by
 * field.
 */
package com.mimenix.entity

data class PeriodicTest (
    val Leukocyte : Float,
    val Erythrocyte : Float,
    val Neutrophils : Float,
    val Lymphocyte : Float,
    val Hemoglobin : Float,
    val Hematocrit : Float,
    val BloodUrea : Float,
    val CreatineKinase : Float,
    val Cortisol : Float,
    val Testosterone : Float,
    val Testdate : String
)
