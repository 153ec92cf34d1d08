/*
 * Draws the three bottom-bar items for the profile screen, with Profile shown as selected and
 * doing nothing on click. Home calls the main-screen callback directly. Diary first tries the log
 * id saved in shared preferences. When none is stored it launches a coroutine in the given scope,
 * and openTodayLog looks up today's log id with the token.
 */
package com.example.nutri_android

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun RowScope.ProfileNavigationItems(
    accentGreen: Color,
    onNavigateToMain: () -> Unit,
    context: Context,
    onNavigateToMeals: (Int) -> Unit,
    scope: CoroutineScope,
    token: String
) {
    // All three items share one color set, so unselected items are all white at 40% alpha.
    val navColors = NavigationBarItemDefaults.colors(
        selectedIconColor = accentGreen,
        selectedTextColor = accentGreen,
        unselectedIconColor = Color.White.copy(alpha = 0.4f),
        unselectedTextColor = Color.White.copy(alpha = 0.4f),
        indicatorColor = accentGreen.copy(alpha = 0.1f)
    )

    NavigationBarItem(
        icon = { Icon(Icons.Default.Home, null) },
        label = { Text("Главная") },
        selected = false, // Переходит в MainScreen
        onClick = { onNavigateToMain() },
        colors = navColors
    )

    NavigationBarItem(
        selected = false,
        onClick = {
            val lastId = context.getSharedPreferences("nutri_prefs", Context.MODE_PRIVATE).getInt("last_log_id", 0)
            if (lastId != 0) onNavigateToMeals(lastId)
            else {
                // onClick is not a suspend context, so the API lookup runs in the passed scope.
                scope.launch {
                    openTodayLog(token, onNavigateToMeals, onNavigateToMain)
                }
            }
        },
        icon = { Icon(Icons.Default.List, null) },
        label = { Text("Дневник") },
        colors = navColors
    )

    // Активная кнопка (профиль)
    NavigationBarItem(
        selected = true,
        onClick = {},
        icon = { Icon(Icons.Default.Person, null) },
        label = { Text("Профиль") },
        colors = navColors
    )
}
