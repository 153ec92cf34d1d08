/*
 * Immutable question, optional AiResponse and loading flag; AiChatState() gives an empty,
 * non-loading state whose response is null.
 */
package com.example.nutri_android

data class AiChatState(
    val question: String = "",
    val response: AiResponse? = null,
    val isLoading: Boolean = false
)
