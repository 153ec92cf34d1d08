/*
 * Draws one row of three body stats, weight, height and age, each in an InfoBox. Values are read
 * from the shared profile state, so a new profile value recomposes the row.
 */
package com.example.nutri_android

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.Height
import androidx.compose.material.icons.filled.Scale
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ProfileInfoRowItem(
    private val profileState: MutableState<UserProfile?>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Body Stats Row
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each box gets weight(1f), so the three share the row width equally after the two
            // 12dp gaps. A null profile or null field shows 0, giving "0 kg".
            InfoBox("Vazn", "${profileState.value?.weight ?: 0} kg", Icons.Default.Scale, Modifier.weight(1f))
            InfoBox("Bo'y", "${profileState.value?.height ?: 0} cm", Icons.Default.Height, Modifier.weight(1f))
            // Age is passed with no unit suffix, unlike weight and height.
            InfoBox("Yosh", "${profileState.value?.age ?: 0}", Icons.Default.CalendarToday, Modifier.weight(1f))
        }
        
        Spacer(Modifier.height(24.dp))
    }
}
