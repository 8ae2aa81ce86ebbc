package lib.billing.core.model

/**
 * Billing events on the purchase-event flow, and the state of one SKU in its state flow.
 */
enum class PurchaseEvent {
    BILLING_SETUP_STARTED,
    BILLING_SETUP_FINISHED,
    BILLING_UNAVAILABLE,
    PURCHASE_FLOW_STARTED,
    PURCHASE_FLOW_FINISHED,
    PURCHASE_RESTORE_STARTED,
    PURCHASE_RESTORED,
    SKU_STATE_UNPURCHASED,
    SKU_STATE_PENDING,
    SKU_STATE_PURCHASED,
    SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
}
