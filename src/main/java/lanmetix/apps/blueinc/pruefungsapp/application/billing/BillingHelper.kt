/*
 * Ties billing to one pro-version item: its name from MySettings is both the only purchasable id
 * offered and the item whose purchase state is checked.
 */
package lanmetix.apps.blueinc.pruefungsapp.application.billing

import android.content.Context

import lanmetix.apps.blueinc.billing.BillingDataManager
import lanmetix.apps.blueinc.pruefungsapp.application.settings.MySettings

object BillingHelper {

    fun isFullVersionPurchased(context: Context): Boolean {
        return BillingDataManager.isItemPurchased(MySettings.proVersionName, context)
    }

    fun getPurchasableItemIds(): List<String> {
        return listOf(MySettings.proVersionName)
    }

}
