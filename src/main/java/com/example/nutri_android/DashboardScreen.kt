package com.example.nutri_android

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.launch

/** Home screen: today's totals, add-meal, subscription, bottom bar and the NutriAI chat. */
@Composable
fun DashboardScreen(
    token: String,
    onAddMeal: (Int) -> Unit,
    onNavigateToSubscription: () -> Unit,
    onNavigateToProfile: () -> Unit
) {
    val darkBg = Color(0xFF121212)
    val cardBg = Color(0xFF1E1E1E)
    val accentGreen = Color(0xFF81C784)
    val scope = rememberCoroutineScope()
    var log by remember { mutableStateOf(DailyLogs()) }
    var showChat by remember { mutableStateOf(false) }
    val chatState = remember { mutableStateOf(AiChatState()) }
    LaunchedEffect(token) {
        getTodayLogApi(token)?.let {
            log = DailyLogs(it.id, it.calories, it.protein.toDouble(), it.fat.toDouble(), it.carbs.toDouble(), it.waterIntake)
        }
    }
    // Gets or creates today's log, then opens it; a failed call (id 0) stays here.
    val openLog: () -> Unit = {
        scope.launch { createTodayLogApi(token).let { if (it != 0) onAddMeal(it) } }
    }
    val navColors = NavigationBarItemDefaults.colors(
        selectedIconColor = accentGreen,
        selectedTextColor = accentGreen,
        unselectedIconColor = Color.White.copy(alpha = 0.4f),
        unselectedTextColor = Color.White.copy(alpha = 0.4f),
        indicatorColor = accentGreen.copy(alpha = 0.1f)
    )
    Scaffold(
        containerColor = darkBg,
        bottomBar = {
            NavigationBar(containerColor = cardBg) {
                NavigationBarItem(selected = true, onClick = {}, icon = { Icon(Icons.Default.Home, null) },
                    label = { Text("Главная") }, colors = navColors)
                NavigationBarItem(selected = false, onClick = openLog, icon = { Icon(Icons.Default.List, null) },
                    label = { Text("Дневник") }, colors = navColors)
                NavigationBarItem(selected = false, onClick = onNavigateToProfile, icon = { Icon(Icons.Default.Person, null) },
                    label = { Text("Профиль") }, colors = navColors)
            }
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { showChat = true }, containerColor = accentGreen, contentColor = darkBg) {
                Icon(Icons.Default.AutoAwesome, contentDescription = "NutriAI")
            }
        }
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text("Bugungi kun", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold)
            Column(
                Modifier.fillMaxWidth().background(cardBg, RoundedCornerShape(24.dp)).padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("${log.calories}", color = accentGreen, fontSize = 40.sp, fontWeight = FontWeight.Bold)
                Text("kkal", color = Color.White.copy(alpha = 0.6f), fontSize = 14.sp)
                Spacer(Modifier.height(16.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                    DashboardStat("Oqsil", "${log.protein.toInt()} g")
                    DashboardStat("Yog'", "${log.fat.toInt()} g")
                    DashboardStat("Uglevod", "${log.carbs.toInt()} g")
                    DashboardStat("Suv", "${log.waterIntake} ml")
                }
            }
            Button(
                onClick = openLog,
                modifier = Modifier.fillMaxWidth().height(56.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = accentGreen, contentColor = Color.Black)
            ) { Text("Ovqat qo'shish", fontWeight = FontWeight.Bold) }
            Text(
                "Obuna",
                Modifier.fillMaxWidth().background(cardBg, RoundedCornerShape(16.dp))
                    .clickable(onClick = onNavigateToSubscription).padding(16.dp),
                color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold
            )
        }
    }
    if (showChat) {
        Dialog(onDismissRequest = { showChat = false }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            Surface(Modifier.fillMaxSize(), color = darkBg) {
                FullScreenAiChatDialogContent(
                    accentColor = accentGreen,
                    token = token,
                    state = chatState,
                    quickQuestions = listOf("Bugun nima yeyishim kerak?", "Kaloriyalarim qanday?", "Kechki ovqatga nima tavsiya qilasiz?"),
                    scope = scope,
                    onDismiss = { showChat = false }
                )
            }
        }
    }
}

@Composable
private fun DashboardStat(label: String, value: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text(label, color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp)
    }
}

/** Close icon of the chat header. */
@Composable
fun DashboardCloseIcon() = Icon(Icons.Default.Close, contentDescription = "Yopish", tint = Color.White)
