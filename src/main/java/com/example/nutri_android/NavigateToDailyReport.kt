/*
 * Opens the daily report only when the notification asked for it and a token is saved; single-top
 * avoids a duplicate top entry.
 */
package com.example.nutri_android

import androidx.navigation.NavHostController

suspend fun navigateToDailyReport(
    navigateToFromNotification: String?,
    savedToken: String?,
    navController: NavHostController
) {
    if (navigateToFromNotification == "daily_report" && savedToken != null) {
        navController.navigate("daily_report/$savedToken") {
            launchSingleTop = true
        }
    }
}
