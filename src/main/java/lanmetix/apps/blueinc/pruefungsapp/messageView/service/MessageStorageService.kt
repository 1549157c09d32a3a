/*
 * Persists all messages as one Gson JSON array under the key "MESSAGES" via DataManager. Saving
 * reads the whole list, inserts the new message at index 0 so the newest comes first, and writes
 * everything back. Reading returns the caller's fallback list whenever nothing is stored or
 * parsing fails.
 */
package lanmetix.apps.blueinc.pruefungsapp.messageView.service

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import lanmetix.apps.blueinc.pruefungsapp.application.data.DataManager
import lanmetix.apps.blueinc.pruefungsapp.messageView.data.MessageData

object MessageStorageService {

    const val MESSAGES_STORING_KEY = "MESSAGES"

    fun saveMessage(messageData: MessageData, context: Context) {
        // A fresh list as fallback means the first save starts from an empty list.
        val savedMessages = getStoredMessages(context, ArrayList())
        savedMessages.add(0, messageData)

        storeMessages(savedMessages, context)
    }

    private fun storeMessages(listOfMessages: MutableList<MessageData>, context: Context) {
        val listOfMessagesJson = getListOfMessagesJson(listOfMessages)
        storeMessages(listOfMessagesJson, context)
    }

    /**
     * Returns null when serialization throws; that null is still passed on to DataManager.
     */
    private fun getListOfMessagesJson(listOfMessages: MutableList<MessageData>): String? {
        return try {
            val gson = Gson()
            gson.toJson(listOfMessages)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun storeMessages(listOfMessagesJson: String?, context: Context) {
        DataManager.storeString(MESSAGES_STORING_KEY, listOfMessagesJson, context)
    }

    fun getStoredMessages(context: Context, fallbackValue: MutableList<MessageData>) : MutableList<MessageData> {
        val storedListOfMessagesJson = getStoredMessagesJson(context)
        return getListOfMessagesFromJson(storedListOfMessagesJson, fallbackValue)
    }

    private fun getStoredMessagesJson(context: Context): String? {
        return DataManager.getStoredString(MESSAGES_STORING_KEY, null, context)
    }

    private fun getListOfMessagesFromJson(storedListOfMessagesJson: String?, fallbackValue: MutableList<MessageData>): MutableList<MessageData> {
        try {
            val gson = Gson()
            // The TypeToken keeps the generic element type, so Gson builds MessageData objects
            // rather than untyped maps.
            val listType = object : TypeToken<List<MessageData>>() {}.type
            // Gson returns null for null input, which also falls through to the fallback.
            return gson.fromJson<MutableList<MessageData>>(storedListOfMessagesJson, listType) ?: return fallbackValue
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return fallbackValue
    }

    fun deleteStoredMessages(context: Context) {
        // Writes an empty string rather than removing the key; Gson parses it to null, so later
        // reads return the fallback.
        storeMessages("", context)
    }
}
