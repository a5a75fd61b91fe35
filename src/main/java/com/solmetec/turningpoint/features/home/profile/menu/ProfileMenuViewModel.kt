/*
 * Declares this screen's view model, which adds nothing to BaseViewModel.
 */
package com.solmetec.turningpoint.features.home.profile.menu

import com.solmetec.turningpoint.base.BaseViewModel

class ProfileMenuViewModel : BaseViewModel() {
}
