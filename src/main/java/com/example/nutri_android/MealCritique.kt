/*
 * Entry of AiResponse.mealDetails with calories as a Double, while status, advice, kbju, mealTime
 * and benefit are free text; every field is required.
 */
package com.example.nutri_android

data class MealCritique(
    val name: String,
    val calories: Double,
    val status: String,
    val advice: String,
    val whatToEatNow: String,
    val kbju: String,
    val mealTime: String,
    val benefit: String
)
