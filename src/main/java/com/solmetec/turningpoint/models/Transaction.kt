/*
 * Holds one account transaction as Gson deserializes it, with monetary amounts kept as strings and
 * a nested list of line items.
 */
package com.solmetec.turningpoint.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList
import java.util.Date

/**
 * Fields without a SerializedName annotation are matched by their Kotlin property name, so
 * transactionItems, transactionDate and lastRefreshed expect camel-case JSON keys. Every field
 * defaults to null, so any key missing from the JSON leaves its property null.
 */
class Transaction (
    @SerializedName("transaction_id") var transactionId: Int? = null,
    @SerializedName("account_id") var accountId: Int? = null,
    var status: String? = null,
    var currency: String? = null,
    @SerializedName("total_amount") var totalAmount: String? = null,
    @SerializedName("amount_due") var amountDue: String? = null,
    @SerializedName("remaining_amount_due") var remainingAmountDue: String? = null,
    @SerializedName("deductible_amount") var deductibleAmount: String? = null,
    @SerializedName("shipping_amount") var shippingAmount: String? = null,
    @SerializedName("tax_amount") var taxAmount: String? = null,
    @SerializedName("purchase_amount") var purchaseAmount: String? = null,
    @SerializedName("donation_amount") var donationAmount: String? = null,
    @SerializedName("event_amount") var eventAmount: String? = null,
    @SerializedName("subscription_amount") var subscriptionAmount: String? = null,
    @SerializedName("ar_amount") var arAmount: String? = null,
    var transactionItems: ArrayList<TransactionItem>? = null,
    var transactionDate: Date? = null,
    var lastRefreshed: Date? = null
) {}
