/*
 * Record keyed by id and a date string, with integer calorie, macro and water totals plus its
 * MealDetail entries; every field is required.
 */
package com.example.nutri_android

data class DailyLog(
    val id: Int,
    val date: String,
    val calories: Int,
    val protein: Int,
    val carbs: Int,
    val fat: Int,
    val waterIntake: Int,
    val meals: List<MealDetail>
)
