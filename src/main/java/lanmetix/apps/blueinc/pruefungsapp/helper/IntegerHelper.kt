/*
 * Parses and rounds integers, turning failures into null or a caller-chosen fallback.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

import kotlin.jvm.JvmStatic

object IntegerHelper {

  fun getIntegerFromString(string: String?): Int? {
    var toReturn: Int? = null
    try {
      // valueOf throws NumberFormatException for null or for text such as "1.5" or " 7", and the
      // empty catch then leaves null.
      toReturn = Integer.valueOf(string)
    } catch (e: java.lang.Exception) {
    }
    return toReturn
  }

  @JvmStatic
  fun getIntegerFromString(string: String?, fallbackValue: Int): Int {
    return try {
      Integer.valueOf(string)
    }catch (e: Exception){
      e.printStackTrace()
      fallbackValue
    }
  }

  fun getIntFromStringNeverNull(string: String?, fallbackValue: Int): Int {
    // Both a null string and unparsable text end in the fallback.
    return getIntFromString(string, fallbackValue) ?: fallbackValue
  }

  fun getIntFromString(string: String?, fallbackValue: Int?): Int? {
    if (string == null) {
      return fallbackValue
    }
    return try {
      Integer.valueOf(string) ?: fallbackValue
    } catch (e: Exception) {
      e.printStackTrace()
      fallbackValue
    }
  }

  /**
   * if something went wrong null is returned
   */
  fun getRoundedInt(doubleInput: Double?): Int? {
    return getRoundedInt(doubleInput, null)
  }

  fun getRoundedInt(doubleInput: Double?, fallbackValue: Int?): Int? {
    return try {
      // A null input throws at !! and returns the fallback; otherwise half rounds up, so 2.5 gives
      // 3 and -2.5 gives -2.
      Math.round(doubleInput!!).toInt()
    } catch (e: java.lang.Exception) {
      e.printStackTrace()
      fallbackValue
    }
  }

  /**
   * 1.2 gives 2.19 and truncates to 2, while fractions below 0.01 are dropped, so 1.005 gives 1.
   */
  fun roundUpToInt(double : Double) = (double + 0.99).toInt()

}
