/*
 * Shows an editable name field bound to a caller-held MutableState, followed by a 16dp gap. Each
 * keystroke writes the raw text straight back into that state, and the field shows whatever the
 * state holds.
 */
package com.example.nutri_android

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Declared on LazyItemScope, so it can only be called from inside a lazy list item block.
 */
@Composable
internal fun LazyItemScope.EditProfileNameField(
    accentColor: Color,
    nameState: MutableState<String>,
) {
    // Reading nameState.value here makes this composable recompose whenever the state changes,
    // even if something other than this field changed it.
    OutlinedTextField(
        value = nameState.value,
        onValueChange = { nameState.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = {
            Text(text = "Name")
        },
        colors =
            OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White,
                focusedBorderColor = accentColor,
                unfocusedBorderColor =
                    Color.White.copy(
                        alpha = 0.1f,
                    ),
                focusedLabelColor = accentColor,
            ),
        shape =
            RoundedCornerShape(
                size = 12.dp,
            ),
    )
    // Adds the gap below the field so a following form control is not flush against it.
    Spacer(modifier = Modifier.height(16.dp))
}
