/*
 * Implements many unrelated callback interfaces in one class: each constructor fixes kind and
 * stores in delegate the object that role works on, such as a fling estimator, a
 * ViewModelProvider, the application context, a flow block, spring specs, a bar state or a
 * selection controller. Most methods cast delegate to the type they need, so calling one on an
 * instance whose delegate has another type fails with a ClassCastException, while a few return
 * fixed values. Both selection handlers share one path: they check the controller's state, then
 * call updateSelection, which computes the selection and sets the handle mode.
 */
package app.input

import android.content.Context
import android.util.Log
import android.view.ViewConfiguration
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Density
import androidx.lifecycle.ViewModelStore
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.profileinstaller.ProfileInstaller
import androidx.compose.animation.core.FloatAnimationSpec
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.DecayAnimationSpec
import animation.SpecProvider
import animation.SpringAnimations
import androidx.compose.animation.core.FloatSpringSpec
import androidx.compose.animation.core.AnimationVector
import animation.VectorSpec
import appbar.BarState
import androidx.lifecycle.ViewModelProvider
import appbar.StateOwner
import callback.LoadCallback
import collectors.CheckedEmitter
import fling.FlingEstimator
import flow.Emitter
import flow.Stream
import focus.RefocusTask
import java.io.Serializable
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import profile.InstallCallback
import selection.DragObserver
import selection.SelectionController
import support.FloatVectorSpec
import support.LoadTask
import support.NamedThreadFactory
import support.RepoLoader
import textfield.CommonKeyMapper
import textfield.HandleMode
import textfield.KeyCommandMapper
import textfield.ShortcutKeys
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Shared implementation of several callbacks; [kind] selects which one an instance acts as
 * and [delegate] holds the object it works on.
 */
