package com.example.nutri_android

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.NutriServer

/** Base of the job tests: MainActivity started as the launcher would, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    val context: Context get() = ApplicationProvider.getApplicationContext()

    companion object {
        /** What the stand-in server printed on its console (the sign-in codes). */
        val console = mutableListOf<String>()
        val server = NutriServer(0) { synchronized(console) { console += it } }.also {
            System.setProperty("nutri.baseUrl", "http://127.0.0.1:${it.start()}")
        }
        private var users = 0

        fun newEmail() = "user${++users}.${System.nanoTime()}@mail.uz"

        fun codeFor(email: String) =
            synchronized(console) { console.last { it.startsWith("code for $email: ") } }.substringAfterLast(' ')

        /** Signs a new user in through the app's own calls and gives the token. */
        fun signIn(email: String = newEmail()): String = runBlocking {
            check(sendCodeApi(email))
            verifyCodeApi(email, codeFor(email))!!
        }
    }

    fun launch(token: String? = null, navigateTo: String? = null): ActivityScenario<MainActivity> {
        if (token != null) context.getSharedPreferences("nutri_prefs", Context.MODE_PRIVATE).edit().putString("auth_token", token).commit()
        return ActivityScenario.launch(Intent(context, MainActivity::class.java).putExtra("navigate_to", navigateTo))
    }

    /** Waits for a text that a server call brings (Compose's idling does not wait for those). */
    fun waitFor(text: String, substring: Boolean = false) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
}
