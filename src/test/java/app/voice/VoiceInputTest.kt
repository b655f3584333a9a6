package app.voice

import android.Manifest
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import androidx.compose.ui.semantics.SemanticsActions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowTextToSpeech
import ru.dortador.app.AppDriver

/** The voice loop on the Measure screen, with Robolectric's recognizer and TTS shadows as the services. */
@RunWith(RobolectricTestRunner::class)
class VoiceInputTest {
    private fun startOnMeasure(granted: Boolean = true): AppDriver {
        val context = RuntimeEnvironment.getApplication()
        if (granted) shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val packages = shadowOf(context.packageManager)
        for (name in listOf("com.google.android.gms", "com.google.android.tts")) {
            packages.installPackage(PackageInfo().apply { packageName = name })
        }
        val recognizer = ComponentName("com.google.android.tts", "Recognizer")
        packages.addServiceIfNotPresent(recognizer)
        packages.addIntentFilterForService(recognizer, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        val app = AppDriver.start()
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        app.click("Вперёд")
        return app
    }

    private fun AppDriver.hear(text: String) {
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(
            Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(text)) },
        )
        idle()
    }

    private fun spoken(): List<String> = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).spokenTextList

    @Test
    fun spokenLeftAndRightReadingsRecordAPointAndAreSpokenBack() {
        val app = startOnMeasure()
        app.click("Голосовой ввод")
        app.hear("два")
        assertTrue(app.hasText("Слушаю правое показание"))
        app.hear("минус один и пять")
        assertTrue(app.texts().toString(), app.hasText("#1  X=100 Y=0  L=+2.0 R=-1.5"))
        assertEquals(listOf("слушаю лево", "лево 2", "слушаю право", "право минус 1.5", "слушаю лево"), spoken())
        // Two values make a whole reading; it is the line's last one, so the loop says so and stops.
        app.hear("один два")
        assertTrue(app.hasText("#2  X=200 Y=0  L=+1.0 R=+2.0"))
        assertEquals(listOf("лево 1, право 2", "измерение линии завершено. Все измерения завершены."), spoken().takeLast(2))
        assertFalse(app.hasText("Слушаю"))
    }

    @Test
    fun anUnparsablePhraseRecordsNothingAndSpokenCommandsAreObeyed() {
        val app = startOnMeasure()
        app.click("Голосовой ввод")
        app.hear("где мой уровень")
        assertTrue(app.hasText("Голос: не удалось распознать число"))
        assertTrue(app.hasText("Точки появятся после ввода"))
        app.hear("как тебя зовут")
        assertEquals(listOf("Галя", "слушаю лево"), spoken().takeLast(2))
        app.hear("стоп")
        assertTrue(app.hasText("Голосовой ввод остановлен"))
        assertFalse(app.hasText("Слушаю"))
        assertEquals("Голосовой режим остановлен", spoken().last())
    }

    @Test
    fun theVoiceButtonAsksForTheMicrophoneAndPressedAgainStops() {
        val app = startOnMeasure(granted = false)
        app.click("Голосовой ввод")
        val request = shadowOf(app.activity).lastRequestedPermission
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions.single())
        assertFalse(app.hasText("Слушаю"))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        app.idle()
        assertTrue(app.hasText("Слушаю левое показание"))
        app.click("Остановить голос")
        assertFalse(app.hasText("Слушаю"))
        assertEquals("Голосовой режим остановлен", spoken().last())
    }

    @Test
    fun theMeasureScreenKeepsItsOrderThroughVoiceStartsAndStops() {
        val app = startOnMeasure()
        repeat(2) {
            app.click("Голосовой ввод")
            assertTrue(app.hasText("Слушаю левое показание"))
            app.click("Остановить голос")
        }
        val xField = app.nodes().first { SemanticsActions.SetText in it.config }
        val tops = listOf(
            app.node("Отменить последнюю").boundsInRoot.top,
            app.node("Следующая точка", clickable = false).boundsInRoot.top,
            xField.boundsInRoot.top,
            app.node("Добавить точку").boundsInRoot.top,
            app.node("Записанные точки", clickable = false).boundsInRoot.top,
        )
        assertEquals(tops.sorted(), tops)
        assertEquals(tops.size, tops.distinct().size)
    }
}
