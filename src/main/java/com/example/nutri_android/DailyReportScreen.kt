package com.example.nutri_android

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

val FOOD_ITEM_ICON_COLORS: List<Long> = listOf(0xFF81C784, 0xFF64B5F6, 0xFFFFB74D, 0xFFE57373)

@Composable
fun DailyReportScreen(jwtToken: String, onGoBack: () -> Unit) {
    val darkBg = Color(0xFF121212)
    val isLoading = remember { mutableStateOf(true) }
    val log = remember { mutableStateOf<DailyLog?>(null) }
    LaunchedEffect(jwtToken) {
        log.value = getTodayLogApi(jwtToken)
        isLoading.value = false
    }
    Scaffold(
        containerColor = darkBg,
        topBar = {
            BackTopBar("Kunlik hisobot", onGoBack)
        }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
            val loaded = log.value
            when {
                isLoading.value -> CircularProgressIndicator(color = Color(0xFF81C784))
                loaded == null -> Text("Bugun uchun hisobot hali yo'q", color = Color.White.copy(0.6f))
                else -> {
                    val logState = remember(loaded) { mutableStateOf(loaded) }
                    AnimatedVisibility(visible = true) { DailyReportContent(accentGreen = 0xFF81C784, logData = logState, cardColor = 0xFF1E1E1E) }
                }
            }
        }
    }
}

@Composable
fun accentHeader(accentGreen: Long) {
    Text("KUNLIK HISOBOT", color = Color(accentGreen), fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))
}

/** A label over a bold value, shared by the summary and macro rows. */
@Composable
private fun Stat(label: String, value: String, color: Color) {
    Column {
        Text(label, color = Color.White.copy(0.6f), fontSize = 13.sp)
        Text(value, color = color, fontSize = 20.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun nutritionSummary(logData: MutableState<DailyLog>, accentGreen: Long) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Stat("Kaloriya", "${logData.value.calories} kkal", Color(accentGreen))
        Stat("Suv", "${logData.value.waterIntake} ml", Color(0xFF64B5F6))
    }
}

@Composable
fun reportSeparator() {
    HorizontalDivider(thickness = 1.dp, color = Color.White.copy(0.1f))
}

@Composable
fun macroBreakdown(logData: MutableState<DailyLog>) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Stat("Oqsil", "${logData.value.protein} g", Color.White)
        Stat("Uglevod", "${logData.value.carbs} g", Color.White)
        Stat("Yog'", "${logData.value.fat} g", Color.White)
    }
}

@Composable
fun reportNotes() {
    Column {
        listOf("Kuniga kamida 2 litr suv iching", "Har bir ovqatda oqsil bo'lsin", "Kechki ovqatni uxlashdan 3 soat oldin yeng")
            .forEach { Text("• $it", color = Color.White.copy(0.8f), fontSize = 14.sp) }
    }
}

@Composable
fun reportFooter() {
    Text("Hisobot har kuni yangilanadi", color = Color.White.copy(0.4f), fontSize = 12.sp, modifier = Modifier.padding(vertical = 16.dp))
}

@Composable
fun MealBlock(mealName: String, totalCalories: String, foodItems: List<FoodItem>, backgroundColor: Long, foodIconColors: List<Long>) {
    Column(Modifier.fillMaxWidth().background(Color(backgroundColor), RoundedCornerShape(16.dp)).padding(16.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(mealName, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            Text("$totalCalories kkal", color = Color(0xFF81C784), fontSize = 14.sp)
        }
        foodItems.forEachIndexed { index, food ->
            Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(8.dp).background(Color(foodIconColors[index % foodIconColors.size]), CircleShape))
                Text(food.name, color = Color.White.copy(0.8f), fontSize = 14.sp, modifier = Modifier.weight(1f).padding(start = 8.dp))
                Text("${food.calories} kkal", color = Color.White.copy(0.6f), fontSize = 13.sp)
            }
        }
    }
}
