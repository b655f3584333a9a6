/*
 * Declared as a fun interface, so a Kotlin lambda can supply release.
 */
package tasks

/** Work waiting on something it holds; release lets go of it. */
fun interface PendingTask {
  fun release()
}
