/*
 * One Function1 type serves as three callbacks, picked by kind. Kind 0 stops playback on a
 * VoicePrompter target. Kind 1 resumes a continuation target with a Boolean. Any other kind clears
 * a TtsEngine's pending listener and stops its speech. The target's type must match the kind, or
 * the cast throws ClassCastException.
 */
package app.speech;

import app.input.VoicePrompter;

import kotlinx.coroutines.CancellableContinuation;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class ResultHandler implements Function1<Object, Unit> {
    public final int kind;
    public final Object target;

    public ResultHandler(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final Unit invoke(Object x) {
        switch (this.kind) {
            case 0: {
                Throwable error = (Throwable) x;
                ((VoicePrompter) this.target).stopPlayback();
                return Unit.INSTANCE;
            }
            case 1: {
                Boolean value = (Boolean) x;
                // getClass() throws NullPointerException on a null value before the resume is
                // tried.
                value.getClass();
                ((CancellableContinuation) this.target).resumeWith(value);
                return Unit.INSTANCE;
            }
            default: {
                Throwable error = (Throwable) x;
                TtsEngine ttsEngine = (TtsEngine) this.target;
                ttsEngine.listener = null;
                ttsEngine.tts.stop();
                return Unit.INSTANCE;
            }
        }
    }
}
