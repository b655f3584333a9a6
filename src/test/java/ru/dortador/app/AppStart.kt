/*
 * Starts the app through AppDriver, prints every text on the screen, then draws the decor view
 * into a bitmap and writes it as a PNG file. NATIVE graphics mode makes draw() produce real pixels
 * instead of an empty image.
 */
package ru.dortador.app

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start under Robolectric (the Android host here): starts MainActivity, prints the
 * texts on the screen and saves a picture of it to target/screen.png. Run by the README's start
 * command, not by `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val app = AppDriver.start()
        app.texts().forEach(::println)
        val view = app.activity.window.decorView
        // The bitmap takes the decor view's measured size, which is only set after start() has
        // laid the screen out; a zero width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The relative path is resolved against the working directory; PNG is lossless, so the
        // quality of 100 has no effect.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture of the screen: target/screen.png")
    }
}
