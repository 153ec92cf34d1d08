/*
 * Renders the profile menu card as one lazy-list item: a rounded column in the given background
 * that holds three tiles (phone number, support and logout) separated by faint dividers. The class
 * is invoked like a function with the item scope. It reads the shared profile state to build the
 * phone label and acts only through the two handlers it holds, setting the support-sheet flag or
 * calling the logout callback.
 */
package com.example.nutri_android

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HeadsetMic
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The caller owns both states. This class only reads the profile, and it only ever writes true
 * into the support flag.
 */
internal class ProfileMenuSection(
    private val cardBg: Color,
    private val onLogout: () -> Unit,
    private val profileState: MutableState<UserProfile?>,
    private val showSupportSheetState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        with(item) {
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .background(cardBg, RoundedCornerShape(24.dp))
                        .padding(8.dp),
            ) {
                // Reading the state's value during composition makes the card recompose when the
                // profile is replaced.
                val profile = profileState.value
                // A null profile, a null number and a blank number all fall back to the same
                // label. For example, "  " passes ifBlank and yields "Noma'lum".
                val phoneVal = profile?.phoneNumber?.ifBlank { "Noma'lum" } ?: "Noma'lum"
                ProfileMenuTile(
                    title = "Telefon: $phoneVal",
                    icon = Icons.Default.Phone,
                    tint = Color.White.copy(0.7f),
                    onClick = {},
                )
                Divider(
                    color = Color.White.copy(0.05f),
                    modifier = Modifier.padding(horizontal = 16.dp),
                )

                ProfileMenuTile(
                    title = "Qo'llab-quvvatlash",
                    icon = Icons.Default.HeadsetMic,
                    tint = Color.White.copy(0.7f),
                    onClick = { showSupportSheetState.value = true },
                )
                Divider(
                    color = Color.White.copy(0.05f),
                    modifier = Modifier.padding(horizontal = 16.dp),
                )

                ProfileMenuTile(
                    title = "Hisobdan chiqish",
                    icon = Icons.Default.Logout,
                    tint = Color(0xFFFF5252),
                    onClick = onLogout,
                )
            }
        }
    }
}
