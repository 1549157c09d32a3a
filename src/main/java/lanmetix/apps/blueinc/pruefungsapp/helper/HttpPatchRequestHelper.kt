/*
 * Sends authenticated PATCH requests with OkHttp, carrying either form-encoded parameters or a
 * plain-text body, and returns only the HTTP status code. Both public overloads build a body and
 * pass it to the private overload, which creates a new client for each call. The client sends no
 * credentials up front: its authenticator adds a Basic Authorization header only after the server
 * answers with an authentication challenge. The call runs synchronously on the calling thread, and
 * network errors propagate as IOException.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

import java.io.IOException
import java.net.URISyntaxException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException

import okhttp3.Credentials
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

object HttpPatchRequestHelper {

  @Throws(
    URISyntaxException::class,
    IOException::class,
    KeyManagementException::class,
    KeyStoreException::class,
    NoSuchAlgorithmException::class,
    NoSuchProviderException::class
  )
  fun doPatchRequest(
    url: String,
    parameters: Map<String?, String?>,
    apiUser: String,
    apiPassword: String,
  ): Int {
    // The form body is never null, so this path always sends a PATCH, even with an empty map.
    val requestBody: RequestBody? = createFormBody(parameters)
    return doPatchRequest(requestBody, url, apiUser, apiPassword)
  }

  @Throws(
    URISyntaxException::class,
    IOException::class,
    KeyManagementException::class,
    KeyStoreException::class,
    NoSuchAlgorithmException::class,
    NoSuchProviderException::class
  )
  fun doPatchRequest(
    url: String,
    rawBodyText: String?,
    apiUser: String,
    apiPassword: String,
  ): Int {
    // A null text gives a null body, which leads the private overload to send a GET.
    val requestBody: RequestBody? = createRawBody(rawBodyText)
    return doPatchRequest(requestBody, url, apiUser, apiPassword)
  }

  @Throws(
    IOException::class,
    KeyManagementException::class,
    KeyStoreException::class,
    NoSuchAlgorithmException::class,
    NoSuchProviderException::class
  )
  private fun doPatchRequest(
    requestBody: RequestBody?,
    url: String,
    apiUser: String,
    apiPassword: String,
  ): Int {
    val client: OkHttpClient = getAuthenticatedClient(apiUser, apiPassword)

    val request: Request = Request.Builder()
      .url(url)
      .apply {
        // Without a body, patch is never called and the builder keeps its default GET method.
        requestBody?.let {
          patch(it)
        }
      }
      .build()

    // execute blocks until the response headers arrive, so this must not run on the main thread.
    val response: Response = client.newCall(request).execute()

    // Closing the response releases its body and connection.
    return response.use { it.code }
  }

  @Throws(
    KeyManagementException::class,
    KeyStoreException::class,
    NoSuchAlgorithmException::class,
    NoSuchProviderException::class
  )
  private fun getAuthenticatedClient(apiUser: String, apiPassword: String): OkHttpClient {
    return OkHttpClient.Builder()
      .authenticator { _, response ->
        val credential: String = Credentials.basic(apiUser, apiPassword)
        // OkHttp calls this on a 401 response, and the retried request repeats the original
        // request with the Basic credentials added.
        response.request.newBuilder().header("Authorization", credential).build()
      }.build()
  }

  /**
   * creates a request body with the plain text as payload
   */
  private fun createRawBody(rawBodyText: String?): RequestBody? {
    return if(rawBodyText != null) {
      // The charset in the media type makes OkHttp encode the text as UTF-8.
      rawBodyText.toRequestBody(
        "text/plain;charset=utf-8".toMediaType()
      )
    } else {
      null
    }
  }

  /**
   * creates a request body with the parameter map as form data payload
   */
  private fun createFormBody(parameters: Map<String?, String?>?): FormBody {
    val builder: FormBody.Builder = FormBody.Builder()
    // A null map counts as empty, and entries with a null key or value are skipped, so
    // {"a":"1","b":null} sends only a=1.
    for ((key, value) in parameters ?: mapOf()) {
      if(key != null && value != null) {
        builder.add(key, value)
      }
    }
    return builder.build()
  }

}
