/*
 * Ends a suspended playback wait with false when MediaPlayer reports an error, resuming only while
 * the continuation is still active.
 */
package app.speech;

import kotlinx.coroutines.CancellableContinuation;

import android.media.MediaPlayer;

public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    public final CancellableContinuation continuation;

    public PlaybackErrorListener(CancellableContinuation cancellableContinuation) {
        super();
        this.continuation = cancellableContinuation;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        CancellableContinuation cancellableContinuation = this.continuation;
        if (cancellableContinuation.isActive()) {
            cancellableContinuation.resumeWith(Boolean.FALSE);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call its
        // completion listener.
        return true;
    }
}
