/*
 * Maps each SkuDetails to a PurchasableItem holding its sku and formatted price, in the same
 * order; a null list gives an empty list, and a null element throws.
 */
package lanmetix.apps.blueinc.billing

import com.android.billingclient.api.SkuDetails

object SkuDetailsHelper{
    fun getPurchasableItems(skuDetailsList : List<SkuDetails?>?): List<PurchasableItem>{
        if (skuDetailsList  == null) {
            return  ArrayList()
        }

        val purchasebleItems = ArrayList<PurchasableItem>()
        for(skuDetails in skuDetailsList){
            purchasebleItems.add(PurchasableItem(skuDetails!!.sku, skuDetails.price))
        }

        return purchasebleItems
    }
}
