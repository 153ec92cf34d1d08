/*
 * Runs the whole app interactively from the console. main runs AppShell through JUnit, and its
 * single test starts the server, points the app at it and launches MainActivity. It then reads
 * commands from standard input until quit or the end of input. After every command, settle runs
 * the main looper so answers and animations appear before the next prompt. show prints the
 * semantics tree and records unlabelled buttons in a list that a later click button N reads, so
 * those numbers hold only for the tree that show last printed.
 */
package com.example.nutri_android

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.WindowManagerGlobal
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.WindowRecomposerFactory
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.NutriServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start (not a test): MainActivity under Robolectric against the stand-in server of stubs/ on
 * 127.0.0.1, driven by typed commands, one a line: show, click TEXT (or click button N, a button
 * that `show` numbered for lacking a text), type LABEL TEXT, back,
 * screenshot FILE.png, pick FILE, remind, tap-notification, quit.
 */
fun main() {
    // A failed run prints its stack traces.
    JUnitCore.runClasses(AppShell::class.java).failures.forEach { println(it.trace) }
    // halt stops the JVM at once and skips shutdown hooks, so threads left running cannot keep the
    // process alive.
    Runtime.getRuntime().halt(0)
}

@OptIn(InternalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppShell {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun run() {
        // start() gives the port that goes into the URL. The property must be set before the
        // activity's first request, since BASE_URL is read on each call.
        System.setProperty("nutri.baseUrl", "http://127.0.0.1:${NutriServer(0).start()}")
        // The person answers the notification permission's question with "allow".
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        // The app's compositions run on the main looper as on a phone (see AppTest).
        val testRecomposer = WindowRecomposerPolicy.getAndSetFactory(WindowRecomposerFactory.LifecycleAware)
        var scenario = ActivityScenario.launch(MainActivity::class.java)
        println("Nutri is running. Commands: show, click TEXT, type LABEL TEXT, back, screenshot FILE.png, pick FILE, remind, tap-notification, quit")
        while (true) {
            settle()
            print("> ")
            System.out.flush()
            // End of input ends the loop the same way quit does.
            val line = readlnOrNull()?.trim() ?: break
            val cmd = line.substringBefore(' ')
            // For "type Name Vali", cmd is "type" and arg is "Name Vali"; a line without a space
            // gives an empty arg.
            val arg = line.substringAfter(' ', "")
            try {
                when (cmd) {
                    "show" -> {
                        // Cleared so that each show numbers from 1 again.
                        unlabeled.clear()
                        rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { show(it) }
                    }
                    // A person scrolls to what is below the screen before tapping it.
                    "click" -> (if (arg.startsWith("button ")) rule.onNode(hasId(unlabeled[arg.substringAfter(' ').toInt() - 1]), true)
                        else rule.onAllNodes(hasText(arg) or hasContentDescription(arg)).onFirst())
                        .apply { runCatching { performScrollTo() } }.performClick()
                    "type" -> rule.onAllNodes(hasSetTextAction() and hasText(arg.substringBefore(' ')))
                        .onFirst().performTextReplacement(arg.substringAfter(' ', ""))
                    "back" -> Espresso.pressBackUnconditionally()
                    "screenshot" -> screenshot(File(arg))
                    "pick" -> scenario.onActivity {
                        val shadow = shadowOf(it)
                        // Works only while the app has started an activity for a result, such as
                        // the image picker, and answers that request with a file Uri.
                        val request = shadow.nextStartedActivityForResult ?: error("no image picker is open")
                        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(arg).absoluteFile)))
                    }
                    "remind" -> {
                        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
                        val alarm = alarms.nextScheduledAlarm ?: error("no reminder is scheduled")
                        // Sends the alarm's PendingIntent, as the alarm would when it fires.
                        alarm.operation!!.send()
                        println("reminder fired")
                    }
                    "tap-notification" -> {
                        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
                        val intent = shadowOf(posted.lastOrNull()?.contentIntent ?: error("no notification")).savedIntent
                        // The old activity is closed and a new one is started from the
                        // notification's saved intent. scenario is replaced so that later pick
                        // commands reach the new activity.
                        scenario.close()
                        scenario = ActivityScenario.launch(intent)
                    }
                    "quit" -> break
                    "" -> {}
                    else -> println("unknown command: $cmd")
                }
            } catch (e: Throwable) {
                // Only the first line of a failure's message is printed, and the loop keeps going.
                println("! " + e.message?.lineSequence()?.firstOrNull())
            }
        }
        // Puts back the factory that was saved before the activity was launched.
        WindowRecomposerPolicy.setFactory(testRecomposer)
    }

    /** Lets server answers and animations land before the next command. */
    private fun settle() {
        // Ten rounds advance the looper by one second in all, with half a second of real sleep so
        // that server calls on other threads can answer.
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    /** Buttons that show neither a text nor an icon description, as `show` numbered them. */
    private val unlabeled = mutableListOf<Int>()

    /**
     * Matches the node whose semantics id show recorded.
     */
    private fun hasId(id: Int) = SemanticsMatcher("id $id") { it.id == id }

    /**
     * A node counts as labelled if it or any descendant has text or a content description, so a
     * button that holds a Text is not numbered.
     */
    private fun labelled(node: SemanticsNode): Boolean = node.config.contains(SemanticsProperties.Text) ||
        node.config.contains(SemanticsProperties.ContentDescription) || node.children.any { labelled(it) }

    private fun show(node: SemanticsNode, depth: Int = 0) {
        val c = node.config
        // The node is added to the list before its parts are built, so the check on the last entry
        // tags this very node with its new number.
        if (c.contains(SemanticsActions.OnClick) && !labelled(node)) unlabeled += node.id
        val parts = listOfNotNull(
            if (unlabeled.lastOrNull() == node.id) "[button ${unlabeled.size}]" else null,
            c.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text },
            c.getOrNull(SemanticsProperties.EditableText)?.let { "[field: $it]" },
            c.getOrNull(SemanticsProperties.ContentDescription)?.let { "(icon: ${it.joinToString()})" },
        )
        // Nodes with nothing to print are skipped, but their children are still walked.
        // Indentation stops growing at depth 12.
        if (parts.isNotEmpty()) println("  ".repeat(depth.coerceAtMost(12)) + parts.joinToString(" "))
        node.children.forEach { show(it, depth + 1) }
    }

    /** Draws every window (the activity, dialogs and sheets) over each other into one PNG. */
    private fun screenshot(file: File) {
        val global = WindowManagerGlobal.getInstance()
        val views = global.viewRootNames.map { global.getRootView(it) }
        // The first root view sets the bitmap size, and the others are drawn over it in order.
        // With no windows, first() throws and the command loop prints the message.
        val first = views.first()
        val bitmap = Bitmap.createBitmap(first.width, first.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        views.forEach { it.draw(canvas) }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.absolutePath}")
    }
}
