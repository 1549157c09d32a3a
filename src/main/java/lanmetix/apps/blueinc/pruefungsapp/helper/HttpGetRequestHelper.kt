package lanmetix.apps.blueinc.pruefungsapp.helper

import android.util.Base64

import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset

object HttpGetRequestHelper {

  /**
   * just returns body string of a http GET request something like "[\"alex\", \"toph\", \"aang\"]" as string or null
   */
  fun getResponseBodyAlwaysUseInNewThread(url: String?): String? {
    return getResponseBodyAlwaysUseInNewThread(url, null)
  }

  /**
   * just returns body string of a http GET request something like "[\"alex\", \"toph\", \"aang\"]"
   * as string or null or fallBackValue when an Exceptio or a non 200 return code occurs
   */
  fun getResponseBodyAlwaysUseInNewThread(url: String?, fallBackValue: String?): String? {
    // Malformed URLs and connection errors both end in fallBackValue.
    try {
      val url = URL(url)
      val con = url.openConnection() as HttpURLConnection
      con.requestMethod = "GET"
      return HttpURLConnectionHelper.getResponseBodyAlwaysUseInNewThread(con, fallBackValue)
    } catch (e: java.lang.Exception) {
      e.printStackTrace()
      return fallBackValue
    }
  }

  fun getResponseBodyAlwaysUseInNewThread(
    url: String?,
    apiUser: String,
    apiPassword: String
  ): String? {
    return getResponseBodyAlwaysUseInNewThread(url, apiUser, apiPassword, null)
  }


  fun getResponseBodyAlwaysUseInNewThread(
    url: String?,
    apiUser: String,
    apiPassword: String,
    fallBackValue: String?
  ): String? {
    try {
      val url = URL(url)
      val con = url.openConnection() as HttpURLConnection
      // Basic auth: user and password are joined by a colon, UTF-8 encoded, and Base64 encoded
      // without line breaks. A wrapped value would break the header.
      val userpassword = "$apiUser:$apiPassword"
      con.setRequestProperty(
        "Authorization",
        "Basic " + Base64.encodeToString(userpassword.toByteArray(Charset.forName("UTF-8")), Base64.NO_WRAP)
      )

      con.requestMethod = "GET"
      return HttpURLConnectionHelper.getResponseBodyAlwaysUseInNewThread(con, fallBackValue)
    } catch (e: java.lang.Exception) {
      e.printStackTrace()
      return fallBackValue
    }
  }

}
