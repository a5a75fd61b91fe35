/*
 * An RxJava error consumer that silently discards every Throwable it receives.
 */
package com.solmetec.turningpoint.base

import io.reactivex.functions.Consumer

object MediaProgressErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // Errors are ignored.
    }
}
