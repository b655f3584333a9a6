/*
 * Maps a Double onto a canvas pixel coordinate. The constructor picked by argument order sets the
 * mode: mode 0 handles the X axis, and mode 1 delegates to mapValueToY.
 */
package app.ui.results

/** Линейное отображение значения на пиксельную координату. */
class AxisMapper private constructor(
    private val minValue: Double,
    private val span: Double,
    private val extent: Float,
    private val mode: Int,
) : Function1<Double, Float> {
    constructor(minValue: Double, span: Double, extent: Float) : this(minValue, span, extent, 0)
    constructor(extent: Float, minValue: Double, span: Double) : this(minValue, span, extent, 1)

    override fun invoke(value: Double): Float =
        when (mode) {
            // Example: minValue 0, span 10, extent 100 and value 5 give 44 + 50 = 94.
            0 -> AXIS_LEFT + ((value - minValue) / span * extent).toFloat()
            else -> mapValueToY(extent, minValue, span, value)
        }
}
