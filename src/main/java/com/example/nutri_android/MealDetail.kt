package com.example.nutri_android

/**
 * There are no defaults, so callers must supply every value.
 */
data class MealDetail(
    val name: String,
    val calories: Int,
    val protein: Int,
    val carbs: Int,
    val fat: Int,
)
