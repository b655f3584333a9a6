/*
 * Holds the state of VoicePrompter.speakWords between suspensions: prompter, word list, current
 * word, index, size, label and last result. invokeSuspend records the result, sets the label's
 * sign bit and calls speakWords again.
 */
package app.speech;

import app.input.VoicePrompter;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProcessContinuation extends ContinuationImpl {
    public VoicePrompter prompter;
    public List words;
    public String word;
    public int index;
    public int size;
    public Object result;
    public int label;
    public final VoicePrompter owner;

    public ProcessContinuation(VoicePrompter voicePrompter, Continuation continuation) {
        super(continuation);
        this.owner = voicePrompter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The null argument is not used on resumption, because the word list and position are read
        // back from this object.
        return this.owner.speakWords(null, this);
    }
}
