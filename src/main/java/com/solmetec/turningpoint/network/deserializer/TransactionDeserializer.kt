/*
 * Builds a Transaction from a JSON object in two passes. A plain Gson first fills every field by
 * reflection. The shared globalGson then parses transaction_date and transaction_items again, so
 * those two fields go through whatever adapters globalGson has. A key that is missing or JSON null
 * keeps the value from the first pass.
 */
package com.solmetec.turningpoint.network.deserializer

import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.models.Transaction
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.Date

class TransactionDeserializer: JsonDeserializer<Transaction> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Transaction {
        // A new Gson() has none of the app's own adapters, so this pass uses only the default
        // field mapping.
        val transaction = Gson().fromJson(json?.asJsonObject, Transaction::class.java)
        json?.asJsonObject?.apply {
            if (has("transaction_date") && !get("transaction_date").isJsonNull) {
                transaction.transactionDate = globalGson.fromJson(get("transaction_date"), Date::class.java)
            }
            if (has("transaction_items") && !get("transaction_items").isJsonNull) {
                // The List<TransactionItem?> token lets globalGson parse each array element as a
                // TransactionItem rather than as a generic map.
                transaction.transactionItems = globalGson.fromJson(get("transaction_items"), itemsTransactionItemItemType)
            }
        }
        return transaction
    }
}
