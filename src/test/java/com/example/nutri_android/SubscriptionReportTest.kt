/*
 * Covers the subscription flow, the expiry countdown, the daily report and the meal reminders
 * under Robolectric. Outgoing intents are read from the shadow application instead of being run. A
 * picked receipt image is fed back as an activity result. Reminders are fired by sending the
 * scheduled alarm's PendingIntent by hand and idling the main looper.
 */
package com.example.nutri_android

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import java.io.File
import java.time.LocalDateTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Jobs 8-10: the subscription, the daily report and the meal reminders. */
class SubscriptionReportTest : AppTest() {
    private fun click(text: String) {
        // Scrolls first because a lazy list composes only visible items; onNode fails if more than
        // one scrollable node matches, so each screen must have exactly one.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        rule.onNodeWithText(text).performClick()
    }

    @Test
    fun subscriptionPaysAndSendsReceipt() {
        val scenario = launch(signIn())
        waitFor("Obuna")
        rule.onNodeWithText("Obuna").performClick()
        waitFor("Faol obuna yo'q")
        click("Підтвердити")
        // The confirm press is recorded as a started activity, so its action and address can be
        // checked without opening anything.
        val view = shadowOf(context as Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "$BASE_URL/pay", view.action to view.dataString)
        val before = server.receipts.size
        // Sending before an image is attached must add no receipt, which the unchanged count
        // checks.
        click("Yuborish")
        settle()
        assertEquals(before, server.receipts.size)
        click("Chek rasmini yuklash")
        val bytes = byteArrayOf(1, 2, 3, 4)
        val file = File.createTempFile("chek", ".png").apply { writeBytes(bytes) }
        scenario.onActivity {
            // The upload press started an activity for result; answering it with RESULT_OK and a
            // file Uri of the 4-byte temp file takes the place of the user's pick.
            val request = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        waitFor("Rasm biriktirildi")
        click("Yuborish")
        waitFor("Ovqat qo'shish")
        assertArrayEquals(bytes, server.receipts.last())
    }

    @Test
    fun confirmOpensThePaymentUrlOfTheLatestRecomposition() {
        val url = mutableStateOf("$BASE_URL/pay")
        val scenario = launch().onActivity { activity ->
            activity.setContent { LazyColumn { item { SubscriptionItemContent(activity, url.value)(this) } } }
        }
        waitFor("Підтвердити")
        // Changing the state after the first composition and then clicking checks that the button
        // reads the latest url value; a handler that kept the first value would open the plain
        // /pay page.
        url.value = "$BASE_URL/pay?plan=year"
        settle()
        rule.onNodeWithText("Підтвердити").performClick()
        assertEquals(url.value, shadowOf(context as Application).nextStartedActivity.dataString)
        scenario.close()
    }

    @Test
    fun timeLeftCountsDaysAndHoursOnlyBeforeExpiry() {
        val now = LocalDateTime.of(2025, 1, 10, 12, 0)
        // With now at noon, an expiry 3 days 5 h 30 min later gives 3 to 5, so minutes are
        // dropped. A bare date counts from its midnight, giving 1 day 12 h. One hour before now,
        // exactly now, empty text and unparseable text all give null.
        assertEquals(3L to 5L, subscriptionTimeLeft("2025-01-13T17:30", now))
        assertEquals(1L to 12L, subscriptionTimeLeft("2025-01-12", now))
        for (d in listOf("2025-01-10T11:00", "2025-01-10T12:00", "", "soon")) assertNull(subscriptionTimeLeft(d, now))
    }

    @Test
    fun notificationOpensDailyReportWithTodaysMeals() {
        val token = signIn()
        runBlocking {
            val id = createTodayLogApi(token)
            addMealApi(token, id, Meal("Osh", 600, 20, 70, 25))
            addMealApi(token, id, Meal("Choy", 50, 0, 12, 0))
        }
        launch(token, navigateTo = "daily_report")
        waitFor("KUNLIK HISOBOT")
        rule.onAllNodesWithText("650 kkal").assertCountEquals(2) // the day's total and its one meal's
        // Scrolling brings Choy into composition before the item checks.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Choy"))
        for (t in listOf("Osh", "600 kkal", "50 kkal")) rule.onNodeWithText(t).assertExists()
        rule.onNodeWithContentDescription("Orqaga").performClick()
        waitFor("Ovqat qo'shish")
    }

    @Test
    fun remindersAreScheduledAndOpenTheReport() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        launch()
        settle()
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
        assertEquals(3, alarms.size)
        // Sending the first alarm's PendingIntent by hand and then idling the main looper runs its
        // receiver without waiting for the alarm time.
        alarms[0].operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val n = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val open = shadowOf(n.contentIntent).savedIntent
        assertEquals("daily_report", open.getStringExtra("navigate_to"))
        assertEquals(MainActivity::class.java.name, open.component?.className)
    }
}
