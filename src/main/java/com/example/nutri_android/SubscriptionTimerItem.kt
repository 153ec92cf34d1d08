/*
 * Renders the subscription countdown card for a lazy-list item, taking the expiry date from the
 * shared profile state and adding a 24dp gap below it.
 */
package com.example.nutri_android

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class SubscriptionTimerItem(
    private val accentGreen: Color,
    private val profileState: MutableState<UserProfile?>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        with(item) {
            val profile = profileState.value
            // A missing profile or a missing expiry date becomes an empty string, so the card
            // always receives a non-null value.
            val expireDate = profile?.expireDate.orEmpty()

            SubscriptionTimerCard(expireDate = expireDate, accentGreen = accentGreen)

            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}
