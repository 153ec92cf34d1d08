/*
 * Name plus integer calorie and macro values, the same as MealDetail but without foodItems; every
 * field is required.
 */
package com.example.nutri_android

data class Meal(
    val name: String,
    val calories: Int,
    val protein: Int,
    val carbs: Int,
    val fat: Int
)
