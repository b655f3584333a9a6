@file:JvmName("OffsetBoxing")

package app.ui.results

import androidx.compose.ui.geometry.Offset

/** The boxed Offset of a packed value, for the Java files: they cannot spell Offset's box-impl. */
fun boxOffset(packedValue: Long): Any = Offset(packedValue)
