package lanmetix.apps.blueinc.billing

/**
 * Represents all the relevant information of a SKU Details item, but instead of storing it as
 * an instance of SkuDetails (which is always tied to an active BillingClient) this class provides
 * an easier way to persist this information.
 *
 * A purchasable item does not need to be an item that is permanently purchased.
 * Other usage scenarios are possible, like consumable, subscription, etc.
 */
class PurchasableItem (
    var sku : String, //The sku name of the product: product_address
    var price: String //The formatted price of the item and just the price, this doesn't explicitly define the currency
)
