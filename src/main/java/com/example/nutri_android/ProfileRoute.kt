/*
 * Binds the profile screen to navigation using the token from the route: back rebuilds the
 * dashboard, meal details open on top, and logout clears all stored preferences, including the
 * token.
 */
package com.example.nutri_android

import android.content.SharedPreferences
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

@Composable
fun AnimatedContentScope.ProfileRoute(backStackEntry: NavBackStackEntry, navController: NavHostController, sharedPref: SharedPreferences) {
    val token = backStackEntry.arguments?.getString("token") ?: ""
    // Back navigates to the dashboard and pops any entry of that same route, so only one copy
    // remains.
    ProfileScreen(
        jwtToken = token,
        onGoBack = { navController.navigate("dashboard/$token") { popUpTo("dashboard/$token") { inclusive = true } } },
        onNavigateToMealDetails = { logId ->
            navController.navigate("meals/$token/$logId") {
                launchSingleTop = true
            }
        },
        onLogout = {
            sharedPref.edit().clear().apply()
            navController.navigate("landing") { popUpTo(0) { inclusive = true } }
        }
    )
}
