package animation

import androidx.compose.animation.core.AnimationSpec

/** The spec an app bar snaps with. */
typealias SpecHandle = AnimationSpec<Float>
