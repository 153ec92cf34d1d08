/*
 * Builds a scrolling daily report: a header, summary, separator, macro and notes rows, then one
 * card per logged meal showing its calorie total, then a footer.
 */
package com.example.nutri_android

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun AnimatedVisibilityScope.DailyReportContent(
    accentGreen: Long,
    logData: MutableState<DailyLog>,
    cardColor: Long
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item { accentHeader(accentGreen) }
        item { nutritionSummary(logData, accentGreen) }
        item { reportSeparator() }
        item { macroBreakdown(logData) }
        item { reportNotes() }

        // Meals come from the state's current value, so the meal rows follow whatever DailyLog it
        // holds.
        val meals = logData.value.meals

        items(meals) { meal ->
            val totalCalories = meal.foodItems.sumOf { it.calories.toIntOrNull() ?: 0 }
            MealBlock(
                mealName = meal.name,
                totalCalories = totalCalories.toString(),
                foodItems = meal.foodItems,
                backgroundColor = cardColor,
                foodIconColors = FOOD_ITEM_ICON_COLORS
            )
        }

        // Added after the meal rows, so the footer always ends the list.
        item { reportFooter() }
    }
}
