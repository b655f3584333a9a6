package app.speech;

import functions.ComposeNodeFactory;

import continuations.Continuation;

/**
 * Recognition contract; awaitResult suspends with a retry predicate and a continuation.
 */
public interface SpeechEngine {
    String getLastResult();

    boolean isAvailable();

    Object awaitResult(ComposeNodeFactory shouldRetry, Continuation continuation);

    void cancel();
}
