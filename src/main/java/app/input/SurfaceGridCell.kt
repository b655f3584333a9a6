package app.input

import androidx.compose.ui.platform.PlatformTextInputSessionScope

/** The body of a text input session; it runs until the session is cancelled. */
internal typealias SurfaceGridCell = suspend PlatformTextInputSessionScope.() -> Nothing
