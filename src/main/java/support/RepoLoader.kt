/*
 * A one-method contract; implementations report their outcome through the passed callback.
 */
package support

import callback.LoadCallback

/** Loads the emoji metadata and tells [callback]. */
interface RepoLoader {
  fun initializeEmojiCompat(callback: LoadCallback)
}
