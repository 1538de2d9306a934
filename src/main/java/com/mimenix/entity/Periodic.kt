package com.mimenix.entity

// Объекты для графиков одно тестовых графиков
data class Periodic (
        val Ratio : Float,
        val  Testosterone : Float,
        val Testdate : String
)
