package ru.dortador.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import voice.VoiceComposables
import voice.VoiceLifecycleObserver

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Registered before setContent, so the observer exists before any content is composed.
        BackpressRegistry.register(VoiceLifecycleObserver(this))
        setContent {
            VoiceComposables.content()
        }
    }
}
