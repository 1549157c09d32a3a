/*
 * Reads a text file from the app's assets into one string, joining its lines without line breaks;
 * any failure, including a null context or file name, is caught and yields an empty string.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

import java.io.BufferedReader
import java.io.InputStreamReader

import android.content.Context

object FileReadingHelper {

  fun getFileAsString(fileName: String?, context: Context?): String {
    return try {
      val `is` = context?.assets?.open(fileName!!)
      val reader = BufferedReader(InputStreamReader(`is`))
      val sb = StringBuilder()
      var line: String? = null
      while (reader.readLine().also { line = it } != null) {
        sb.append(line)
      }
      reader.close()
      sb.toString()
    } catch (e: Exception) {
      e.printStackTrace()
      ""
    }
  }

}
