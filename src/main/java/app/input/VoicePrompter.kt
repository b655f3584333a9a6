/*
 * Speaks text aloud by turning it into a sequence of bundled mp3 asset names and playing them one
 * after another. speakWords parses the text and checks that each asset exists. It then plays each
 * clip on the main dispatcher, waits for it to finish and pauses briefly between clips. Parsing
 * first looks up the whole phrase in VoiceCommands.commandTable. If that fails, it splits the text
 * on commas and on dots followed by whitespace, and then looks up each phrase or converts its
 * words to direction, minus and digit clips. Only one MediaPlayer is held at a time.
 */
package app.input

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import app.speech.VoiceCommands
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.util.Locale

class VoicePrompter(
    context: Context,
) {
    /**
     * Keeping the application context means the prompter never holds a shorter-lived context.
     */
    internal val context: Context = context.applicationContext

    /**
     * playSound sets this and stopPlayback clears it, so only the latest player is kept.
     */
    internal var currentMediaPlayer: MediaPlayer? = null

    suspend fun speakWords(text: String): Boolean {
        val soundFiles = parseSoundFiles(text)
        // Blank text, or text that yields no clips, returns false before any audio settings
        // change.
        if (soundFiles.isEmpty()) return false

        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.mode = AudioManager.MODE_NORMAL
        audioManager.isSpeakerphoneOn = true

        for (i in soundFiles.indices) {
            val soundFile = soundFiles[i]
            val assetPath = "voice/ru/$soundFile.mp3"

            // Opening and closing a descriptor only checks that the asset is present. A missing
            // asset ends the whole utterance with false, even if some clips have already played.
            val exists = try {
                context.assets.openFd(assetPath).close()
                true
            } catch (_: Throwable) {
                false
            }

            if (!exists) return false

            // Digits play at double speed
            val speed = if (soundFile.startsWith("digit_")) 2.0f else 1.0f

            // The player is created and started on the main thread, and this call suspends until
            // the clip completes or fails.
            val played = withContext(Dispatchers.Main) {
                playSound(assetPath, speed)
            }
            if (!played) return false

            // Short pause between digits, dots and minus signs, longer one otherwise
            val isSpecial = soundFile.startsWith("digit_") || soundFile == "dot" || soundFile == "minus"
            if (i < soundFiles.lastIndex) {
                val nextFile = soundFiles[i + 1]
                val nextIsSpecial = nextFile.startsWith("digit_") || nextFile == "dot" || nextFile == "minus"
                // Example: in "12", the gap from digit_1 to digit_2 is 15 ms, while the gap
                // between "left" and digit_3 is 50 ms.
                val pauseTime = if ((isSpecial && nextIsSpecial)) 15L else 50L
                delay(pauseTime)
            }
        }

        return true
    }

    // Turns the spoken text into sound asset names: known commands come from the table,
    // other words become "left", "right", "minus" or single digits
    private fun parseSoundFiles(text: String): List<String> {
        val commandTable = VoiceCommands.commandTable
        val normalized = text.trim().lowercase(Locale.ROOT)
            .replace('\u0451', '\u0435')
            .replace(Regex("\\s+"), " ")
            .trim('.', ',', ' ')
        if (normalized.isBlank()) return emptyList()

        commandTable[normalized]?.let { return it }

        val result = ArrayList<String>()
        val phrases = ArrayList<String>()
        for (part in normalized.split(Regex("\\s*,\\s*"))) {
            // Splitting only on a dot followed by whitespace keeps decimals whole. For example,
            // "left, 1.5. minus 2" gives the phrases "left", "1.5" and "minus 2".
            if (Regex("\\.\\s+").containsMatchIn(part)) {
                phrases.addAll(part.split(Regex("\\.\\s+")))
                continue
            }
            phrases.add(part)
        }

        for (phrase in phrases.filter { it.isNotBlank() }) {
            val key = phrase.trim().trim('.', ',')
            if (key.isBlank()) continue
            if (commandTable.containsKey(key)) {
                result.addAll(commandTable.getValue(key))
                continue
            }
            val keyFiles = commandTable[key] ?: wordsToSoundFiles(key)
            result.addAll(keyFiles)
        }
        return result
    }

    private fun wordsToSoundFiles(phrase: String): List<String> {
        val files = ArrayList<String>()
        for (word in phrase.split(Regex("\\s+")).filter { it.isNotBlank() }) {
            // Three fixed words map to named clips, and every other word is read as a number.
            when (word) {
                "\u043f\u0440\u0430\u0432\u043e" -> files.add("right")
                "\u043c\u0438\u043d\u0443\u0441" -> files.add("minus")
                "\u043b\u0435\u0432\u043e" -> files.add("left")
                else -> files.addAll(numberToSoundFiles(word))
            }
        }
        return files
    }

    // Numbers are read digit by digit, a decimal point becomes "dot"
    private fun numberToSoundFiles(word: String): List<String> {
        // Example: "3.14" gives digit_3, dot, digit_1, digit_4, while "5." gives only digit_5.
        // Non-digit characters are dropped, so a word without digits adds nothing.
        if (word.contains('.')) {
            val parts = word.split('.', limit = 2)
            val files = ArrayList<String>()
            for (ch in parts[0]) {
                if (ch.isDigit()) files.add("digit_$ch")
            }
            if (parts.size == 2 && parts[1].isNotEmpty()) {
                files.add("dot")
                for (ch in parts[1]) {
                    if (ch.isDigit()) files.add("digit_$ch")
                }
            }
            return files
        }
        return word.filter { it.isDigit() }.map { "digit_$it" }
    }

    /**
     * Returns true only when the completion listener fires. Failures in opening, preparing or
     * starting the clip return false through the catch.
     */
    private suspend fun playSound(assetPath: String, speed: Float): Boolean {
        // Остановка предыдущего плеера если он ещё играет
        stopPlayback()

        return try {
            val assetFileDescriptor = context.assets.openFd(assetPath)
            val completionDeferred = kotlinx.coroutines.CompletableDeferred<Boolean>()

            currentMediaPlayer = MediaPlayer().apply {
                // The player keeps its own reference, so the descriptor is closed once the source
                // is set or has failed.
                assetFileDescriptor.use {
                    setDataSource(
                        assetFileDescriptor.fileDescriptor,
                        assetFileDescriptor.startOffset,
                        assetFileDescriptor.length
                    )
                }
                prepare()

                // Установка скорости воспроизведения (защита от ошибки на старых API)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Playback speed is set through playbackParams from API 23 onward, and older
                    // devices play at normal speed.
                    playbackParams = playbackParams.setSpeed(speed)
                }

                setOnCompletionListener {
                    completionDeferred.complete(true)
                }
                // Resolves the same wait, as a failed playback, so await cannot hang. Returning
                // true marks the error as handled.
                setOnErrorListener { _, _, _ ->
                    completionDeferred.complete(false)
                    true
                }

                start()
            }

            // Ждём завершения воспроизведения
            completionDeferred.await()
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * Errors from stopping or releasing a player are swallowed, and the reference is always
     * cleared so the next clip gets a new player.
     */
    fun stopPlayback() {
        try {
            currentMediaPlayer?.stop()
            currentMediaPlayer?.release()
        } catch (_: Throwable) { }
        currentMediaPlayer = null
    }
}
