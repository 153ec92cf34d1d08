package com.example.nutri_android

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.KeyboardType

/** Checks the emailed code; only a returned token reaches onVerificationComplete. */
@Composable
fun EmailVerificationScreen(email: String, onVerificationComplete: (String) -> Unit) =
    AuthForm("Emailni tasdiqlang", "Kod $email manziliga yuborildi", "Kod", KeyboardType.Number,
        "Tasdiqlash", "Kod noto'g'ri") { code ->
        verifyCodeApi(email, code)?.also(onVerificationComplete) != null
    }
