/*
 * Receives the unpacked Vosk model from StorageService, stores it on the engine and resumes the
 * waiting coroutine with it.
 */
package app.speech;

import kotlinx.coroutines.CancellableContinuation;

import org.vosk.Model;
import org.vosk.android.StorageService;

public final class ModelUnpackCallback implements StorageService.Callback<Model> {
    public final VoskEngine engine;
    public final CancellableContinuation continuation;

    public ModelUnpackCallback(VoskEngine voskEngine, CancellableContinuation cancellableContinuation) {
        super();
        this.engine = voskEngine;
        this.continuation = cancellableContinuation;
    }

    @Override
    public final void onComplete(Model result) {
        // The model is stored before resuming, so code that runs after resumption already finds it
        // on the engine.
        this.engine.model = result;
        this.continuation.resumeWith(result);
    }
}