class TaggedDelegate :
  DragObserver,
  StateOwner,
  Stream,
  RepoLoader,
  InstallCallback,
  SpecProvider,
  VectorSpec,
  KeyCommandMapper {
  val kind: Int
  /**
   * Set by whichever constructor runs; each method that reads it assumes the type that its kind's
   * constructor stored. Nothing in this class reassigns it after construction.
   */
  var delegate: Any? = null

  constructor(delegate: Any?, kind: Int) {
    this.kind = kind
    this.delegate = delegate
  }

  constructor(kind: Int) {
    this.kind = kind
    when (kind) {
      6 -> { delegate = CopyOnWriteArrayList<Any>(); HashMap<Any, Any>() }
      // Access order true makes iteration run from the least to the most recently accessed entry,
      // the order an LRU cache relies on.
      14 -> delegate = LinkedHashMap<Any, Any>(0, 0.75f, true)
    }
  }

  constructor(density: Density) {
    kind = 15
    // Uses the platform's default scroll friction for the fling estimate.
    delegate = FlingEstimator(density, ViewConfiguration.getScrollFriction())
  }

  constructor(
    q: ViewModelStore, factory: ViewModelProvider.Factory, defaultCreationExtras: CreationExtras,
  ) {
    kind = 12
    delegate = ViewModelProvider(q, factory, defaultCreationExtras)
  }

  constructor(context: Context) {
    kind = 10
    // Keeps the application context rather than the one passed in, so holding this object does not
    // keep an activity context alive.
    delegate = context.applicationContext
  }

  constructor(
    e: suspend (Emitter) -> Unit,
  ) {
    kind = 4
    delegate = e
  }

  constructor(dampingRatio: Float, stiffness: Float, visibilityThreshold: AnimationVector?) {
    kind = 18
    // Without a vector, a kind-16 instance is used, and its get returns one FloatSpringSpec for every
    // index.
    val o: Any =
      if (visibilityThreshold != null) {
        SpringAnimations(dampingRatio, stiffness, visibilityThreshold)
      } else TaggedDelegate(dampingRatio, stiffness)
    // Both variants are wrapped in a FloatVectorSpec, which the vector spec methods below forward
    // to.
    delegate = FloatVectorSpec(o)
  }

  constructor(dampingRatio: Float, stiffness: Float) {
    kind = 16
    // 0.01f is the spring's visibility threshold.
    delegate = FloatSpringSpec(dampingRatio, stiffness, 0.01f)
  }

  constructor(
    state: BarState,
    canScroll: () -> Any?,
  ) {
    kind = 3
    this.delegate = state
  }

  override fun isInfinite(): Boolean {
    // The cast fails unless the delegate is a FloatVectorSpec; when it passes, the spec is
    // reported as finite.
    delegate as FloatVectorSpec
    return false
  }

  override fun onInstallResult(code: Int, data: Serializable?) {
    val s =
      when (code) {
        ProfileInstaller.RESULT_INSTALL_SUCCESS -> "RESULT_INSTALL_SUCCESS"
        ProfileInstaller.RESULT_ALREADY_INSTALLED -> "RESULT_ALREADY_INSTALLED"
        ProfileInstaller.RESULT_UNSUPPORTED_ART_VERSION -> "RESULT_UNSUPPORTED_ART_VERSION"
        ProfileInstaller.RESULT_NOT_WRITABLE -> "RESULT_NOT_WRITABLE"
        ProfileInstaller.RESULT_DESIRED_FORMAT_UNSUPPORTED -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
        ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
        ProfileInstaller.RESULT_IO_EXCEPTION -> "RESULT_IO_EXCEPTION"
        ProfileInstaller.RESULT_PARSE_EXCEPTION -> "RESULT_PARSE_EXCEPTION"
        ProfileInstaller.RESULT_INSTALL_SKIP_FILE_SUCCESS -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
        ProfileInstaller.RESULT_DELETE_SKIP_FILE_SUCCESS -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
        else -> ""
      }
    // Not-found, IO and parse failures are logged as errors with data as the cause, so for them it must be
    // null or a Throwable. Unknown codes log an empty message at debug level. Every code is still
    // passed to the receiver.
    if (code != ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND && code != ProfileInstaller.RESULT_IO_EXCEPTION &&
      code != ProfileInstaller.RESULT_PARSE_EXCEPTION) Log.d("ProfileInstaller", s)
    else Log.e("ProfileInstaller", s, data as Throwable?)
    (delegate as ProfileInstallReceiver).setResultCode(code)
  }

  override fun getSnapAnimationSpec(): AnimationSpec<Float>? {
    return null
  }

  override fun getValueFromNanos(playTimeNanos: Long, initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector): AnimationVector {
    return (delegate as FloatVectorSpec).getValueFromNanos(playTimeNanos, initialValue, targetValue, initialVelocity)
  }

  override fun isPinned(): Boolean {
    return true
  }

  /**
   * Returns false without changing anything when the controller is disabled, its text is empty, or
   * there is no field state or layout result. Otherwise it updates the selection at the down
   * position with isStartOfSelection false.
   */
  override fun handleSelectionStart(downPosition: Long, adjustment: Adjustment): Boolean {
    val c = (delegate as SelectionController)
    if (!c.isEnabled()) {
      return false
    }

    val textFieldValue = c.currentValue()
    if (textFieldValue.text.length == 0) {
      return false
    }

    val d = c.fieldState
    if (d == null || d.layoutResult() == null) {
      return false
    }

    updateSelection(c.currentValue(), downPosition, false, adjustment)
    return true
  }

  override fun handleTapSelection(downPosition: Long, adjustment: Adjustment): Boolean {
    val c = delegate as SelectionController
    if (!c.isEnabled()) {
      return false
    }

    val textFieldValue = c.currentValue()
    if (textFieldValue.text.length == 0) {
      return false
    }

    val d = c.fieldState
    if (d == null || d.layoutResult() == null) {
      return false
    }

    // Unlike handleSelectionStart, a tap also requests focus, records the down position as
    // dragStart, resets lastDragOffset to -1 and enters selection mode. dragStart must be set
    // first because it is the position then passed to updateSelection, this time as the start of a
    // selection.
    val j: FocusRequester? = c.focusRequester
    j?.requestFocus()
    c.dragStart = downPosition
    c.lastDragOffset = -1
    c.enterSelectionMode(true)
    updateSelection(c.currentValue(), c.dragStart, true, adjustment)
    return true
  }

  /**
   * The index is ignored: a kind-16 instance returns its single FloatSpringSpec for every index,
   * and other kinds return the delegate cast to FloatAnimationSpec.
   */
  override fun get(i: Int): FloatAnimationSpec {
    when (kind) {
      16 ->{ return delegate as FloatSpringSpec }
      else ->{ return  delegate as FloatAnimationSpec }
    }
  }

  override fun getState(): BarState {
    return delegate as BarState
  }

  override fun getVelocityFromNanos(playTimeNanos: Long, initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector): AnimationVector {
    return (delegate as FloatVectorSpec).getVelocityFromNanos(playTimeNanos, initialValue, targetValue, initialVelocity)
  }

  override suspend fun runWithScope(collector: Emitter) {
    // Wraps the collector in a CheckedEmitter tied to the calling coroutine's context; the finally
    // block releases it even when the block throws or is cancelled.
    val safeEmitter = CheckedEmitter(collector, coroutineContext)
    try {
      (delegate as suspend (Emitter) -> Unit).invoke(safeEmitter)
    } finally {
      safeEmitter.releaseIntercepted()
    }
  }

  override fun onCleared() {}

  override fun initializeEmojiCompat(callback: LoadCallback) {
    val threadFactory = NamedThreadFactory("EmojiCompatInitializer")
    // Zero core threads, at most one thread and an unbounded queue mean load tasks queue up and
    // run one at a time on a single thread started on demand.
    val executor =
      ThreadPoolExecutor(
        /* corePoolSize = */ 0,
        /* maximumPoolSize = */ 1,
        /* keepAliveTime = */ 15L,
        /* unit = */ TimeUnit.SECONDS,
        /* workQueue = */ LinkedBlockingDeque<Runnable>(),
        /* threadFactory = */ threadFactory,
      )
    // With this and a core size of zero, the thread ends after 15 idle seconds, so an idle
    // executor holds no thread.
    executor.allowCoreThreadTimeOut(true)
    executor.execute(LoadTask(this, callback, executor))
  }

  override fun logCompressedProfile() {
    Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
  }

  override fun getDurationNanos(initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector): Long {
    return (delegate as FloatVectorSpec).getDurationNanos(initialValue, targetValue, initialVelocity)
  }

  override fun getEndVelocity(initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector): AnimationVector {
    return (delegate as FloatVectorSpec).getEndVelocity(initialValue, targetValue, initialVelocity)
  }

  override fun getFlingAnimationSpec(): DecayAnimationSpec<Float>? {
    return null
  }

  override fun mapKeyEventToKeyCode(event: KeyEvent): Int {
    // 0 means no shortcut matched here; the common mapping is used instead.
    var knownKeyCode = 0

    // Modifiers are checked in a fixed order: Shift with Ctrl, then Ctrl without Shift, then Shift
    // without Ctrl, then Alt with neither, and only the first matching branch is tried. So
    // Ctrl+Shift+H yields 0 in the first branch and goes to the common mapper, never reaching the
    // Ctrl+H entry, while Ctrl+Shift+Left yields 35.
    if (event.isShiftPressed && event.isCtrlPressed) {
      knownKeyCode =
        when (event.key) {
          ShortcutKeys.directionLeft -> 35

          ShortcutKeys.directionRight -> 36

          ShortcutKeys.directionUp -> 38

          ShortcutKeys.directionDown -> 37
          else -> 0
        }
    } else {
      if (event.isCtrlPressed) {
        knownKeyCode =
          when (event.key) {
            ShortcutKeys.directionLeft -> 4

            ShortcutKeys.directionRight -> 3

            ShortcutKeys.directionUp -> 6

            ShortcutKeys.directionDown -> 5

            ShortcutKeys.keyH -> 20

            ShortcutKeys.delete -> 23

            ShortcutKeys.backspace -> 22

            ShortcutKeys.backslash -> 43
            else -> 0
          }
      } else {
        if (event.isShiftPressed) {
          knownKeyCode =
            when (event.key) {
              ShortcutKeys.moveHome -> 41

              ShortcutKeys.moveEnd -> 42
              else -> 0
            }
        } else {
          if (event.isAltPressed) {
            knownKeyCode = when (event.key) {
              ShortcutKeys.backspace -> 24
              ShortcutKeys.delete -> 25
              else -> 0
            }
          }
        }
      }
    }

    if (knownKeyCode == 0) {
      return (delegate as CommonKeyMapper).mapKeyEventToKeyCode(event)
    } else {
      return knownKeyCode
    }
  }

  /**
  Hides the software keyboard.
  */
  fun hideKeyboard() {
    // A null view makes this do nothing; otherwise the keyboard is hidden for the view's window
    // token with no flags.
    val view = delegate as View?
    if (view != null) {
      val context = view.context
      val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
  }

  /**
   * Shows the software keyboard.
   */
  fun showKeyboard() {
    // Returns at once when there is no view.
    val c = delegate as View? ?: return
    val view =
      if (c.isInEditMode || c.onCheckIsTextEditor()) {
        // If this view supports editing, request focus on it itself.
        c.requestFocus()
        c
      } else {
        // Otherwise let's try to find a focused view that's a descendant.
        c.rootView.findFocus()
      }
        // If we didn't find a focused view, default to the root content view.
        ?: c.rootView.findViewById<View>(android.R.id.content)

    // Only a view whose window has focus is used, and the refocus work is posted to the view's
    // message queue instead of running within this call.
    if (view != null && view.hasWindowFocus()) {
      view.post(RefocusTask(view, 1))
    }
  }

  fun updateSelection(
    value: TextFieldValue,
    position: Long,
    isStartOfSelection: Boolean,
    adjustment: Adjustment,
  ) {
    // Computes the new selection through the controller; a collapsed result picks the cursor
    // handle mode, any other result the selection handle mode.
    val handleMode =
      if (SelectionController.computeSelection(delegate as SelectionController, value, position, isStartOfSelection, false, adjustment, false).collapsed)
        HandleMode.Cursor
      else HandleMode.Selection
     (delegate as SelectionController).setHandleState(handleMode)
  }
}
