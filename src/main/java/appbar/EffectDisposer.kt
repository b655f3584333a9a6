/*
 * A disposable-effect result whose dispose does nothing; target and kind are only stored.
 */
package appbar

import androidx.compose.runtime.DisposableEffectResult

/** What a disposable effect returns for [target]; [kind] tells which effect made it. */
class EffectDisposer(val target: Any?, val kind: Int) : DisposableEffectResult {
  override fun dispose() {}
}
