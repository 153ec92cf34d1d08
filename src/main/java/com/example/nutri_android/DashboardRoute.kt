/*
 * Shows the dashboard for the token in the route and turns its callbacks into navigation calls
 * that carry that token in each route string.
 */
package com.example.nutri_android

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class DashboardRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing argument becomes an empty string, which then goes into every route built
        // below.
        val token = backStackEntry.arguments?.getString("token") ?: ""
        DashboardScreen(
            token = token,
            onAddMeal = { logId -> navController.navigate("meals/$token/$logId") },
            onNavigateToSubscription = {
                navController.navigate("subscription/$token")
            },
            onNavigateToProfile = {
                navController.navigate("profile/$token") {
                    // Reuses the profile entry if it is already on top instead of stacking a
                    // duplicate.
                    launchSingleTop = true
                }
            }
        )
    }
}
