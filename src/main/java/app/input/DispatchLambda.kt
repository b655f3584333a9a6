/*
 * Acts as one function object whose behaviour is picked by kind, with captured holding the object
 * that behaviour reads or updates. Each invoke call casts both the argument and captured to the
 * types its branch expects, so pairing a kind with the wrong captured value or argument fails with
 * a cast exception. Branches cover edit dispatch, drag acceptance, app bar offsets from drags and
 * animations, scroll consumption, inspector metadata, toString helpers and effect disposers. Any
 * kind without its own branch sets the cursor handle semantics.
 */
package app.input

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.draganddrop.toAndroidDragEvent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.colorspace.ColorSpace
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.node.TraversableNode
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.input.EditCommand
import animation.AnimationStep
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.animation.core.VectorConverter
import appbar.BarOffsets
import appbar.BarState
import appbar.EffectDisposer
import appbar.ProviderHolder
import callback.LoadCallback
import collect.BaseCollection
import collect.BaseMap
import containers.ElementList
import containers.ElementSet
import content.MediaKind
import effects.HostEntry
import effects.HostState
import gestures.FlingCallback
import gestures.ScrollContainer
import gestures.ScrollDispatcher
import gestures.ScrollNode
import gestures.TapHandler
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.PaddingValues
import pager.LayoutSnapshot
import pager.ListScrollState
import androidx.compose.foundation.lazy.LazyListPrefetchStrategy
import press.PressPoint
import press.PressTracker
import scrolling.ScrollPosition
import scrolling.TapNode
import scrolling.TapNodeBase
import selection.CursorAnchor
import selection.HandleInfo
import selection.HandleSemantics
import tasks.PendingTask
import textfield.HandleKind

/** One-argument function whose body is chosen by [kind]; [captured] is the value that body works on. */
@OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
class DispatchLambda(val captured: Any?, val kind: Int) : kotlin.jvm.internal.Lambda<Any?>(1), (Any?) -> Any? {

  /**
   * Binds a fling callback as kind 11, which passes each animation step's value and velocity to
   * it.
   */
  constructor(callback: FlingCallback) : this(callback, 11)

