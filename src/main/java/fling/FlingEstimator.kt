package fling

import androidx.compose.ui.unit.Density

/** Works out flings from the screen [density] and the scroll [friction]. */
class FlingEstimator(val density: Density, val friction: Float)
