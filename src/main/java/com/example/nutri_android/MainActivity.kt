/*
 * Starts the app by reading any stored auth token from private preferences and choosing the start
 * route from it. It then hands the token, that route, the preferences and any navigation request
 * carried by a notification to the NutriApp composable.
 */
package com.example.nutri_android

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        val sharedPref = getSharedPreferences("nutri_prefs", Context.MODE_PRIVATE)
        val savedToken = sharedPref.getString("auth_token", null)

        // Iniciar no landing (público). Se já logado, ir direto pro dashboard.
        val startRoute = if (savedToken != null) "dashboard/$savedToken" else "landing"
        // Null unless the launching intent carries this extra.
        val navigateToFromNotification = intent.getStringExtra("navigate_to")

        setContent {
            NutriApp(navigateToFromNotification, savedToken, startRoute, sharedPref)
        }
    }
}