  override fun invoke(p: Any?): Any? {
    return when (kind) {
      0 -> {
        val command = p as EditCommand
        (captured as CommandSink).dispatch(command)
        Unit
      }

      1 -> {
        if (p == null) {
          (captured as InputSession).currentState().text.length
          throw NullPointerException()
        }
        throw ClassCastException()
      }

      2 -> {
        // The drag is accepted when any media kind from the provider is ALL or has a MIME type
        // found in the event's clip description; an empty list accepts nothing.
        val clipDescription = (p as DragAndDropEvent).toAndroidDragEvent().clipDescription
        ((captured as MediaTypesProvider).invoke() as Iterable<MediaKind>).any {
          it == MediaKind.ALL || clipDescription.hasMimeType(it.mimeType)
        }
      }

      3 -> {
        val floatValue = (p as Number).toFloat()
        val state = (captured as ProviderHolder).target as BarOffsets
        // Subtracts the incoming delta from the current offset and passes the result to
        // LoadCallback.clamp with offsetLimit and 0, so the stored offset stays within that span.
        val u1 = LoadCallback.clamp(state.offset.floatValue - floatValue, state.offsetLimit.floatValue, 0.0f)
        state.offset.floatValue = u1
        Unit
      }

      4 -> {
        val floatValue = ((p as AnimationStep).valueState.value as Number).toFloat()
        (captured as BarState).applyOffset(floatValue)
        Unit
      }

      5 -> {
        val floatValue = ((p as AnimationStep).valueState.value as Number).toFloat()
        val state = captured as BarOffsets
        // Unlike kind 3, the animated value replaces the offset outright instead of being
        // subtracted from it, though it is still clamped with offsetLimit and 0.
        val u1 = LoadCallback.clamp(floatValue, state.offsetLimit.floatValue, 0.0f)
        state.offset.floatValue = u1
        Unit
      }

      6 -> {
        // The throwable is not inspected; the pending task is released for any failure.
        val e = p as Throwable
        (captured as PendingTask).release()
        Unit
      }

      7 -> {
        (captured as List<*>)[(p as Number).toInt()]
        null
      }

      8 -> {
        // Prints "(this)" when the list contains itself, so building its string does not recurse
        // into the same list without end.
        if (p === captured as ElementList?) {
          "(this)"
        } else {
          p.toString()
        }
      }

      9 -> {
        if (p === captured as ElementSet?) {
          "(this)"
        } else {
          p.toString()
        }
      }

      10 -> {
        val q = p as AnimationVector4D

        // The vector holds alpha in v1 and Oklab L, a and b in v2 to v4. L and alpha are clamped
        // to 0..1 and a and b to -0.5..0.5, the Oklab ranges Color accepts, so an overshooting L
        // of 1.2 becomes 1.0 before conversion into the captured color space.
        val b = q.v2.coerceIn(0f, 1f)
        val c = q.v3.coerceIn(-0.5f, 0.5f)
        val d = q.v4.coerceIn(-0.5f, 0.5f)
        val a = q.v1.coerceIn(0f, 1f)
        val color = Color(b, c, d, a, ColorSpaces.Oklab)
        val formatter = captured as ColorSpace
        color.convert(formatter)
      }

      11 -> {
        val step = p as AnimationStep
        val value = step.valueState.value
        val velocity = Float.VectorConverter.convertFromVector(step.velocity)
        (captured as FlingCallback).invoke(value, velocity)
        Unit
      }

      12 -> {
        val elem = p as TraversableNode
        // Latches to true at the first enabled ScrollContainer and returns false from then on;
        // until one is found it returns true, so a traversal that stops on false ends at that
        // container.
        val ref = captured as kotlin.jvm.internal.Ref.BooleanRef
        if (!ref.element) {
          ref.element = if ((elem as ScrollContainer).enabled) true else false
        }
        !ref.element
      }

      13 -> {
        p as Offset
        val node: TapNodeBase = captured as TapNode
        if (node.enabled) {
          node.onClick.invoke()
        }
        Unit
      }

      14 -> {
        val floatValue = (p as Number).toFloat()
        val f = captured as ScrollPosition
        // Adds the delta and the fraction left over from earlier calls to the integer offset, then
        // clamps to 0..maxOffset. Example: offset 10, remainder 0.3, delta 1.0, max 12 gives 11.3,
        // unclamped; offset becomes 11, remainder stays 0.3 and the full 1.0 is returned. With
        // delta 5.4 the sum 15.7 clamps to 12, offset becomes 12, remainder 0, and only 2.0 is
        // returned as consumed.
        val f1 = f.offset.intValue + floatValue + f.remainder

        val i = LoadCallback.clamp(f1, 0.0f, f.maxOffset.intValue.toFloat())
        val z1 = f1 == i
        val a2 = f.offset
        val f2 = i - a2.intValue
        val round = Math.round(f2)
        a2.intValue += round
        // Keeping the rounding leftover lets many sub-pixel deltas add up instead of being
        // dropped.
        f.remainder = f2 - round
        if (!z1) f2 else floatValue
      }

      15 ->
        if (p === captured as BaseCollection?) "(this Collection)"
        else p.toString()

      16 -> (captured as BaseMap).toString(p as Map.Entry<*, *>)

      17 -> {
        val point = PressPoint((p as Offset).packedValue)
        (captured as PressTracker).current.value = point
        Unit
      }

      18 -> {
        (captured as ScrollNode).tracker.coordinates =
          (p as LayoutCoordinates)
        Unit
      }

      19 -> {
        val offset = p as Offset
        val dispatcher = captured as ScrollDispatcher
        ScrollDispatcher.performScroll(dispatcher, dispatcher.scrollScope, offset, dispatcher.scrollSource)
      }

      20 -> {
        val textOffset = p as Offset
        (captured as TapHandler).onTap.invoke(textOffset)
        true
      }

      21 -> {
        val info = p as InspectorInfo
        info.name = "padding"
        info.properties["paddingValues"] = captured as PaddingValues?
        Unit
      }

      22 -> {
        val i = p as InspectorInfo
        i.name = "onConsumedWindowInsetsChanged"
        i.properties["block"] = captured as Function1<*, *>?
        Unit
      }

      23 -> {
        val info = p as InspectorInfo
        info.name = "windowInsetsPadding"
        info.properties["insets"] = captured as WindowInsets?
        Unit
      }

      24 -> {
        (p as Number).toInt()
        captured
      }

      25 -> {
        val e = p as List<*>
        // Builds a ListScrollState from the first two list entries, which must be numbers; a
        // shorter list throws.
        ListScrollState((e[0] as Number).toInt(), (e[1] as Number).toInt(), captured as LazyListPrefetchStrategy)
      }

      26 -> {
        // The drag delta is negated here and the consumed amount negated back on return.
        var f1 = -(p as Number).toFloat()
        val f = captured as ListScrollState
        var f2 = 0.0f
        // A drag toward a side the list cannot scroll to consumes nothing and returns zero.
        if ((!(f1 < 0.0f) || f.canScrollForward()) && (!(f1 > 0.0f) || f.canScrollBackward())) {
          // At most 0.5 may stay pending between drags; more breaks this precondition and throws
          // IllegalStateException.
          check(Math.abs(f.pendingScroll) <= 0.5f) {
            "entered drag with non-zero pending scroll: ${f.pendingScroll}"
          }

          f.pendingScroll += f1
          // Only whole pixels are applied: the pending sum is rounded and the current layout, plus
          // the approach layout when present, is shifted without remeasuring. If a shift is
          // refused, remeasurement is forced instead. Both paths report g minus what is still
          // pending to prefetch.
          if (Math.abs(f.pendingScroll) > 0.5f) {
            val i = f.layoutInfoState.value as LayoutSnapshot
            val g = f.pendingScroll
            val round = Math.round(g)
            val c = f.approachInfo
            val a = i.shiftWithoutRemeasure(round, !f.lookaheadDone)
            val a1 = if (a && c != null) c.shiftWithoutRemeasure(round, true) else a
            if (a1) {
              f.applyResult(i, f.lookaheadDone, true)
              f.placementInvalidator.value = Unit
              f.notifyPrefetch(g - f.pendingScroll, i)
            } else {
              val j = f.remeasurement
              j?.forceRemeasure()
              f.notifyPrefetch(g - f.pendingScroll, f.currentLayout())
            }
          }

          // More than 0.5 still pending means that part was not consumed, so it is taken off the
          // result and cleared for the next drag. Example: a drag of -3 that leaves 1.4 pending
          // returns -1.6.
          if (!(Math.abs(f.pendingScroll) <= 0.5f)) {
            f1 -= f.pendingScroll
            f.pendingScroll = 0.0f
          }
          f2 = f1
        }
        -f2
      }

      27 -> {
        val scope = p as DisposableEffectScope
        EffectDisposer(captured as HostEntry, 3)
      }

      28 -> {
        val scope = p as DisposableEffectScope
        EffectDisposer(captured as HostState, 5)
      }

      else -> {
        (p as SemanticsPropertyReceiver).set(
          HandleSemantics.handleInfo,
          HandleInfo(HandleKind.Cursor,
            (captured as CursorAnchor).position(),
            2,
            true,
          ),
        )
        Unit
      }
    }
  }
}
