/*
 * Drives the app through the Compose test rule: sign-in by emailed code, the dashboard totals and
 * links, the NutriAI chat, and a launch with the backend unreachable. withMeal seeds a signed-in
 * user with one logged meal over the API before launch, so the dashboard has known figures.
 */
package com.example.nutri_android

import android.content.Context
import androidx.compose.ui.test.*
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test

/** Jobs 3, 4 and 6: sign-in, the dashboard and its chat; and a call while the server is down. */
class SignInDashboardTest : AppTest() {
    /**
     * Token kept in the private nutri_prefs file; null means no sign-in was stored.
     */
    private fun saved() = context.getSharedPreferences("nutri_prefs", Context.MODE_PRIVATE).getString("auth_token", null)
    private fun click(s: String) = rule.onNodeWithText(s).performClick().also { settle() }
    private fun x(s: String) = rule.onNodeWithText(s).fetchSemanticsNode().boundsInRoot.center.x
    /**
     * Without the wait, a check that nothing changed could pass only because the call had not run
     * yet.
     */
    private fun pause() = Thread.sleep(700).also { settle() } // lets a call that should change nothing end
    /**
     * Returns the signIn token, since also yields its receiver; the 350, 20, 30 and 10 figures are
     * what the dashboard checks expect.
     */
    private fun withMeal() = signIn().also { runBlocking { addMealApi(it, createTodayLogApi(it), Meal("Osh", 350, 20, 30, 10)) } }

    @Test
    fun signsInOnlyWithTheEmailedCode() {
        launch()
        click("Kirish")
        val lines = console.size
        click("Kod yuborish")
        pause()
        assertEquals(lines, console.size)
        rule.onNodeWithText("Kod yuborilmadi. Emailni tekshiring").assertDoesNotExist()
        rule.onNodeWithText("Emailingizni kiriting").assertExists()
        val email = newEmail()
        type("Email", email)
        click("Kod yuborish")
        waitFor("Tasdiqlash")
        val code = codeFor(email)
        // Picks a six-digit code sure to differ from the real one: if the real code is 000000, it
        // types 000001.
        type("Kod", if (code == "000000") "000001" else "000000")
        click("Tasdiqlash")
        waitFor("Kod noto'g'ri")
        assertNull(saved())
        rule.onNodeWithText("Emailni tasdiqlang").assertExists()
        type("Kod", code)
        click("Tasdiqlash")
        waitFor("Ovqat qo'shish")
        assertNotEquals(0, runBlocking { createTodayLogApi(saved()!!) })
    }

    @Test
    fun dashboardShowsTodaysTotalsAndLeadsToSubscriptionAndProfile() {
        launch(withMeal())
        waitFor("350")
        // Each label must share a column with its value within 1 px: a label centred at x 120
        // needs its value centred between 119 and 121.
        mapOf("Oqsil" to "20 g", "Uglevod" to "30 g", "Yog'" to "10 g").forEach { (l, v) -> assertEquals(x(l), x(v), 1f) }
        click("Obuna")
        waitFor("Faol obuna yo'q")
        rule.onNodeWithContentDescription("Orqaga").performClick()
        settle()
        click("Профиль")
        waitFor("Hisobdan chiqish")
    }

    @Test
    fun chatAnswersChipsAndTypedQuestionsButNotBlankOnes() {
        launch(withMeal())
        rule.onNodeWithContentDescription("NutriAI").performClick()
        settle()
        val field = rule.onNode(hasSetTextAction())
        val send = rule.onNode(hasClickAction() and hasParent(hasSetTextAction())) // the icon by the label
        field.performTextReplacement("  ")
        settle()
        rule.onNodeWithText("Savol kiriting").assertExists()
        rule.onNodeWithText("Yuborish").assertDoesNotExist()
        // A blank question must send nothing, so the starting hint is still shown after the pause.
        send.performClick()
        pause()
        rule.onNodeWithText("Savol bering yoki tezkor variantlardan birini tanlang").assertExists()
        click("Kaloriyalarim qanday?")
        waitFor("NutriAI: Kaloriyalarim qanday?")
        field.performTextReplacement("Nima yeyay?")
        settle()
        send.performClick()
        waitFor("NutriAI: Nima yeyay?")
        rule.onNodeWithText("Kaloriya").assertExists()
        rule.onNodeWithText("BUGUNGI OVQATLANISH RASIONINGIZ:").assertExists()
    }

    @Test
    fun dashboardStaysUsableWhileServerIsDown() {
        val token = withMeal()
        val url = System.getProperty("nutri.baseUrl")
        // Set after withMeal so the seeding still reaches the server; the launch then targets
        // loopback port 1, where nothing is expected to answer.
        System.setProperty("nutri.baseUrl", "http://127.0.0.1:1")
        try {
            launch(token)
            click("Ovqat qo'shish")
            pause()
            // The failed load leaves zero figures on screen, while the add-meal button stays
            // usable.
            rule.onNodeWithText("0").assertExists()
            rule.onNodeWithText("Ovqat qo'shish").assertExists()
        } finally {
            System.setProperty("nutri.baseUrl", url)
        }
    }
}
