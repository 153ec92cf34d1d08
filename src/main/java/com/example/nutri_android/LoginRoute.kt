/*
 * Shows the login screen and, when it reports an email, pushes the verification route with that
 * email as a path segment.
 */
package com.example.nutri_android

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class LoginRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        LoginScreen(
            onNavigateToVerify = { email ->
                navController.navigate("verify/$email")
            }
        )
    }
}
