/*
 * Extracts the SKU ids of completed purchases, either from a single purchase or merged across a
 * list.
 */
package lanmetix.apps.blueinc.billing

import com.android.billingclient.api.Purchase

object PurchaseHelper{
    fun getPurchasedItemIds(purchase : Purchase?): Set<String>{
        if (purchase == null) {
            return HashSet()
        }

        // Only completed purchases count as owned, pending ones are not yet paid
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            return HashSet()
        }

        val purchasedItem = purchase
        return HashSet(purchasedItem.skus)
    }

    /**
     * Unions the ids: a PURCHASED purchase with a and b plus a pending one with c gives {a, b};
     * null entries add nothing.
     */
    fun getPurchasedItemIds(purchases : List<Purchase?>?): Set<String>{
        if (purchases == null) {
            return HashSet()
        }

        val purchasedItems = HashSet<String>()
        for(purchase in purchases){
            val currentPurchasedItemIds = getPurchasedItemIds(purchase)
            purchasedItems.addAll(currentPurchasedItemIds)
        }

        return purchasedItems
    }
}
