package com.mimenix.entity

// Объект, описывающий последнюю запись
data class ItemRecord2 (
    val TrainId : String,
    val Name : String,
    var Value : String = "",
    var TestDate : String = ""
)
