/*
 * Shows the profile screen: the user's name and optional subtitle at the top, a row of tabs, and
 * header buttons that open the menu and search screens. In onCreate it gets a ProfileViewModel
 * scoped to the host activity, not to this fragment. onViewCreated then observes the name and
 * subtitle and, for BSP users, may start a profile fetch whose status drives the progress bar.
 * After that it builds the tabs and wires the click listeners. The benefits and library tabs
 * depend on the stored user.
 */
package com.solmetec.turningpoint.features.home.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseFragment
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.extensions.startActivityWithFadeTransition
import com.solmetec.turningpoint.extensions.startActivityWithSlideTransition
import com.solmetec.turningpoint.extensions.toast
import com.solmetec.turningpoint.features.home.ViewPagerAdapter
import com.solmetec.turningpoint.features.home.profile.benefits.BenefitsFragment
import com.solmetec.turningpoint.features.home.profile.library.MyLibraryFragment
import com.solmetec.turningpoint.features.home.profile.menu.ProfileMenuActivity
import com.solmetec.turningpoint.features.home.profile.offline.OfflineContentFragment
import com.solmetec.turningpoint.features.search.SearchActivity
import com.solmetec.turningpoint.injections.ViewModelFactory
import com.solmetec.turningpoint.models.user.UserResponse
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.Status

import kotlinx.android.synthetic.main.fragment_profile.*

import javax.inject.Inject

class ProfileFragment : BaseFragment() {
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Stays null until onCreate runs with an attached activity, and every use goes through ?., so
     * calls are skipped while it is null.
     */
    private var viewModel: ProfileViewModel? = null
    /**
     * Assigned in onViewCreated before setupTabs runs, because setupTabs reads it to decide
     * whether to add the benefits tab.
     */
    private var isBspUser = false

    override fun inject() {
        component.inject(this)
    }

    override fun setViewModel(): BaseViewModel? {
        return viewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_profile, container, false)

    companion object {
        fun newInstance(): Fragment {
            return ProfileFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.run {
            // Because it is scoped to the activity, the same instance and its benefits and library
            // LiveData survive this fragment's view being destroyed and recreated.
            viewModel = ViewModelProviders.of(this, viewModelFactory)[ProfileViewModel::class.java]
        }
    }

    private fun setUpListeners() {
        headerLogo.setOnClickListener {
            showMenuScreen()
        }
        topBarSearchImageView.setOnClickListener {
            showSearchScreen()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner removes these observers when the view is destroyed.
        // Each call re-posts the stored name, so a recreated view gets the current value.
        viewModel?.getUserName()?.observe(viewLifecycleOwner, Observer {
            profileUserName.text = it
        })

        viewModel?.getSubtitle()?.observe(viewLifecycleOwner, Observer {
            // A null subtitle leaves BSPSubtitle at its layout visibility; nothing here hides it
            // again.
            it?.let {
                BSPSubtitle.visibility = View.VISIBLE
                BSPSubtitle.text = it
            }
        })

        // The == true comparison treats a missing user or a null flag as not BSP.
        isBspUser = tokenStorage.user?.isBsp == true
        if (isBspUser) {
            // Only fetch the profile when benefits or library are not loaded yet
            if (viewModel?.benefitsLiveData?.value == null || viewModel?.libraryLiveData?.value == null) {
                // fetchProfile returns a new LiveData on each call, so this observer sees LOADING
                // and then exactly one SUCCESS or ERROR for this request.
                viewModel?.fetchProfile()?.observe(viewLifecycleOwner, profileLoadingObserver)
            }
        }
        setupTabs()
        setUpListeners()
    }

    /**
     * The progress bar is shown on LOADING and hidden on either final status; only ERROR also
     * shows a toast.
     */
    private val profileLoadingObserver = Observer<ApiResponseResource<UserResponse>> { response ->
        when (response.status) {
            Status.ERROR -> {
                progressBar.visibility = View.GONE
                toast(response.message!!)
            }
            Status.SUCCESS -> progressBar.visibility = View.GONE
            Status.LOADING -> progressBar.visibility = View.VISIBLE
        }
    }

    private fun setupTabs() {
        val pagerAdapter = ViewPagerAdapter(childFragmentManager)
        // Tab order is benefits (BSP only), offline (always), then library (any stored user). For
        // example, a stored non-BSP user gets two tabs, offline and library, and no stored user
        // gets only offline.
        if (isBspUser) pagerAdapter.addFragment(BenefitsFragment(), getString(R.string.title_my_benefits))
        pagerAdapter.addFragment(OfflineContentFragment(), getString(R.string.title_offline_content))
        if (tokenStorage.user != null) {
            pagerAdapter.addFragment(MyLibraryFragment(), getString(R.string.title_my_library))
        }
        profileViewPager.adapter = pagerAdapter
        // Tab titles come from the strings passed to addFragment above.
        profileTabLayout.setupWithViewPager(profileViewPager)
    }

    private fun showMenuScreen() {
        activity?.startActivityWithSlideTransition(Intent(context, ProfileMenuActivity::class.java))
    }

    private fun showSearchScreen() {
        activity?.startActivityWithFadeTransition(Intent(context, SearchActivity::class.java))
    }
}
