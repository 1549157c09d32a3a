/*
 * Parses floats leniently and rounds them upward.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

object FloatHelper {

  fun getFloatFromString(string: String?): Float? {
    return string?.toFloatOrNull()
  }

  /**
   * 2.3 becomes 3.29 and truncates to 3, while 2.0 becomes 2.99 and stays 2.
   */
  fun roundUpToInt(value : Float) = (value + 0.99f).toInt()

}
