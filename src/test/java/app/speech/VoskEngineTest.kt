/*
 * Covers how VoskEngine extracts text from recognizer JSON, and what the fallback engine does when
 * neither recognizer can be used.
 */
package app.speech

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VoskEngineTest {
    @Test
    fun normalizeTextDropsUnknownWordsAndExtraSpaces() {
        // Only the text field counts: [unk] tokens are removed, runs of spaces collapse and the
        // ends are trimmed.
        assertEquals("два и пять", VoskEngine.normalizeText("{\"text\":\" два [unk]  и пять \"}"))
        // Null, a partial-only result and plain non-JSON text all normalize to an empty string.
        assertEquals("", VoskEngine.normalizeText(null))
        assertEquals("", VoskEngine.normalizeText("{\"partial\":\"два\"}"))
        assertEquals("", VoskEngine.normalizeText("два"))
    }

    @Test
    fun withoutModelOrSystemRecognizerNothingIsHeard() {
        val vosk = VoskEngine(RuntimeEnvironment.getApplication())
        // Vosk is unavailable here and SystemSpeechEngine gets null, so the fallback has nothing
        // to run.
        val engine = FallbackSpeechEngine(SystemSpeechEngine(null), vosk)

        assertFalse(vosk.isAvailable())
        assertFalse(engine.isAvailable())
        // VOSK stays the preferred choice even though it is unavailable.
        assertEquals(RecognizerEngine.VOSK, engine.preferredEngine)
        // awaitResult must return null rather than stay suspended, or runBlocking would hang the
        // test.
        assertNull(runBlocking { engine.awaitResult { true } })
    }
}
