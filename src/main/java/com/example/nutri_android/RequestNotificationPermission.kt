package com.example.nutri_android

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher

// On Android 13+ the permission result callback schedules the reminders; older versions need no runtime permission.
suspend fun requestNotificationPermission(
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    appContext: Context
) {
    // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU).
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // Scheduling waits for the user's answer here rather than running unconditionally.
        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    } else {
        scheduleMealReminders(appContext)
    }
}
