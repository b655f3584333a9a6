/*
 * Ends a suspended playback wait by resuming its continuation with true when MediaPlayer reports
 * that playback completed.
 */
package app.speech;

import kotlinx.coroutines.CancellableContinuation;

import android.media.MediaPlayer;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final CancellableContinuation continuation;

    public PlaybackCompletionListener(CancellableContinuation cancellableContinuation) {
        super();
        this.continuation = cancellableContinuation;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        CancellableContinuation cancellableContinuation = this.continuation;
        // The isActive check skips a continuation that is already resumed or cancelled, for
        // instance after the error listener resumed it with false.
        if (cancellableContinuation.isActive()) {
            cancellableContinuation.resumeWith(Boolean.TRUE);
        }
    }
}
