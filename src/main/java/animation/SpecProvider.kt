/*
 * Lets a vector animation ask for one float spec per dimension index.
 */
package animation

import androidx.compose.animation.core.FloatAnimationSpec

/** Gives the float spec that animates dimension [index] of a vector. */
interface SpecProvider {
  fun get(index: Int): FloatAnimationSpec
}
