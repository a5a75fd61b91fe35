/*
 * An RxJava consumer that accepts a string-carrying ItemResponse and discards it without taking
 * any action.
 */
package com.solmetec.turningpoint.base

import com.solmetec.turningpoint.models.ItemResponse
import io.reactivex.functions.Consumer

object MediaProgressResponseConsumer : Consumer<ItemResponse<String>> {
    override fun accept(response: ItemResponse<String>) {
        // The response is ignored.
    }
}
