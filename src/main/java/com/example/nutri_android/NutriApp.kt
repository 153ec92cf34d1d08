package com.example.nutri_android

import android.content.SharedPreferences
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument

/**
 * The navigation host: every route hands its NavBackStackEntry to its route code. Once started it
 * opens the daily report when a notification asked for it, and asks for the notification
 * permission, scheduling the meal reminders when it is granted.
 */
@Composable
fun NutriApp(
    navigateToFromNotification: String?,
    savedToken: String?,
    startRoute: String,
    sharedPref: SharedPreferences
) {
    val navController = rememberNavController()
    val appContext = LocalContext.current.applicationContext
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) scheduleMealReminders(appContext)
    }
    LaunchedEffect(Unit) {
        navigateToDailyReport(navigateToFromNotification, savedToken, navController)
        requestNotificationPermission(permissionLauncher, appContext)
    }

    NavHost(navController = navController, startDestination = startRoute) {
        composable("landing") { LandingRoute(it, navController) }
        composable("login") { LoginRoute(navController)(this, it) }
        composable("verify/{email}") { EmailVerificationRoute(sharedPref, navController)(this, it) }
        composable("terms") { TermsRoute(navController)(this, it) }
        composable("dashboard/{token}") { DashboardRoute(navController)(this, it) }
        composable("meals/{token}/{logId}", listOf(navArgument("logId") { type = NavType.IntType })) {
            MealsRoute(navController)(this, it)
        }
        composable("profile/{token}") { ProfileRoute(it, navController, sharedPref) }
        composable("subscription/{token}") { SubscriptionRoute(it, navController) }
        composable("daily_report/{token}") { DailyReportRoute(it, navController) }
    }
}
