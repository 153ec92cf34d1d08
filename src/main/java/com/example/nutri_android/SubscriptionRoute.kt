/*
 * Binds the subscription screen to navigation: cancelling simply pops back, while a completed
 * subscription reopens the dashboard for the same token.
 */
package com.example.nutri_android

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

@Composable
fun AnimatedContentScope.SubscriptionRoute(backStackEntry: NavBackStackEntry, navController: NavHostController) {
    val token = backStackEntry.arguments?.getString("token") ?: ""
    SubscriptionScreen(
        jwtToken = token,
        onBack = { navController.popBackStack() },
        onSubscribed = {
            navController.navigate("dashboard/$token") {
                // Replaces any existing dashboard entry for this token with the new one instead of
                // stacking a second copy.
                popUpTo("dashboard/$token") { inclusive = true }
            }
        }
    )
}
