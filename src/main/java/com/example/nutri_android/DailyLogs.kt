/*
 * Totals without date or meals; protein, fat and carbs are Double, unlike DailyLog, and every
 * field defaults to zero.
 */
package com.example.nutri_android

data class DailyLogs(
    val id: Int = 0,
    val calories: Int = 0,
    val protein: Double = 0.0,
    val fat: Double = 0.0,
    val carbs: Double = 0.0,
    val waterIntake: Int = 0
)
