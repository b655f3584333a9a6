package animation

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.State

/** One frame of a running float animation: its value and its velocity. */
class AnimationStep(val valueState: State<Float>, val velocity: AnimationVector1D)
