/*
 * Structured answer made of text sections, a macros map from name to Double and a MealCritique
 * list, each defaulting to empty so missing parts need no null checks.
 */
package com.example.nutri_android

data class AiResponse(
    val header: String = "",
    val mainAnalysis: String = "",
    val macros: Map<String, Double> = emptyMap(),
    val mealDetails: List<MealCritique> = emptyList(),
    val activityTitle: String = "",
    val activityAdvice: String = "",
    val motivationalQuote: String = "",
    val footer: String = ""
)
