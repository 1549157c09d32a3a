/*
 * Decides whether a topic may be opened: free topics are always open, and all others are open only
 * when the full version has been purchased.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

import android.app.Activity

import lanmetix.apps.blueinc.pruefungsapp.application.billing.BillingHelper
import lanmetix.apps.blueinc.pruefungsapp.questionData.QuestionDataService

import kotlin.jvm.JvmStatic

object IsTopicUnlockedHelper {

  @JvmStatic
  fun isTopicUnlocked(topicId: String?, activity: Activity): Boolean {
    val fullVersionBought = BillingHelper.isFullVersionPurchased(activity)
    val topicIsFree = topicIsFree(topicId, activity)
    // A null result, from a null id or a null chargeability answer, falls back to the purchase
    // state, just as a chargeable topic does.
    return if(topicIsFree == true) {
      true
    } else {
      fullVersionBought
    }
  }

  fun topicIsFree(topicId: String?, activity: Activity): Boolean? {
    if(topicId == null){
      return null
    } else{
      return QuestionDataService.isTopicChargeable(topicId, activity)?.not()
    }
  }

}
