/*
 * Holds the function that is called with the tap position as an Offset.
 */
package gestures

import androidx.compose.ui.geometry.Offset

class TapHandler(val onTap: (Offset) -> Unit)
