/*
 * Renders a receipt image upload area as lazy list item content and switches its look on whether
 * an image URI is held. The class keeps the colors, a picker launcher and a shared
 * MutableState<Uri?>. invoke reads that state on each composition, so any write to
 * selectedImageUri restyles the border and swaps the inner content on the next recomposition.
 * Tapping the box only launches the picker and does not write the state itself.
 */
package com.example.nutri_android

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Lazy list item content, called inside item { } as ReceiptUploadItem(...)(this). The receiver
 * arrives as the scope parameter.
 */
internal class ReceiptUploadItem(
    private val cardBg: Color,
    private val accentGreen: Color,
    private val launcher: ManagedActivityResultLauncher<String, Uri?>,
    private val selectedImageUri: MutableState<Uri?>,
) {
    /**
     * Being an operator, the instance is called like a function, and it emits a spacer, a heading,
     * a spacer and the upload box in that vertical order.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Spacer(modifier = Modifier.height(32.dp))
        Text("To'lov tasdig'ini yuboring", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.fillMaxWidth())
        Spacer(modifier = Modifier.height(12.dp))

        // Tanlangan rasm bo‘lsa border rangini o‘zgartiramiz
        val currentUri = selectedImageUri.value

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(cardBg)
                // Rasm tanlanganda yashil border chiqadi
                .border(1.dp, if (currentUri != null) accentGreen else Color.White.copy(0.1f), RoundedCornerShape(16.dp))
                .clickable { launcher.launch("image/*") },
            contentAlignment = Alignment.Center
        ) {
            // A null URI shows the upload prompt, and any non-null URI shows the attached
            // confirmation.
            if (currentUri == null) {
                Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
                    // A null contentDescription leaves the icon unlabelled for accessibility
                    // services, so the text below it carries the meaning.
                    Icon(Icons.Default.AddPhotoAlternate, contentDescription = null, tint = Color.White.copy(0.3f), modifier = Modifier.size(32.dp))
                    Text("Chek rasmini yuklash", color = Color.White.copy(0.3f), fontSize = 13.sp)
                }
            } else {
                // Rasm tanlanganda tasdiq belgisi ko'rsatiladi
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    // The accentGreen tint matches the border colour used in the same selected
                    // state.
                    Icon(Icons.Default.CheckCircle, contentDescription = null, tint = accentGreen)
                    Spacer(modifier = Modifier.width(8.dp))
                    Text("Rasm biriktirildi", color = Color.White)
                }
            }
        }
    }
}
