package com.example.nutri_android

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

@Composable
fun AnimatedContentScope.DailyReportRoute(backStackEntry: NavBackStackEntry, navController: NavHostController) {
    val token = backStackEntry.arguments?.getString("token") ?: ""
    DailyReportScreen(
        jwtToken = token,
        onGoBack = {
            // Opened from a notification there is nothing to go back to, so start a fresh dashboard stack.
            if (navController.previousBackStackEntry != null) {
                // Normal path: return to the screen that opened the report.
                navController.popBackStack()
            } else {
                navController.navigate("dashboard/$token") {
                    // Clears whatever remains so the new dashboard is the only entry and back
                    // exits.
                    popUpTo(0) { inclusive = true }
                }
            }
        }
    )
}
