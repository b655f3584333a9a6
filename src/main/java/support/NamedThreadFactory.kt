/*
 * Every thread it creates gets the same name and wraps the given runnable unchanged.
 */
package support

import java.util.concurrent.ThreadFactory

/** Makes threads that carry [name]. */
class NamedThreadFactory(val name: String) : ThreadFactory {
  override fun newThread(runnable: Runnable): Thread = Thread(runnable, name)
}
