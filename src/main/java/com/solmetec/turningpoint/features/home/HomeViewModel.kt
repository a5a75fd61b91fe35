/*
 * Empty view model that HomeActivity obtains through its injected factory.
 */
package com.solmetec.turningpoint.features.home

import com.solmetec.turningpoint.base.BaseViewModel
import javax.inject.Inject

class HomeViewModel @Inject constructor(): BaseViewModel() {

}
