/*
 * Wraps the app's content in MaterialTheme, with no custom colours, typography or shapes.
 */
package app.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/** The app theme: Material 3 defaults around the content. */
@Composable
fun DortadorTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
