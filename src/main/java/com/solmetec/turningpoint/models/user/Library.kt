/*
 * Groups watch and listen lists of AVItem, both null by default.
 */
package com.solmetec.turningpoint.models.user

import com.solmetec.turningpoint.models.AVItem

class Library(var watchItems: ArrayList<AVItem>? = null, var listenItems: ArrayList<AVItem>? = null)
