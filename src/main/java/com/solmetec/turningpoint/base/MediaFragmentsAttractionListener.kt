/*
 * Callback a host implements to hear that a fragment was closed.
 */
package com.solmetec.turningpoint.base

interface MediaFragmentsAttractionListener {
    fun onClosedFragment()
}
