/*
 * Converts between JSON text and string lists, integer lists or an AppConfig with Gson, building a
 * new Gson instance on each call. The reading methods catch both exceptions and OutOfMemoryError,
 * log the offending input and return the caller's default. Gson returns null for null or empty
 * JSON, so each reader handles that case differently. The string-list writer has no catch, so its
 * errors reach the caller.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import lanmetix.apps.blueinc.pruefungsapp.application.config.dataClasses.AppConfig

object GsonHelper {

  fun getListOfStringsFromJson(
          jsonOfStringList: String?,
          defaultResponse: List<String>?
  ): List<String>? {
    try {
      val gson = Gson()
      // The anonymous TypeToken subclass keeps the generic element type at runtime, which a plain
      // List class literal would lose to erasure.
      val listType = object : TypeToken<List<String>?>() {}.type
      // A null or empty input string makes fromJson return null, and that null is returned as is
      // rather than the default.
      return gson.fromJson(jsonOfStringList, listType)
    } catch (e: Exception) {
      e.printStackTrace()
      Log.v("GsonHelper", "failed to get list of strings from json $jsonOfStringList")
    } catch (e: OutOfMemoryError) {
      e.printStackTrace()
      Log.v(
              "GsonHelper",
              "failed to load list of feeds from storage due to out of memory exception"
      )
    }
    return defaultResponse
  }

  fun getJsonOfListOfStrings(
          listOfStrings: List<String>?
  ): String {
      val gson = Gson()
      val listType = object : TypeToken<List<String>?>() {}.type
      return gson.toJson(listOfStrings, listType)
  }

  fun getListOfIntegerFromJson(
      jsonOfIntegerList: String?,
      defaultResponse: List<Int>
  ): List<Int> {
    try {
      val gson = Gson()
      val listType = object : TypeToken<List<Int>?>() {}.type
      val listFromJson = gson.fromJson<List<Int>>(jsonOfIntegerList, listType)
      // For null or empty input fromJson gives null, so reading size throws a NullPointerException
      // that the catch below turns into the default list.
      Log.v("gson", "${listFromJson.size}")
      return listFromJson
    } catch (e: Exception) {
      e.printStackTrace()
      Log.v("GsonHelper", "failed to get list of feed data from json $jsonOfIntegerList")
    } catch (e: OutOfMemoryError) {
      e.printStackTrace()
      Log.v(
          "GsonHelper",
          "failed to load list of feeds from storage due to out of memory exception"
      )
    }
    return defaultResponse
  }

  fun getListOfIntegerAsJson(
      listOfIntegers: List<Int>,
      defaultResponse: String?
  ): String? {
    try {
      val gson = Gson()
      val listType = object : TypeToken<List<Int>?>() {}.type
      val jsonFromListOfInts = gson.toJson(listOfIntegers, listType)
      Log.v("gson", "${jsonFromListOfInts}")
      return jsonFromListOfInts
    } catch (e: Exception) {
      e.printStackTrace()
      Log.v("GsonHelper", "failed to get list of feed data from json $listOfIntegers")
    } catch (e: OutOfMemoryError) {
      e.printStackTrace()
      Log.v(
              "GsonHelper",
              "failed to load list of feeds from storage due to out of memory exception"
      )
    }
    return defaultResponse
  }

  fun getAppConfigFromJson(jsonOfStringList: String, fallbackResponse: AppConfig): AppConfig {
    val appConfig: AppConfig?
    try {
      val gson = Gson()
      appConfig =  gson.fromJson(jsonOfStringList, AppConfig::class.java)
    } catch (e: Exception) {
      e.printStackTrace()
      Log.v("GsonHelper", "failed to get appConfig from json $jsonOfStringList")
      return fallbackResponse
    } catch (e: OutOfMemoryError) {
      e.printStackTrace()
      Log.v(
          "GsonHelper",
          "failed to load appConfig from storage due to out of memory exception"
      )
      return fallbackResponse
    }
    // Covers the case where fromJson returns null for null or empty JSON without throwing.
    return appConfig ?: fallbackResponse
  }

}
