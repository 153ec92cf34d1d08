/*
 * Shows a 24 dp gap and then a full-width button that hands the stored payment URL to the system
 * as a view intent, so another app opens it. The context and URL are fixed when the object is
 * built, and invoke draws the content each time a lazy list item composes.
 */
package com.example.nutri_android

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class SubscriptionItemContent(
    private val context: Context,
    private val paymentUrl: String
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Spacer(modifier = Modifier.height(24.dp))

        // Caching the click lambda keyed on context and URL lets recompositions reuse it.
        Button(
            onClick = remember(context, paymentUrl) {
                {
                    // Uri.parse does no validation, so a malformed string still produces a Uri and
                    // fails only when an activity tries to resolve it.
                    val uri = Uri.parse(paymentUrl)
                    // If no installed app handles the URI, startActivity throws
                    // ActivityNotFoundException, and nothing here catches it.
                    context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            },
            modifier = Modifier.fillMaxWidth().height(60.dp),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF00A3FF)
            )
        ) {
            Text("Підтвердити")
        }
    }
}
