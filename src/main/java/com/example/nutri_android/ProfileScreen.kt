/*
 * Shows the signed-in user's profile and lets it be edited. ProfileScreen keeps the loaded
 * profile, a loading flag and two sheet flags as state. fetchProfile fills the profile when the
 * screen first enters composition, and the header, info row and menu items all read that same
 * state, so a later reload updates them together. The header and menu helpers are given the sheet
 * flags, and each sheet turns its own flag off when dismissed. Saving passes an edited copy of the
 * profile to saveProfileEdit, together with these same states.
 */
package com.example.nutri_android

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

/** Profile with body stats, menu, an edit sheet and a support sheet. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(jwtToken: String, onGoBack: () -> Unit, onNavigateToMealDetails: (Int) -> Unit, onLogout: () -> Unit) {
    val darkBg = Color(0xFF121212)
    val cardBg = Color(0xFF1E1E1E)
    val accentGreen = Color(0xFF81C784)
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val profile = remember { mutableStateOf<UserProfile?>(null) }
    val isLoading = remember { mutableStateOf(false) }
    val showEditSheet = remember { mutableStateOf(false) }
    val showSupportSheet = remember { mutableStateOf(false) }
    // Keyed on Unit, so the load runs once each time the screen enters composition and not on each
    // recomposition; the token used is the one passed in then.
    LaunchedEffect(Unit) { fetchProfile(scope, jwtToken, isLoading, profile) }
    Scaffold(
        containerColor = darkBg,
        bottomBar = {
            NavigationBar(containerColor = cardBg) {
                ProfileNavigationItems(accentGreen, onNavigateToMain = onGoBack, context, onNavigateToMeals = onNavigateToMealDetails, scope, jwtToken)
            }
        }
    ) { padding ->
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Each helper returns a function of the item scope, and that function is applied here
            // to this item's LazyItemScope.
            item { ProfileHeaderItem(accentGreen, darkBg, profile, showEditSheet)(this) }
            item { ProfileInfoRowItem(profile)(this) }
            item { ProfileMenuSection(cardBg, onLogout, profile, showSupportSheet)(this) }
        }
    }
    if (showEditSheet.value) {
        ModalBottomSheet(
            onDismissRequest = { showEditSheet.value = false },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = cardBg
        ) {
            // Before the profile has loaded, editing starts from an empty UserProfile, so the
            // saved copy carries the default empty email.
            val p = profile.value ?: UserProfile()
            // Keyed on p: a profile value that differs from the last one, for example after a
            // reload, resets all four fields to it. An equal data-class value keeps what was
            // typed.
            val nameState = remember(p) { mutableStateOf(p.name ?: "") }
            val phoneState = remember(p) { mutableStateOf(p.phoneNumber ?: "") }
            // Weight and height are shown as their toString text, so 70.0 shows as "70.0". A null
            // value shows as an empty field.
            val weightState = remember(p) { mutableStateOf(p.weight?.toString() ?: "") }
            val heightState = remember(p) { mutableStateOf(p.height?.toString() ?: "") }
            LazyColumn(Modifier.padding(horizontal = 24.dp)) {
                item { EditProfileNameField(accentGreen, nameState) }
                item { EditProfilePhoneField(accentGreen, phoneState) }
                item { EditProfileWeightHeightRow(accentGreen, weightState, heightState) }
                item {
                    // Height must be a whole number: "175" gives 175, while "175.5" or an empty
                    // field gives null, and the copy keeps that null.
                    Button(
                        onClick = {
                            // The fields keep raw text: name is trimmed and "72,5" accepted here.
                            val updated = p.copy(
                                name = nameState.value.trim(),
                                phoneNumber = phoneState.value,
                                weight = weightState.value.replace(',', '.').toDoubleOrNull(),
                                height = heightState.value.toIntOrNull()
                            )
                            scope.launch { saveProfileEdit(jwtToken, updated, showEditSheet, scope, isLoading, profile) }
                        },
                        modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = accentGreen, contentColor = darkBg)
                    ) { Text("Saqlash", fontWeight = FontWeight.Bold) }
                }
            }
        }
    }
    if (showSupportSheet.value) {
        // Uses the default sheet state, unlike the edit sheet, which skips the partly expanded
        // stop.
        ModalBottomSheet(onDismissRequest = { showSupportSheet.value = false }, containerColor = cardBg) {
            Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Qo'llab-quvvatlash", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Text("Email: support@example.com", color = Color.White.copy(0.7f))
            }
        }
    }
}

@Composable
fun InfoBox(title: String, value: String, icon: ImageVector, modifier: Modifier) {
    // Icon, value and title are stacked and centred. The caller's modifier comes before the
    // background, so a width or weight set by the caller sizes the whole card.
    Column(
        modifier.background(Color(0xFF1E1E1E), RoundedCornerShape(16.dp)).padding(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(icon, null, tint = Color(0xFF81C784), modifier = Modifier.size(20.dp))
        Spacer(Modifier.height(6.dp))
        Text(value, color = Color.White, fontWeight = FontWeight.Bold)
        Text(title, color = Color.White.copy(0.5f), fontSize = 12.sp)
    }
}

@Composable
fun ProfileMenuTile(title: String, icon: ImageVector, tint: Color, onClick: () -> Unit) {
    // clickable comes before padding, so the 16 dp padding is part of the touch area and the
    // ripple.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, null, tint = tint)
        Spacer(Modifier.width(16.dp))
        Text(title, color = tint, fontSize = 16.sp)
    }
}
