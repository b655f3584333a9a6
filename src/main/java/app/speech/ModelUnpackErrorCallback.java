package app.speech;

import java.io.IOException;

import kotlinx.coroutines.CancellableContinuation;

import org.vosk.android.StorageService;

public final class ModelUnpackErrorCallback implements StorageService.Callback<IOException> {
    public final VoskEngine engine;
    public final CancellableContinuation continuation;

    public ModelUnpackErrorCallback(VoskEngine voskEngine, CancellableContinuation cancellableContinuation) {
        super();
        this.engine = voskEngine;
        this.continuation = cancellableContinuation;
    }

    // Flags the failed unpack and resumes without a model
    @Override
    public final void onComplete(IOException result) {
        // The IOException is not passed on; callers only see a null model plus the unpackFailed flag.
        this.engine.unpackFailed = true;
        this.continuation.resumeWith(null);
    }
}
