/*
 * Reads the stored message list through MessageStorageService, returning the given fallback when
 * nothing readable is stored.
 */
package lanmetix.apps.blueinc.pruefungsapp.messageView.service

import android.app.Activity
import lanmetix.apps.blueinc.pruefungsapp.messageView.data.MessageData

object MessageService {

    fun getMessages(activity: Activity, fallbackValue: MutableList<MessageData>) : MutableList<MessageData> {
        // get stored message json
        return MessageStorageService.getStoredMessages(activity, fallbackValue)
    }
}
