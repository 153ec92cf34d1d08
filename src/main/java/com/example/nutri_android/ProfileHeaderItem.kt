/*
 * Draws the profile header inside a lazy list item: a round avatar showing the first letter of the
 * name, an edit badge, then the name and email lines and some trailing space. All text is read
 * from profileState.value during composition, so putting a new profile into that state recomposes
 * the header. The only write is the edit badge setting showEditSheetState to true; nothing here
 * sets it back to false.
 */
package com.example.nutri_android

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Keeps no state of its own: both MutableState holders come from the caller, who shares them with
 * whatever shows the edit sheet.
 */
class ProfileHeaderItem(
    private val accentGreen: Color,
    private val darkBg: Color,
    private val profileState: MutableState<UserProfile?>,
    private val showEditSheetState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Box(contentAlignment = Alignment.BottomEnd) {
            Box(
                modifier = Modifier.size(110.dp).background(accentGreen.copy(alpha = 0.1f), CircleShape).border(2.dp, accentGreen.copy(alpha = 0.2f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // For a name of "ali" this shows "A". A null profile or null name shows "?", but
                // an empty name shows an empty string, because take(1) returns "" rather than
                // null.
                Text(
                    text = profileState.value?.name?.take(1)?.uppercase() ?: "?",
                    color = accentGreen,
                    fontSize = 44.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            
            // BottomEnd on the outer Box pins this badge to the avatar's lower-right corner. The
            // darkBg border is drawn over the green background and forms a ring that sets it apart
            // from the avatar.
            IconButton(
                onClick = { showEditSheetState.value = true },
                modifier = Modifier.size(36.dp).background(accentGreen, CircleShape).border(3.dp, darkBg, CircleShape),
                content = {
                    Icon(
                        Icons.Default.Edit,
                        contentDescription = null,
                        tint = darkBg,
                        modifier = Modifier.size(16.dp)
                    )
                }
            )
        }

        Spacer(Modifier.height(16.dp))
        
        // A blank name shows a fixed placeholder, while a null profile or null name shows an empty
        // line.
        Text(
            text = profileState.value?.name?.ifBlank { "Ism kiritilmagan" } ?: "",
            color = Color.White,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = profileState.value?.email ?: "",
            color = Color.White.copy(alpha = 0.5f),
            fontSize = 14.sp
        )
        
        Spacer(Modifier.height(32.dp))
    }
}
