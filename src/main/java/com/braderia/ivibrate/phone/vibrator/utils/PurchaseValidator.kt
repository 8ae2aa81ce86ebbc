package com.braderia.ivibrate.phone.vibrator.utils

object PurchaseValidator {

    /**
     * True when the purchase text from [PurchaseText.join] names no product.
     */
    fun isEmptyPurchase(purchaseInfo: String): Boolean = purchaseInfo.isBlank()
}
