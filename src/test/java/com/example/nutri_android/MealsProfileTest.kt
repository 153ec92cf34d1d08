/*
 * Drives the meal diary and the profile through the real screens as a user would. It then checks
 * the results against the server through the same API functions the app uses.
 */
package com.example.nutri_android

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.test.espresso.Espresso
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs 5 and 7: the meal diary and the profile. */
class MealsProfileTest : AppTest() {
    private val prefs get() = context.getSharedPreferences("nutri_prefs", Context.MODE_PRIVATE)

    private fun addMeal(vararg v: String) {
        // zip stops at the shorter list, so addMeal(" ", "100") types only the name and the
        // calories and leaves the other fields as they were.
        listOf("Nomi", "Kaloriya", "Oqsil", "Uglevod", "Yog'").zip(v).forEach { (l, t) -> type(l, t) }
        rule.onNodeWithText("Qo'shish").performScrollTo().performClick()
    }

    @Test
    fun mealsAreAddedListedAndSummedOnDashboard() {
        val token = signIn()
        launch(token)
        rule.onNodeWithText("Ovqat qo'shish").performClick()
        waitFor("Ovqatlar kundaligi")
        addMeal("Palov", "600", "20", "80", "25")
        waitFor("600 kkal")
        addMeal("Somsa", "250", "8", "50", "2")
        waitFor("Palov, Somsa")
        val id = prefs.getInt("last_log_id", 0)
        // The log id the app saved in its preferences must match the one the server gives for
        // today.
        assertEquals(runBlocking { getTodayLogIdApi(token) }, id)
        addMeal(" ", "100") // a blank name is not sent
        settle()
        // 600 + 250 = 850; the meal with the blank name added nothing.
        assertEquals(850, runBlocking { getLogApi(token, id) }!!.calories)
        rule.onNodeWithContentDescription("Orqaga").performClick()
        waitFor("850")
        // Summed macros: protein 20 + 8 = 28, carbs 80 + 50 = 130, fat 25 + 2 = 27.
        listOf("28 g", "130 g", "27 g").forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test
    fun profileIsShownAndEdited() {
        val email = newEmail()
        val token = signIn(email)
        // The profile is set through the API before the app starts, so the screen's first load
        // already shows it.
        runBlocking { updateUserProfileApi(token, UserProfile("Ali", weight = 70.0, height = 175)) }
        launch(token)
        rule.onNodeWithText("Профиль").performClick()
        waitFor("Ali")
        listOf(email, "70.0 kg", "175 cm").forEach { rule.onNodeWithText(it).assertExists() }
        // The avatar's edit button is the only clickable node without a text.
        rule.onNode(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)).performClick()
        settle()
        type("Name", "Vali")
        // The comma form must come back as 72.5 after saving.
        type("Weight", "72,5")
        settle()
        rule.onNodeWithText("Saqlash").performClick()
        waitFor("72.5 kg")
        rule.onNodeWithText("Vali").assertExists()
    }

    @Test
    fun supportSheetHomeAndLogout() {
        launch(signIn())
        rule.onNodeWithText("Профиль").performClick()
        waitFor("Hisobdan chiqish")
        rule.onNodeWithText("Qo'llab-quvvatlash").performScrollTo().performClick()
        settle()
        rule.onNodeWithText("Email: support@example.com").assertExists()
        Espresso.pressBack()
        settle()
        rule.onNodeWithText("Главная").performClick()
        waitFor("Ovqat qo'shish")
        rule.onNodeWithText("Профиль").performClick()
        waitFor("Hisobdan chiqish")
        rule.onNodeWithText("Hisobdan chiqish").performScrollTo().performClick()
        waitFor("Kirish")
        // Logging out must leave the app's preferences empty.
        assertTrue(prefs.all.isEmpty())
    }
}
