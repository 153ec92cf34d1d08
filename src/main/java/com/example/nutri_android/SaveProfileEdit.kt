/*
 * Sends the edited profile with the token. Only on success does it close the edit sheet and
 * refetch the profile into the shared states; a false result leaves the sheet open.
 */
package com.example.nutri_android

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

suspend fun saveProfileEdit(
    token: String,
    updatedProfile: UserProfile,
    showEditSheet: MutableState<Boolean>,
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    profile: MutableState<UserProfile?>
) {
    val success = updateUserProfileApi(token, updatedProfile)
    if (success) {
        showEditSheet.value = false
        fetchProfile(scope, token, isLoading, profile)
    }
}
