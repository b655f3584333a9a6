/*
 * A callback interface: data may be null, and neither method returns anything to the caller.
 */
package profile

import java.io.Serializable

/** Told the result code of a profile install, and when the profile is compressed. */
interface InstallCallback {
  fun onInstallResult(code: Int, data: Serializable?)

  fun logCompressedProfile()
}
