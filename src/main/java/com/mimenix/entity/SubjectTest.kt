/*
 * Holds one subject record of measures and notes as immutable values, with equality, hashing and
 * copy generated from all seventeen constructor fields.
 */
package com.mimenix.entity

/**
 * No field is range-checked, so any Int, Float or String is accepted as given.
 */
data class SubjectTest (
    val Id: String,
    val MorPulse: Int,
    val Weight: Float,
    val SleepDuration: Float,
    val SleepQuality: Int,
    val Desire: Int,
    val SorenessLevel: Int,
    val FatigueLevel: Int,
    val TrainStatus: Int,
    val Fatigue: Int,
    val FitnessMinute: Int,
    val SpecialMinute: Int,
    val MatchMinute: Int,
    val TrainIntensity : Int,
    val Evaluate: String,
    val DoctorRecord: String,
    val DateSign: String
)
