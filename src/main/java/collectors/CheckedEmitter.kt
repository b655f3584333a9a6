/*
 * Forwards each value straight to the wrapped collector and suspends while it runs; collectContext
 * is only stored and plays no part in emit.
 */
package collectors

import flow.Emitter
import kotlin.coroutines.CoroutineContext

/**
 * Hands each value to [collector] for a stream running in [collectContext]. It holds nothing
 * between values, so releaseIntercepted has nothing to let go of.
 */
class CheckedEmitter(val collector: Emitter, val collectContext: CoroutineContext) : Emitter {
  override suspend fun emit(value: Any?) {
    collector.emit(value)
  }

  fun releaseIntercepted() {}
}
