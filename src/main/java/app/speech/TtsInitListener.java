/*
 * Finishes TextToSpeech setup when the engine reports SUCCESS, and does nothing for any other
 * status. It picks a language, sets initDone, applies speech audio attributes, attaches the
 * engine's progress listener and finally sets ttsReady.
 */
package app.speech;

import android.media.AudioAttributes;
import android.speech.tts.TextToSpeech;

import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import java.util.Arrays;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final TtsEngine owner;

    public TtsInitListener(TtsEngine ttsEngine) {
        super();
        this.owner = ttsEngine;
    }

    @Override
    public final void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            TtsEngine ttsEngine = this.owner;
            AtomicBoolean atomicBoolean = ttsEngine.initDone;
            // Candidates are tried in this order: ru_RU, plain ru, then the device default, and
            // the first one the engine can speak is used.
            Iterator iterator = Arrays.asList(new Locale[]{new Locale("ru", "RU"), new Locale("ru"), Locale.getDefault()}).iterator();
            TextToSpeech tts;
            // Uses the first available locale, else falls back to ru_RU
            while (true) {
                boolean hasNext = iterator.hasNext();
                tts = ttsEngine.tts;
                if (!hasNext) {
                    tts.setLanguage(new Locale("ru", "RU"));
                    break;
                }
                Locale locale = (Locale) iterator.next();
                int iIsLanguageAvailable = tts.isLanguageAvailable(locale);
                // These three codes are non-negative and mean the language is usable. Missing data
                // and unsupported results are negative and move on to the next locale.
                if (iIsLanguageAvailable == TextToSpeech.LANG_AVAILABLE
                        || iIsLanguageAvailable == TextToSpeech.LANG_COUNTRY_AVAILABLE
                        || iIsLanguageAvailable == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {
                    tts.setLanguage(locale);
                    break;
                }
            }
            atomicBoolean.set(true);
            tts.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            tts.setOnUtteranceProgressListener(ttsEngine.progressListener);
            // ttsReady is set last, after the progress listener is attached, so code that sees it
            // true also gets completion callbacks.
            ttsEngine.ttsReady.set(true);
        }
    }
}
