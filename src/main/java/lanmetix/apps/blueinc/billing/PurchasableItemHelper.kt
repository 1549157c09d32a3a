/*
 * Converts purchasable items into id sets, and into and out of JSON with Gson, so they can be
 * persisted as text.
 */
package lanmetix.apps.blueinc.billing

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object PurchasableItemHelper{
    /**
     * A null list gives an empty set, but a single null element makes the whole result null;
     * duplicate skus collapse, so two items with sku a give {a}.
     */
    fun getPurchasableItemIds(purchasableItems : List<PurchasableItem?>?): Set<String>?{
        if (purchasableItems == null) {
            return HashSet()
        }

        val purchasableItemIds = HashSet<String>()
        for(purchasableItem in purchasableItems){
            // Return NULL if instead of a purchasableItem a NULL is found
            if(purchasableItem == null){
                return null
            }
            purchasableItemIds.add(purchasableItem.sku)
        }

        return purchasableItemIds
    }

    fun getPurchasableItemsAsJson(purchasableItems: List<PurchasableItem>?): String{
        return Gson().toJson(purchasableItems)
    }

    fun getPurchasableItemsFromJson(jsonOfPurchasableItems: String, defaultResponse: List<PurchasableItem>?): List<PurchasableItem>? {
        try{
            // The TypeToken keeps the element type that erasure would lose; the text null parses
            // to null and yields the default, and malformed JSON is caught and also yields it.
            return Gson().fromJson(
                jsonOfPurchasableItems,
                object : TypeToken<List<PurchasableItem>>() {}.type) ?: defaultResponse
        } catch (e: Exception) {
            e.printStackTrace()
            return defaultResponse
        }
    }
}
