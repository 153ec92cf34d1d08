/*
 * Checks where the app opens: the landing screen without a token, the dashboard with one, and the
 * terms screen reached from landing and left with its back button.
 */
package com.example.nutri_android

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Test

/** Jobs 1 and 2: the start and the terms of access. */
class StartTest : AppTest() {
    @Test
    fun startsAtLandingWithoutTokenAndAtDashboardWithOne() {
        val landing = launch()
        rule.onNodeWithText("Kirish").assertExists()
        // Closed first so the signed-in launch is the only activity on screen.
        landing.close()
        launch(signIn())
        waitFor("Ovqat qo'shish")
        rule.onNodeWithText("Kirish").assertDoesNotExist()
    }

    @Test
    fun termsOpenFromLandingAndGoBack() {
        launch()
        rule.onNodeWithText("Foydalanish shartlari").performClick()
        rule.onNodeWithText("TERMOS DE ACESSO").assertExists()
        rule.onNodeWithContentDescription("Voltar").performClick()
        rule.onNodeWithText("Kirish").assertExists()
    }
}
