/*
 * End-to-end tests of the voice loop on Measure. Each recognized phrase is fed to the latest
 * shadow recognizer, and the test checks both the rows added and what was spoken back.
 * startOnMeasure fakes the services the app looks for, hear delivers a result, runFor lets clips
 * play out, and spoken reads the last TTS instance's record. The last test drops the two packages
 * and checks that bundled audio clips, identified by their asset files, speak instead.
 */
package app.voice

import android.Manifest
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Bundle
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import androidx.compose.ui.semantics.SemanticsActions
import java.io.FileDescriptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.util.DataSource
import ru.dortador.app.AppDriver

/** The voice loop on the Measure screen, with Robolectric's recognizer, TTS and media player shadows as the services. */
@RunWith(RobolectricTestRunner::class)
class VoiceInputTest {
    /** A device's player has a playback speed; Robolectric's has none. */
    @Implements(MediaPlayer::class)
    class PlayerWithSpeed : ShadowMediaPlayer() {
        /**
         * Starts from a default PlaybackParams, so a get before any set returns a usable object.
         */
        private var params = PlaybackParams()

        @Implementation
        protected fun getPlaybackParams(): PlaybackParams = params

        @Implementation
        protected fun setPlaybackParams(value: PlaybackParams) {
            params = value
        }
    }

