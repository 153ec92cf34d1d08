/*
 * Shows an editable phone field bound to a caller-held MutableState, followed by a 16dp gap. It
 * uses the same colours and 12dp corner shape as the name field and adds a phone keyboard.
 */
package com.example.nutri_android

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * Like the name field, this is a LazyItemScope extension, so it has to be called inside a lazy
 * list item.
 */
@Composable
internal fun LazyItemScope.EditProfilePhoneField(
    accentColor: Color,
    phoneState: MutableState<String>,
) {
    OutlinedTextField(
        value = phoneState.value,
        onValueChange = { phoneState.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = {
            Text(text = "Phone")
        },
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Color.White,
            unfocusedTextColor = Color.White,
            focusedBorderColor = accentColor,
            unfocusedBorderColor = Color.White.copy(alpha = 0.1f),
            focusedLabelColor = accentColor,
        ),
        shape = RoundedCornerShape(size = 12.dp),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Phone,
        ),
    )
    // The 16dp spacer sits below the field so the next form control stays apart from it.
    Spacer(modifier = Modifier.height(16.dp))
}
