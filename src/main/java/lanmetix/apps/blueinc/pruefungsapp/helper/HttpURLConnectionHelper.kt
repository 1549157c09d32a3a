package lanmetix.apps.blueinc.pruefungsapp.helper

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection

object HttpURLConnectionHelper {

  /**
   * returns the response of this connection as string
   * if something went wrong fallback value is returned
   */
  fun getResponseBodyAlwaysUseInNewThread(
    httpURLConnection: HttpURLConnection,
    fallBackValue: String?
  ): String? {
    try {
      // Reading responseCode sends the request. Any status other than 200, including other 2xx
      // codes, returns the fallback.
      val responseCode = httpURLConnection.responseCode
      if (responseCode != HttpURLConnection.HTTP_OK) {
        return fallBackValue
      }
      val `in` = BufferedReader(
        InputStreamReader(
          httpURLConnection.inputStream
        )
      )
      var inputLine: String?
      val response = StringBuffer()
      // Line breaks are dropped while the body is joined. use closes the reader also on an error.
      `in`.use {
        while (`in`.readLine().also { inputLine = it } != null) {
          response.append(inputLine)
        }
      }
      return response.toString()
    } catch (e: Exception) {
      e.printStackTrace()
      return fallBackValue
    }
  }

}
