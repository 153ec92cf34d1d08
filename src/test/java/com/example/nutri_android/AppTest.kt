/*
 * Gives each test an app that runs against a local server, plus helpers for driving it. The
 * companion object starts one server per JVM, points BASE_URL at it and collects its console
 * lines, from which codeFor reads the sign-in codes that signIn needs. The window recomposer
 * factory is swapped before each test and restored after it. settle and waitFor advance the main
 * looper in steps so that frames and server answers get processed.
 */
package com.example.nutri_android

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import android.os.Looper
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.WindowRecomposerFactory
import androidx.compose.ui.platform.WindowRecomposerPolicy
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.NutriServer

/**
 * Base of the job tests: MainActivity started as the launcher would, against the stand-in server.
 * Its compositions run on the main looper as on a phone: the rule's own test recomposer would resume
 * a screen's coroutine on the server call's IO thread, where navigation refuses to run.
 */
@OptIn(InternalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    val context: Context get() = ApplicationProvider.getApplicationContext()

    companion object {
        /** What the stand-in server printed on its console (the sign-in codes). */
        val console = mutableListOf<String>()
        // Initialized once, when the companion is first used, so every test class in the JVM
        // shares one server and one console list. Access to the list is synchronized because the
        // server's callback may run on another thread.
        val server = NutriServer(0) { synchronized(console) { console += it } }.also {
            System.setProperty("nutri.baseUrl", "http://127.0.0.1:${it.start()}")
        }
        private var users = 0

        // The counter together with nanoTime keeps each email new on the shared server.
        fun newEmail() = "user${++users}.${System.nanoTime()}@mail.uz"

        // Takes the last matching line, so a resent code wins; the code is the text after the last
        // space. If no line matches, this throws.
        fun codeFor(email: String) =
            synchronized(console) { console.last { it.startsWith("code for $email: ") } }.substringAfterLast(' ')

        /** Signs a new user in through the app's own calls and gives the token. */
        fun signIn(email: String = newEmail()): String = runBlocking {
            check(sendCodeApi(email))
            // A failed verification fails the test here, through !!.
            verifyCodeApi(email, codeFor(email))!!
        }
    }

    private lateinit var testRecomposer: WindowRecomposerFactory

    @Before
    fun useTheAppsRecomposer() {
        testRecomposer = WindowRecomposerPolicy.getAndSetFactory(WindowRecomposerFactory.LifecycleAware)
    }

    @After
    fun restoreTestRecomposer() {
        WindowRecomposerPolicy.setFactory(testRecomposer)
    }

    fun launch(token: String? = null, navigateTo: String? = null): ActivityScenario<MainActivity> {
        // commit writes synchronously, so the token is stored before the activity starts and reads
        // it.
        if (token != null) context.getSharedPreferences("nutri_prefs", Context.MODE_PRIVATE).edit().putString("auth_token", token).commit()
        return ActivityScenario.launch(Intent(context, MainActivity::class.java).putExtra("navigate_to", navigateTo))
    }

    /** Types into the text field labelled [label]. */
    fun type(label: String, text: String) = rule.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)

    /** Runs the main looper as a phone would for a while: frames, animations, server calls' answers. */
    fun settle(millis: Long = 500) = repeat((millis / 50).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }

    /** Waits for a text to show, e.g. one that a server call brings. */
    fun waitFor(text: String, substring: Boolean = false) {
        // Up to 50 rounds of 200 ms, ten seconds of looper time in all, before failing.
        repeat(50) {
            settle(200)
            if (rule.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()) return
        }
        throw AssertionError("\"$text\" did not show")
    }
}
