/*
 * Shows the verification screen for the email in the route; once it yields a token, the token is
 * saved under auth_token and the app moves to the dashboard.
 */
package com.example.nutri_android

import android.content.SharedPreferences
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class EmailVerificationRoute(
    private val sharedPref: SharedPreferences,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val email = backStackEntry.arguments?.getString("email") ?: ""
        EmailVerificationScreen(
            email = email,
            onVerificationComplete = { token ->
                sharedPref.edit().putString("auth_token", token).apply()
                navController.navigate("dashboard/$token") {
                    // Pops the back stack up to and including the landing entry, so back cannot
                    // return to it or to anything above it.
                    popUpTo("landing") { inclusive = true }
                }
            }
        )
    }
}
