package com.example.nutri_android

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

/** Asks for the email and sends a login code to it; a blank email sends nothing. */
@Composable
fun LoginScreen(onNavigateToVerify: (String) -> Unit) =
    AuthForm("Emailingizni kiriting", "Kirish uchun kod yuboramiz", "Email", KeyboardType.Email,
        "Kod yuborish", "Kod yuborilmadi. Emailni tekshiring") { email ->
        email.isEmpty() || sendCodeApi(email).also { if (it) onNavigateToVerify(email) }
    }

/** The text field colours of the profile's edit fields, for the new forms. */
@Composable
internal fun fieldColors(accentColor: Color) = OutlinedTextFieldDefaults.colors(
    focusedTextColor = Color.White,
    unfocusedTextColor = Color.White,
    focusedBorderColor = accentColor,
    unfocusedBorderColor = Color.White.copy(alpha = 0.1f),
    focusedLabelColor = accentColor
)

/**
 * One-field form shared by login and code check. submit gets the trimmed text while the button
 * shows the loading state; false shows errorText.
 */
@Composable
internal fun AuthForm(
    title: String, subtitle: String, label: String, keyboardType: KeyboardType,
    buttonText: String, errorText: String, submit: suspend (String) -> Boolean
) {
    val accentGreen = Color(0xFF81C784)
    val scope = rememberCoroutineScope()
    var value by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier.fillMaxSize().background(Color(0xFF121212)).padding(32.dp),
        verticalArrangement = Arrangement.Center
    ) {
        Text(title, color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold)
        Text(subtitle, color = Color.White.copy(alpha = 0.7f), fontSize = 14.sp)
        Spacer(Modifier.height(24.dp))
        OutlinedTextField(
            value = value,
            onValueChange = { value = it; error = false },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(label) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            colors = fieldColors(accentGreen),
            shape = RoundedCornerShape(12.dp)
        )
        if (error) Text(errorText, color = Color(0xFFFF5252), fontSize = 14.sp)
        Spacer(Modifier.height(24.dp))
        Button(
            onClick = {
                scope.launch {
                    loading = true
                    error = !submit(value.trim())
                    loading = false
                }
            },
            enabled = !loading,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = accentGreen, contentColor = Color.Black)
        ) {
            Text(if (loading) "Kuting..." else buttonText, fontWeight = FontWeight.Bold)
        }
    }
}
