/*
 * Holds the user's profile; every field except email may be absent.
 */
package com.example.nutri_android

data class UserProfile(val name: String? = null, val email: String = "", val phoneNumber: String? = null,
    val weight: Double? = null, val height: Int? = null, val age: Int? = null, val expireDate: String? = null)
