package animation

import androidx.compose.animation.core.DecayAnimationSpec

/** The decay an app bar flings with. */
typealias OverscrollState = DecayAnimationSpec<Float>
