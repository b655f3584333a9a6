/*
 * The file-level JvmName fixes the Java class that holds this function; the body forwards only the
 * string.
 */
@file:JvmName("TextComponents")

package widgets

import androidx.compose.runtime.Composable

/**
 * Stands for material3 Text with every other argument left at its default, under a name Java can
 * call: TextComponents.Text(text, composer, changed).
 */
@Composable
fun Text(text: String) {
    androidx.compose.material3.Text(text)
}
