/*
 * Holds the set of purchased SKU ids and the list of purchasable items in a process-wide
 * singleton, and mirrors both into the default shared preferences. Every mutator first runs the
 * one-time initialization, which loads the stored purchased set. It then changes the in-memory set
 * and writes the whole set back with apply(). Purchased ids live in the "purchasedItems" string
 * set. Purchasable items are turned into JSON by PurchasableItemHelper and stored under
 * "purchasableItems". Billing-library objects are converted through PurchaseHelper and
 * SkuDetailsHelper before they reach this store.
 */
package lanmetix.apps.blueinc.billing

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.preference.PreferenceManager
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

// Keeps the purchased and purchasable items and persists them in the shared preferences
object BillingDataManager {
    /**
     * Set only after the stored purchased set was loaded, so later calls skip the disk read and
     * keep the in-memory changes.
     */
    private var billingDataManagerInitialized = false

    private var mSharedPrefs: SharedPreferences? = null
    private var purchasedItems : MutableSet<String?>? = HashSet()

    private var purchasableItems: List<PurchasableItem>? = listOf()

    fun isItemPurchased(purchasableItemId: String?, context: Context): Boolean {
        initBillingDataManagerIfNeeded(context)

        return purchasedItems?.contains(purchasableItemId) ?: false
    }

    fun storePurchase(purchase : Purchase?, context: Context){
        addItemsToPurchasedItems(PurchaseHelper.getPurchasedItemIds(purchase), context)
    }

    fun storePurchases(purchases : List<Purchase>?, context: Context){
        addItemsToPurchasedItems(PurchaseHelper.getPurchasedItemIds(purchases), context)
    }

    /**
     * Replaces the whole set rather than merging: with {a, b} stored, passing {c} leaves {c}, and
     * passing null clears it.
     */
    fun updatePurchasedItems(newPurchasedItems : Set<String>?, context: Context){
        initBillingDataManagerIfNeeded(context)

        val definedPurchasedItems = newPurchasedItems ?: HashSet()

        // Copied into a new HashSet, so later changes to the caller's set do not alter this one.
        BillingDataManager.purchasedItems = HashSet(definedPurchasedItems)
        this.storePurchasedItemSet(context)
    }

    fun updatePurchasedItems(purchasedItems : List<Purchase>?, context: Context){
        updatePurchasedItems(PurchaseHelper.getPurchasedItemIds(purchasedItems), context)
    }

    /**
     * Merges ids into the current set, so stored {a} plus {b} gives {a, b}; the argument must not
     * be null, since !! throws on it.
     */
    fun addItemsToPurchasedItems(purchasableItemIds : Set<String>?, context: Context){
        // Loading has to happen before the merge, or the first load would replace the set and drop
        // these ids.
        initBillingDataManagerIfNeeded(context)
        purchasedItems?.addAll(purchasableItemIds!!)
        storePurchasedItemSet(context)
    }

    fun addItemToPurchasedItems(purchasedItemId : String?, context: Context){
        initBillingDataManagerIfNeeded(context)
        purchasedItems?.add(purchasedItemId)
        storePurchasedItemSet(context)
    }

    fun clearPurchasedItems(context: Context){
        initBillingDataManagerIfNeeded(context)

        purchasedItems?.clear()
        storePurchasedItemSet(context)
    }

    /**
     * Does not run the one-time initialization; it reads from storage only when the field is null.
     */
    fun getPurchasedItems(context: Context): Set<String?>?{
        if(purchasedItems == null){
            loadPurchasedItemSetFromStorage(context)
        }

        return purchasedItems
    }

    private fun initBillingDataManagerIfNeeded(context: Context) {
        // only load once
        if (this.billingDataManagerInitialized) {
            return
        }

        initSharedPreferencesManagerIfNeeded(context)

        loadPurchasedItemSetFromStorage(context)

        this.billingDataManagerInitialized = true
    }

    private fun initSharedPreferencesManagerIfNeeded(context: Context){
        if(mSharedPrefs != null){
            return
        }

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
    }

    private fun loadPurchasedItemSetFromStorage(context: Context) {
        initSharedPreferencesManagerIfNeeded(context)

        val storedPurchasedItemSet = mSharedPrefs?.getStringSet("purchasedItems", HashSet()) ?: null
        val definedStoredPurchasedItemSet = storedPurchasedItemSet ?: HashSet()
        // Copied into a fresh HashSet because the set returned by getStringSet must not be
        // modified, and the mutators change this one in place.
        purchasedItems = HashSet(definedStoredPurchasedItemSet)

        Log.v("Load_purchases", "Loaded ${purchasedItems?.size} purchased items")
    }

    /**
     * A no-op once initialized, but it makes sure mSharedPrefs exists and that the stored set was
     * loaded before it is overwritten.
     */
    private fun storePurchasedItemSet(context: Context){
        // We check that in all cases
        initBillingDataManagerIfNeeded(context)

        var sharedPrefsEditor = mSharedPrefs?.edit() ?: null

        sharedPrefsEditor?.putStringSet("purchasedItems", purchasedItems)
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        sharedPrefsEditor?.apply()
    }

    fun updatePurchasebleItemsBySkuDetailsList(skuDetailsList : List<SkuDetails>?, context: Context){
        updatePurchasableItems(SkuDetailsHelper.getPurchasableItems(skuDetailsList), context)
    }

    /**
     * Keeps the list in memory and replaces the stored JSON; a null list is stored as the JSON
     * text null.
     */
    fun updatePurchasableItems(newPurchasableItems : List<PurchasableItem>?, context: Context){
        initSharedPreferencesManagerIfNeeded(context)

        BillingDataManager.purchasableItems = newPurchasableItems
        val jsonOfPurchasableItems = PurchasableItemHelper.getPurchasableItemsAsJson(newPurchasableItems)

        var sharedPrefsEditor = mSharedPrefs?.edit() ?: null
        sharedPrefsEditor?.putString("purchasableItems", jsonOfPurchasableItems)
        sharedPrefsEditor?.apply()
    }

    private fun loadPurchasableItemsFromStorage(context: Context){
        initSharedPreferencesManagerIfNeeded(context)

        // A missing key yields an empty JSON array, which parses to an empty list.
        var jsonOfPurchasableItemsFromStorage = mSharedPrefs?.getString("purchasableItems", "[]") ?: "[]"
        BillingDataManager.purchasableItems = PurchasableItemHelper.getPurchasableItemsFromJson(jsonOfPurchasableItemsFromStorage, emptyList())

        Log.v("Load_purchasable_items", "Loaded ${purchasableItems?.size} purchasable items")
    }
}
