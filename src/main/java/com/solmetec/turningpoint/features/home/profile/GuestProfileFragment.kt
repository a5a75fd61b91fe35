/*
 * Shows the profile screen for users who are not logged in. Once the view exists, it wires the
 * header logo, search icon and login button to open other activities. A ProfileViewModel is built
 * in onCreate through the injected factory, so inject() must fill viewModelFactory before that
 * call. The model is kept only in a private field and is not handed to the base class.
 */
package com.solmetec.turningpoint.features.home.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseFragment
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.extensions.startActivityWithFadeTransition
import com.solmetec.turningpoint.extensions.startActivityWithSlideTransition
import com.solmetec.turningpoint.features.authentication.LoginActivity
import com.solmetec.turningpoint.features.home.profile.menu.ProfileMenuActivity
import com.solmetec.turningpoint.features.search.SearchActivity
import com.solmetec.turningpoint.injections.ViewModelFactory

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_guest_profile.*

class GuestProfileFragment : BaseFragment() {

    companion object {
        /**
         * Builds the fragment with no arguments.
         */
        fun newInstance(): Fragment {
            return GuestProfileFragment()
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    private lateinit var viewModel: ProfileViewModel

    // Fills viewModelFactory. Reading that lateinit field before injection throws
    // UninitializedPropertyAccessException.
    override fun inject() {
        component.inject(this)
    }

    // Returning null gives the base class no view model from this fragment.
    override fun setViewModel(): BaseViewModel? {
        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_guest_profile, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The provider scopes the model to this fragment, so the same instance comes back after a
        // configuration change.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(ProfileViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are set here because the synthetic view references need the inflated layout.
        setupListeners()
    }

    private fun setupListeners() {
        // With activity null, as when the fragment is detached, the tap does nothing.
        headerLogo.setOnClickListener {
            activity?.startActivityWithSlideTransition(Intent(context, ProfileMenuActivity::class.java))
        }

        topBarSearchImageView.setOnClickListener {
            activity?.startActivityWithFadeTransition(Intent(context, SearchActivity::class.java))
        }

        // CLEAR_TASK with NEW_TASK empties the current task, so login becomes the root and back
        // cannot return to this screen.
        loginButton.setOnClickListener {
            activity?.startActivityWithFadeTransition(Intent(context, LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
