/*
 * Wraps TermsScreen as a navigation destination whose back action pops the given controller's back
 * stack. invoke lets an instance be called like a composable function.
 */
package com.example.nutri_android

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class TermsRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Back pops the current entry; if nothing can be popped, popBackStack returns false and
        // the screen stays.
        TermsScreen(
            onBack = { navController.popBackStack() }
        )
    }
}