    private fun startOnMeasure(granted: Boolean = true, google: Boolean = true): AppDriver {
        val context = RuntimeEnvironment.getApplication()
        // Skipped for the permission test, which grants the permission itself after the request.
        if (granted) shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val packages = shadowOf(context.packageManager)
        // With these packages present the app speaks through TTS; the last test leaves them out to
        // get the bundled clips.
        if (google) {
            for (name in listOf("com.google.android.gms", "com.google.android.tts")) {
                packages.installPackage(PackageInfo().apply { packageName = name })
            }
        }
        val recognizer = ComponentName("speech.recognizer", "Recognizer")
        // Registers a recognition service, so a SpeechRecognizer can be created.
        packages.addServiceIfNotPresent(recognizer)
        packages.addIntentFilterForService(recognizer, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        val app = AppDriver.start()
        // The TTS init callback is fired by hand, and only when TTS is in use; otherwise no
        // instance is read.
        if (google) shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        app.click("Вперёд")
        return app
    }

    private fun AppDriver.hear(text: String) {
        // Delivers the phrase as the single recognition result of the newest recognizer, then
        // idles so the app reacts.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(
            Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(text)) },
        )
        idle()
    }

    /** Lets real time and the main looper run together: the clips' pauses wait on the first, the player on the second. */
    private fun AppDriver.runFor(millis: Long) {
        // millis / 50 rounds down, so 1000 ms gives 20 rounds of a 50 ms sleep followed by a
        // looper pass.
        repeat((millis / 50).toInt()) {
            Thread.sleep(50)
            idle()
        }
    }

    /**
     * Everything the last-created TTS instance was asked to say, oldest first.
     */
    private fun spoken(): List<String> = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).spokenTextList

    @Test
    fun spokenLeftAndRightReadingsRecordAPointAndAreSpokenBack() {
        val app = startOnMeasure()
        app.click("Голосовой ввод")
        // One number fills the left reading, and the loop then asks for the right.
        app.hear("два")
        assertTrue(app.hasText("Слушаю правое показание"))
        // "And" joins the whole part and the fraction, so this phrase is -1.5, which completes
        // point 1.
        app.hear("минус один и пять")
        assertTrue(app.texts().toString(), app.hasText("#1  X=100 Y=0  L=+2.0 R=-1.5"))
        // Each reading is echoed and each prompt spoken, ending with the left prompt for the next
        // point.
        assertEquals(listOf("слушаю лево", "лево 2", "слушаю право", "право минус 1.5", "слушаю лево"), spoken())
        // Two values make a whole reading; it is the line's last one, so the loop says so and stops.
        app.hear("один два")
        // Both values arrive in one phrase and are echoed together.
        assertTrue(app.hasText("#2  X=200 Y=0  L=+1.0 R=+2.0"))
        assertEquals(listOf("лево 1, право 2", "измерение линии завершено. Все измерения завершены."), spoken().takeLast(2))
        assertFalse(app.hasText("Слушаю"))
    }

    @Test
    fun anUnparsablePhraseRecordsNothingAndSpokenCommandsAreObeyed() {
        val app = startOnMeasure()
        app.click("Голосовой ввод")
        app.hear("где мой уровень")
        // An unrecognized phrase only sets the message and adds no row.
        assertTrue(app.hasText("Голос: не удалось распознать число"))
        assertTrue(app.hasText("Точки появятся после ввода"))
        app.hear("как тебя зовут")
        // A question the loop knows gets its reply, then the left prompt again.
        assertEquals(listOf("Галя", "слушаю лево"), spoken().takeLast(2))
        app.hear("стоп")
        // The stop word ends listening, and the stop is announced aloud.
        assertTrue(app.hasText("Голосовой ввод остановлен"))
        assertFalse(app.hasText("Слушаю"))
        assertEquals("Голосовой режим остановлен", spoken().last())
    }

    @Test
    fun silenceStopsVoiceInput() {
        val app = startOnMeasure()
        app.click("Голосовой ввод")
        // An empty result counts as silence: listening ends and the start button returns.
        app.hear("")
        assertFalse(app.hasText("Слушаю"))
        assertTrue(app.hasText("Голосовой ввод"))
    }

    @Test
    fun theVoiceButtonAsksForTheMicrophoneAndPressedAgainStops() {
        val app = startOnMeasure(granted = false)
        app.click("Голосовой ввод")
        // Without the permission, the click only requests it, and listening waits for the result.
        val request = shadowOf(app.activity).lastRequestedPermission
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions.single())
        assertFalse(app.hasText("Слушаю"))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The grant is set on the shadow first, then the result is delivered to the activity by
        // hand, as the system dialog would deliver it.
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        app.idle()
        assertTrue(app.hasText("Слушаю левое показание"))
        // The same button, now labeled stop, ends listening with the spoken notice.
        app.click("Остановить голос")
        assertFalse(app.hasText("Слушаю"))
        assertEquals("Голосовой режим остановлен", spoken().last())
    }

    @Test
    fun theMeasureScreenKeepsItsOrderThroughVoiceStartsAndStops() {
        val app = startOnMeasure()
        // Two start and stop cycles must leave no element added or moved.
        repeat(2) {
            app.click("Голосовой ввод")
            assertTrue(app.hasText("Слушаю левое показание"))
            app.click("Остановить голос")
        }
        // The first node accepting text is the X field.
        val xField = app.nodes().first { SemanticsActions.SetText in it.config }
        val tops = listOf(
            app.node("Отменить последнюю").boundsInRoot.top,
            app.node("Следующая точка", clickable = false).boundsInRoot.top,
            xField.boundsInRoot.top,
            app.node("Добавить точку").boundsInRoot.top,
            app.node("Записанные точки", clickable = false).boundsInRoot.top,
        )
        // Sorted plus distinct means the tops strictly increase: the order holds and no two
        // elements share a row.
        assertEquals(tops.sorted(), tops)
        assertEquals(tops.size, tops.distinct().size)
    }

    @Test
    @Config(shadows = [PlayerWithSpeed::class])
    fun withoutGoogleTheBundledClipsSpeakThePromptsAndTheReading() {
        val assets = RuntimeEnvironment.getApplication().assets
        // Maps each bundled clip's start offset to its file name, since the player receives only a
        // descriptor and an offset.
        val clips = assets.list("voice/ru")!!.associateBy { assets.openFd("voice/ru/$it").use(AssetFileDescriptor::getStartOffset) }
        val played = mutableListOf<String>()
        val given = mutableListOf<FileDescriptor>()
        // When the player is given a descriptor, its offset names the clip played; the descriptors
        // are kept so their closing can be checked later.
        DataSource.setFileDescriptorTransform { fd, offset -> given += fd; clips.getValue(offset).also { played += it.removeSuffix(".mp3") } }
        // Every clip reports a 10 ms duration, so each one ends quickly.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10, 0) }
        val app = startOnMeasure(google = false)
        app.click("Голосовой ввод")
        // One second of real time lets the first prompt play.
        app.runFor(1000)
        assertEquals(listOf("listen_left"), played)
        app.hear("минус два и пять")
        app.runFor(3000)
        // The reading is spoken clip by clip, as sign, digit, dot and digit, before the right-side
        // prompt.
        assertEquals(listOf("listen_left", "left", "minus", "digit_2", "dot", "digit_5", "listen_right"), played)
        // Each clip's descriptor is closed once the player has it.
        assertTrue(given.none(FileDescriptor::valid))
    }
}
