/*
 * Exposes BaseActivity's tokenStorage as a bound mutable property reference, where every read and
 * write goes straight through the receiver cast to BaseActivity.
 */
package com.solmetec.turningpoint.base

import com.solmetec.turningpoint.storage.IStorage

import kotlin.jvm.internal.MutablePropertyReference0Impl

// Reference to `tokenStorage`, used by `allDownloadedMediaItems`
internal class AllDownloadedMediaItemsTokenStorage(receiver: BaseActivity): MutablePropertyReference0Impl(
    receiver,
    BaseActivity::class.java, "tokenStorage", "getTokenStorage()Lcom/solmetec/turningpoint/storage/IStorage;", 0)
{
    /**
     * Reads the property on each call, so a later reassignment of tokenStorage is seen.
     */
    override fun get(): Any? = (receiver as BaseActivity).tokenStorage
    /**
     * Null or a non-IStorage value makes the cast throw before anything is assigned.
     */
    override fun set(value: Any?) { (receiver as BaseActivity).tokenStorage = value as IStorage }
}
