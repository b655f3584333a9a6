/*
 * Hosts the Compose UI: the activity switches to edge-to-edge drawing, registers a lifecycle
 * observer, then sets MainScreen wrapped in the app theme as its content.
 */
package ru.dortador.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import app.backpress.LifecycleObserver
import app.theme.DortadorTheme
import app.voice.MainScreen

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        lifecycle.addObserver(LifecycleObserver(this, 0))
        setContent {
            DortadorTheme { MainScreen.Content() }
        }
    }
}
