/*
 * Implementations produce values by calling emit on the given collector, suspending while it runs.
 */
package flow

/** A cold stream: runWithScope emits its values to the emitter. */
interface Stream {
  suspend fun runWithScope(collector: Emitter)
}
