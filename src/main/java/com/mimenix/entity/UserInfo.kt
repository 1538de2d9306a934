/*
 * Holds one user's profile fields, grouped as person, train and department data.
 */
package com.mimenix.entity

data class UserInfo(
    val FullName: String,
    val Sex: String,
    val Birthday: String,
    val SportGrade: Int,
    val TrainId: String,
    val TrainName: String,
    val DepartmentId: String,
    val DepartmentName: String,
    val Start4Training: Int,
    val Train4year: Int
)
