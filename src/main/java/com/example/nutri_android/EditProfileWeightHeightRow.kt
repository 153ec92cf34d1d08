/*
 * Shows weight and height inputs side by side in one row, followed by a 16dp gap. Each field reads
 * and writes its own caller-held MutableState as a raw string. Unit suffixes and keyboard types
 * are for display and input only. Nothing here checks that the text is a number, so any conversion
 * to numbers happens elsewhere.
 */
package com.example.nutri_android

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * Declared on LazyItemScope, so it must be called within a lazy list item; the weight modifiers
 * below come from the Row's scope, not this receiver.
 */
@Composable
internal fun LazyItemScope.EditProfileWeightHeightRow(
    accentColor: Color,
    weightState: MutableState<String>,
    heightState: MutableState<String>,
) {
    // The 12dp spacing is taken from the row's width before the weights split the rest. For a
    // 300dp-wide row, each field gets (300 − 12) / 2 = 144dp.
    Row(
        horizontalArrangement = Arrangement.spacedBy(
            space = 12.dp,
        ),
        verticalAlignment = Alignment.Top,
    ) {
        // Both fields have weight 1f, so they always get equal widths whatever their contents.
        OutlinedTextField(
            value = weightState.value,
            onValueChange = { weightState.value = it },
            modifier =
                Modifier.weight(
                    weight = 1f,
                ),
            label = {
                Text(text = "Weight")
            },
            suffix = {
                Text(text = "kg")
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
            keyboardOptions =
                KeyboardOptions(
                    keyboardType = KeyboardType.Decimal,
                ),
        )
        OutlinedTextField(
            value = heightState.value,
            onValueChange = { heightState.value = it },
            modifier =
                Modifier.weight(
                    weight = 1f,
                ),
            label = {
                Text(text = "Height")
            },
            suffix = {
                Text(text = "cm")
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
            keyboardOptions =
                KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                ),
        )
    }
    // The spacer is outside the Row, so the 16dp gap falls below both fields together.
    Spacer(modifier = Modifier.height(16.dp))
}
