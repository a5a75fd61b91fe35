/*
 * Describes one line item of a transaction as Gson deserializes it, covering pricing, quantities,
 * return and cancel details, and donation or purchase flags.
 */
package com.solmetec.turningpoint.models

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Here transactionId is a String, while Transaction declares it as Int. The dates are mixed too:
 * commitDate and backorderDate are Dates, while returnDate and cancelDate are strings. Unannotated
 * properties such as commitDate use their camel-case Kotlin names as JSON keys.
 */
class TransactionItem(
    @SerializedName("transaction_item_id") var transactionItemId: String? = null,
    @SerializedName("transaction_id") var transactionId: String? = null,
    @SerializedName("product_code") var productCode: String? = null,
    @SerializedName("product_description") var productDescription: String? = null,
    @SerializedName("price_code") var priceCode: String? = null,
    var status: String? = null,
    var fmv: String? = null,
    var price: String? = null,
    var discount: String? = null,
    var tax: String? = null,
    var shipping: String? = null,
    @SerializedName("shipping_returned") var shippingReturned: String? = null,
    var quantity: Int? = null,
    @SerializedName("quantity_returned") var quantityReturned: Int? = null,
    var commitDate: Date? = null,
    var returnDate: String? = null,
    var backorderDate: Date? = null,
    @SerializedName("cancel_date") var cancelDate: String? = null,
    @SerializedName("is_donation") var isDonation: Boolean? = null,
    @SerializedName("is_purchase") var isPurchase: Boolean? = null,
    @SerializedName("is_free") var isFree: Boolean? = null) {}
