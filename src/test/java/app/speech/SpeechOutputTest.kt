/*
 * Checks that SpeechOutput.speak completes as soon as the platform TTS reports its utterance done,
 * using Robolectric's TTS shadow. The test fakes the installed packages, reports engine init by
 * hand, then runs speak on the main dispatcher and idles the looper, never waiting on real time.
 */
package app.speech

import android.content.pm.PackageInfo
import android.os.Looper
import android.speech.tts.TextToSpeech
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SpeechOutputTest {
    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun speechFinishesWhenTtsReportsTheUtteranceDone() {
        val app = RuntimeEnvironment.getApplication()
        // With these two packages installed, SpeechOutput is expected to create a TTS engine; the
        // tts!! below fails otherwise.
        for (name in listOf("com.google.android.gms", "com.google.android.tts")) {
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = name })
        }
        val service = SpeechOutput(app)
        val tts = shadowOf(service.tts!!.tts)
        // Success is reported through the captured init listener by hand, before anything is
        // spoken.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)

        // async on the main dispatcher only queues the call; nothing runs until the main looper is
        // idled.
        val spoken = CoroutineScope(Dispatchers.Main).async { service.speak("Голосовой режим остановлен", "voice-final") }
        // Runs everything queued on the main looper, including the speak call started above.
        shadowOf(Looper.getMainLooper()).idle()

        // Done at once (the 15 s TTS timeout would fall back to the recorded clips).
        assertTrue(spoken.isCompleted && spoken.getCompleted())
        // The phrase reaches the engine once and unchanged.
        assertEquals(listOf("Голосовой режим остановлен"), tts.spokenTextList)
    }
}
