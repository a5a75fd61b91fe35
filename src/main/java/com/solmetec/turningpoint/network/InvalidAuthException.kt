/*
 * Authentication failure signal whose message is non-null and passed to Throwable.
 */
package com.solmetec.turningpoint.network

class InvalidAuthException(override val message: String): Throwable(message)
