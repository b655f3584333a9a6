/*
 * Keeps loader, callback and executor as public vals; once run, the shut-down pool rejects new
 * submissions but still finishes tasks already queued.
 */
package support

import callback.LoadCallback
import java.util.concurrent.ThreadPoolExecutor

/** The load run on [executor]'s thread for [loader]; the executor is shut down once it has run. */
class LoadTask(val loader: RepoLoader, val callback: LoadCallback, val executor: ThreadPoolExecutor) : Runnable {
  override fun run() {
    executor.shutdown()
  }
}
