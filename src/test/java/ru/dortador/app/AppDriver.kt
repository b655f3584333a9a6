/*
 * Starts MainActivity under Robolectric with a window recomposer that cancels infinite animations.
 * It then finds the Compose root of every open window, reads their semantics trees and acts on
 * nodes by the text they carry: clicks, text input, raw touch taps and answers to activities
 * started for a result. Every action ends with idle(), which advances the main looper and measures
 * and lays out each root, so the next query sees the updated tree. Tests obtain a driver only
 * through start(), which installs the recomposer factory before the activity exists.
 */
package ru.dortador.app

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Drives MainActivity under Robolectric through the Compose semantics tree. */
class AppDriver(val activity: MainActivity) {

    companion object {
        /** Infinite animations end at once, as under Compose's test rule: a popup's (a dropdown menu's) position poll never lets the looper idle. */
        private object EndInfiniteAnimations : InfiniteAnimationPolicy {
            /**
             * Throwing CancellationException cancels the animation's coroutine without ever
             * running block, so the looper can run out of work and idle.
             */
            override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = throw CancellationException()
        }

        @OptIn(InternalComposeUiApi::class)
        fun start(): AppDriver {
            // The factory is installed before the activity is built, so the recomposer of the
            // activity's window is created with the cancelling policy.
            WindowRecomposerPolicy.setFactory { it.createLifecycleAwareWindowRecomposer(EndInfiniteAnimations) }
            // setup() takes the activity through create, start and resume; the idle() that follows
            // lets the first composition settle before any query.
            return AppDriver(Robolectric.buildActivity(MainActivity::class.java).setup().get()).also { it.idle() }
        }
    }

    /** Runs what is due and lets a few frames pass, so Compose recomposes and lays out. */
    fun idle() {
        // Several 16 ms rounds are run because work posted during one round's layout, such as a
        // recomposition, only runs in the next round.
        repeat(3) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            // A device measures on the next draw; Robolectric draws nothing, so measure here.
            roots().forEach { it.measureAndLayoutForTest() }
        }
    }

    /** The Compose roots of every window: the activity's and a popup's (a dropdown menu opens in its own). */
    private fun roots(): List<ViewRootForTest> {
        // Depth first: a view is checked before its children, and children are checked in index
        // order, so the first Compose root found wins.
        fun find(view: View): ViewRootForTest? = when {
            view is ViewRootForTest -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        // Windows without a Compose root are dropped; if none remains at all, the call fails
        // instead of returning an empty list.
        return WindowManagerGlobal.getInstance().windowViews.mapNotNull(::find).ifEmpty { error("no Compose root") }
    }

    /**
     * With merged true, descendants' semantics are folded into their merging ancestor, so a
     * button's label sits on the node that has OnClick; texts() asks for unmerged nodes so each
     * text is listed once.
     */
    fun nodes(merged: Boolean = true): List<SemanticsNode> = roots().flatMap { it.semanticsOwner.getAllSemanticsNodes(merged) }

    /**
     * Absent properties add nothing, so a node with no text yields an empty list rather than
     * failing.
     */
    private fun SemanticsNode.words(): List<String> =
        (config.getOrNull(SemanticsProperties.Text).orEmpty() + listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)))
            .map(AnnotatedString::text) + config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Every text, editable text and content description on the screen. */
    fun texts(): List<String> = nodes(merged = false).flatMap { it.words() }

    /**
     * This is a substring test, so a short part also matches any longer text that contains it.
     */
    fun hasText(part: String): Boolean = texts().any { part in it }

    /** The node whose texts contain [part] and that has [action] (first match). */
    fun node(part: String, clickable: Boolean = true): SemanticsNode =
        nodes().firstOrNull { node -> node.words().any { part in it } && (!clickable || SemanticsActions.OnClick in node.config) }
            ?: error("no node with \"$part\" among ${texts()}")

    /**
     * Only nodes that have OnClick are searched. Their action is invoked directly rather than
     * through a touch, then idle() lets the screen update before the next query.
     */
    fun click(part: String) {
        node(part).config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Types [value] into the text field whose label or text contains [label]. */
    fun type(label: String, value: String) {
        // The field is looked up in the merged tree and only among nodes that accept SetText, so
        // plain labels with the same words are not picked.
        val field = nodes().firstOrNull { n -> SemanticsActions.SetText in n.config && n.words().any { label in it } }
            ?: error("no field \"$label\" among ${texts()}")
        // Focus is requested only when the node offers it, and is composed before the text is set.
        field.config.getOrNull(SemanticsActions.RequestFocus)?.action?.invoke()
        idle()
        // SetText replaces the field's whole text with value; it does not append to it.
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    /** A real finger tap at [offset] inside [node] (pixels from its top left corner). */
    fun tap(node: SemanticsNode, offset: Offset) {
        // positionInWindow is the node's top-left corner in window pixels, matching the
        // coordinates the decor view expects in dispatched events.
        val at = node.positionInWindow + offset
        val down = SystemClock.uptimeMillis()
        val view = activity.window.decorView
        // The arguments are down time, event time, action, x, y and meta state; up and down share
        // the same down time, so they form one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0))
        // 50 ms between down and up keeps the gesture a short tap. The longer wait after the up
        // lets work scheduled on release run before idle().
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at.x, at.y, 0))
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        idle()
    }

    /** Answers the activity the app started for a result (for example the document picker). */
    fun answerStartedActivity(data: Intent): Intent {
        // Takes the next pending start-for-result recorded by the shadow, and fails if the app
        // started nothing.
        val started = shadowOf(activity as Activity).nextStartedActivityForResult ?: error("nothing started for a result")
        // The result is delivered as RESULT_OK against that start's intent, as if the user had
        // completed it; the intent is returned so the test can check what the app asked for.
        shadowOf(activity as Activity).receiveResult(started.intent, Activity.RESULT_OK, data)
        idle()
        return started.intent
    }
}
