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
    val foodItems: List<FoodItem>
)

/** A food within a meal; calories are text such as "350". */
data class FoodItem(val name: String, val calories: String)
