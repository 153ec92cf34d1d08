/*
 * Lets the user pay for a subscription, send a photo of the receipt, and see how long the current
 * subscription lasts. SubscriptionScreen loads the profile through fetchProfile into profileState,
 * which the timer item reads. The image picker writes the chosen Uri into a state that both
 * enables the send button and names the file to read. Sending reads the file's bytes on the IO
 * dispatcher, posts them with sendReceiptApi and calls onSubscribed only on success.
 * subscriptionTimeLeft takes the clock as a parameter, so the same inputs always give the same
 * answer.
 */
package com.example.nutri_android

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun SubscriptionScreen(jwtToken: String, onBack: () -> Unit, onSubscribed: () -> Unit) {
    val darkBg = Color(0xFF121212)
    val cardBg = Color(0xFF1E1E1E)
    val accentGreen = Color(0xFF81C784)
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts true, so the screen counts as loading before fetchProfile has begun; fetchProfile
    // sets it to false when done.
    val isLoading = remember { mutableStateOf(true) }
    val profileState = remember { mutableStateOf<UserProfile?>(null) }
    val selectedImageUri = remember { mutableStateOf<Uri?>(null) }
    val failed = remember { mutableStateOf(false) }
    // Cancelling the picker returns null, which clears an earlier choice and disables the send
    // button again.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> selectedImageUri.value = uri }
    // Keyed on the token, so a new token loads the profile again.
    LaunchedEffect(jwtToken) { fetchProfile(scope, jwtToken, isLoading, profileState) }

    Scaffold(
        containerColor = darkBg,
        topBar = {
            BackTopBar("Obuna", onBack)
        }
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding).padding(horizontal = 20.dp)) {
            item { SubscriptionTimerItem(accentGreen, profileState)(this) }
            // BASE_URL is read on each composition, so the link follows the current server
            // setting.
            item { SubscriptionItemContent(context, "$BASE_URL/pay")(this) }
            item { ReceiptUploadItem(cardBg, accentGreen, launcher, selectedImageUri)(this) }
            item {
                Spacer(Modifier.height(24.dp))
                Button(
                    onClick = {
                        val uri = selectedImageUri.value ?: return@Button
                        scope.launch {
                            // A stream that cannot be opened counts as a failed send.
                            val bytes = withContext(Dispatchers.IO) { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }
                            if (bytes != null && sendReceiptApi(jwtToken, bytes)) onSubscribed() else failed.value = true
                        }
                    },
                    enabled = selectedImageUri.value != null,
                    modifier = Modifier.fillMaxWidth().height(56.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = accentGreen, contentColor = darkBg)
                ) { Text("Yuborish", fontWeight = FontWeight.Bold) }
                if (failed.value) Text("Chekni yuborib bo'lmadi, qayta urinib ko'ring", color = Color(0xFFFF5252), modifier = Modifier.padding(top = 8.dp))
            }
        }
    }
}

/** (days, hours) left until [expireDate] (ISO date-time or date); null when empty, unparseable or past. */
internal fun subscriptionTimeLeft(expireDate: String, now: LocalDateTime): Pair<Long, Long>? {
    // A full date-time is tried first; a bare date counts from the start of that day.
    val end = runCatching { LocalDateTime.parse(expireDate) }.getOrNull()
        ?: runCatching { LocalDate.parse(expireDate).atStartOfDay() }.getOrNull() ?: return null
    val left = Duration.between(now, end)
    // Example: 50 hours 30 minutes left gives (2, 2). 20 minutes left gives (0, 0), which is still
    // non-null, since only a zero or negative gap yields null.
    return if (left.isNegative || left.isZero) null else left.toDays() to left.toHours() % 24
}

@Composable
fun SubscriptionTimerCard(expireDate: String, accentGreen: Color) {
    // Computed from the clock at composition, so the card does not count down by itself and
    // changes only when recomposed.
    val left = subscriptionTimeLeft(expireDate, LocalDateTime.now())
    Column(Modifier.fillMaxWidth().background(Color(0xFF1E1E1E), RoundedCornerShape(24.dp)).padding(20.dp)) {
        if (left == null) {
            Text("Faol obuna yo'q", color = Color.White.copy(0.6f), fontSize = 16.sp)
        } else {
            Text("Obuna tugashiga", color = Color.White.copy(0.6f), fontSize = 14.sp)
            Text("${left.first} kun ${left.second} soat qoldi", color = accentGreen, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        }
    }
}
