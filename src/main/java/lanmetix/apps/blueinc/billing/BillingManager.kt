/*
 * Wraps one BillingClient for in-app products. Construction connects it, and once setup succeeds
 * it asks for details of the given SKUs and for the purchases already owned, handing both to the
 * caller's listeners. New purchases from the purchase flow reach the PurchasesUpdatedListener
 * passed in. Callers then pass each purchase to acknowledgePurchase, or consume it by token with
 * consumeItem when it should be buyable again. All calls are asynchronous and return before their
 * result is known.
 */
package lanmetix.apps.blueinc.billing

import android.app.Activity
import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.SkuType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

/**
 * The activity and PurchasesUpdatedListener must be non-null at construction, and the other
 * listeners and the id list must be non-null once setup succeeds; a null at either point throws
 * through !!.
 */
class BillingManager(purchasesUpdatedListener: PurchasesUpdatedListener?,
                     skuDetailsResponseListener: SkuDetailsResponseListener?,
                     purchasesResponseListener: PurchasesResponseListener?,
                     purchasableItemIds: List<String>?,
                     activity: Activity?) {
    val billingClient : BillingClient

    init {
        billingClient = BillingClient.newBuilder(activity!!)
            .enablePendingPurchases()
            .setListener(purchasesUpdatedListener!!)
            .build()

        // Start the setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // On any non-OK code nothing is queried, so the details and purchases listeners
                // are never called for this client.
                if (billingResult.responseCode != BillingResponseCode.OK) {
                    Log.d("BillingManager", "Failed to setup billing service!")
                    return
                }

                Log.d("BillingManager", "Billing service setup finished!")
                val params = SkuDetailsParams.newBuilder()

                // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
                params.setSkusList(purchasableItemIds!!).setType(SkuType.INAPP) // SkuType.SUB for subscription
                // Both queries run only inside the successful setup callback, because the client
                // cannot serve requests before the connection is ready.
                billingClient.querySkuDetailsAsync(params.build(),
                    skuDetailsResponseListener!!)

                // query currently purchased items
                billingClient.queryPurchasesAsync(SkuType.INAPP, purchasesResponseListener!!)
            }

            override fun onBillingServiceDisconnected() {
                // TODO We should probably implement a retry policy here
                Log.d("BillingManager", "Billing service disconnected!")
            }
        })
    }

    fun purchaseItem(purchasableItemId: String, activity : Activity?){
        purchaseItems(listOf(purchasableItemId), activity)
    }

    /**
     * Queries the SKU details again because the purchase flow takes SkuDetails objects, not bare
     * ids.
     */
    fun purchaseItems(purchasableItemIds: List<String>?, activity : Activity?){
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(purchasableItemIds!!).setType(SkuType.INAPP) // SkuType.SUB for subscription
        billingClient.querySkuDetailsAsync(params.build()) {
                billingResult, skuDetailsList ->
            if(skuDetailsList.isNullOrEmpty()){
                ToastHelper.showToastOnMainThread(activity, "Kauf nicht möglich.", Toast.LENGTH_SHORT)
                return@querySkuDetailsAsync
            }

            // One billing flow is launched per returned SKU, so purchaseItem("x") leads to a
            // single flow.
            for(skuDetails in skuDetailsList){
                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build()

                // The activity must not be null here, or !! throws inside the callback.
                billingClient.launchBillingFlow(activity!!, billingFlowParams)
            }
        }
    }

    /**
     * A null list is ignored; each purchase is sent on its own, so the listener is called once per
     * acknowledgement request.
     */
    fun acknowledgePurchases(purchases: List<Purchase>?, acknowledgePurchaseResponseListener: AcknowledgePurchaseResponseListener, activity : Activity?){
        if (purchases == null){
            return
        }

        for(purchase in purchases){
            this.acknowledgePurchase(purchase, acknowledgePurchaseResponseListener, activity)
        }
    }

    fun acknowledgePurchase(purchase: Purchase, acknowledgePurchaseResponseListener: AcknowledgePurchaseResponseListener, activity : Activity?){
        // Only purchases in state PURCHASED are acknowledged; pending ones are skipped and need a
        // later call.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            return
        }

        // Purchase already acknowledged
        if (purchase.isAcknowledged) {
            return
        } else {
            // Acknowledge purchase
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            // The result goes only to the caller's listener; this method does not update
            // BillingDataManager.
            billingClient.acknowledgePurchase(
                acknowledgePurchaseParams,
                acknowledgePurchaseResponseListener
            )
        }
    }

    /**
     * Consuming by token removes ownership of an in-app product, so it can be bought again.
     */
    fun consumeItem(purchaseToken: String){
        // The result of the consumption is ignored
        val consumeResponseListener = ConsumeResponseListener { billingResult, outToken ->

        }

        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        billingClient.consumeAsync(
            consumeParams,
            consumeResponseListener
        )
    }
}
