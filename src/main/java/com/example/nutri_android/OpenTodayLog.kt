/*
 * Opens today's meal log when the API returns a nonzero id, otherwise the main screen.
 */
package com.example.nutri_android

suspend fun openTodayLog(token: String, onNavigateToMeals: (Int) -> Unit, onNavigateToMain: () -> Unit) {
    val logId = getTodayLogIdApi(token)
    if (logId != 0) {
        onNavigateToMeals(logId)
    } else {
        onNavigateToMain()
    }
}
