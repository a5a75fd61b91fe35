/*
 * Builds a TransactionItem in two passes. A plain Gson first maps every field. Then globalGson
 * parses commit_date and backorder_date again as Date, so they use its date handling. If the input
 * is null, it returns a default TransactionItem instead of the first-pass result.
 */
package com.solmetec.turningpoint.network.deserializer

import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.models.TransactionItem
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.Date

class TransactionItemDeserializer: JsonDeserializer<TransactionItem> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): TransactionItem {
        val transactionItem = Gson().fromJson(json?.asJsonObject, TransactionItem::class.java)
        val jsonObject = json?.asJsonObject
        // The null check decides which object is returned, so a null element still gives the
        // caller a usable item.
        return if (jsonObject != null) {
            jsonObject.apply {
                // A date key that is missing or JSON null is skipped, so that field keeps whatever
                // the plain Gson pass put there.
                if (has("commit_date") && !get("commit_date").isJsonNull) {
                    transactionItem.commitDate = globalGson.fromJson(get("commit_date"), Date::class.java)
                }
                if (has("backorder_date") && !get("backorder_date").isJsonNull) {
                    transactionItem.backorderDate = globalGson.fromJson(get("backorder_date"), Date::class.java)
                }
            }
            transactionItem
        } else {
            TransactionItem()
        }
    }
}
