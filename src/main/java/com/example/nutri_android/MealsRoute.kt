/*
 * Shows the meals screen for the token and log id in the route, and wires its callbacks back to
 * the dashboard or on to the profile.
 */
package com.example.nutri_android

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class MealsRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val token = backStackEntry.arguments?.getString("token") ?: ""
        // getInt gives 0 for an absent key and the elvis covers a null bundle, so logId falls back
        // to 0 either way.
        val logId = backStackEntry.arguments?.getInt("logId") ?: 0
        MealsScreen(
            token = token,
            logId = logId,
            onBackToDashboard = { navController.navigate("dashboard/$token") {
                // Pops the existing dashboard entry so returning leaves one dashboard on the stack
                // instead of growing it.
                popUpTo("dashboard/$token") { inclusive = true }
            } },
            onNavigateToProfile = {
                navController.navigate("profile/$token") {
                    launchSingleTop = true
                }
            }
        )
    }
}
