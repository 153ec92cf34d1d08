/*
 * Renders the landing screen and wires its two callbacks to push the login or terms route on top,
 * so pressing back returns here.
 */
package com.example.nutri_android

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

@Composable
fun AnimatedContentScope.LandingRoute(backStackEntry: NavBackStackEntry, navController: NavHostController) {
    LandingScreen(
        onGoToLogin = { navController.navigate("login") },
        onGoToTerms = { navController.navigate("terms") }
    )
}
