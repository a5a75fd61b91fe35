/*
 * Shows the user's benefits as a list and opens a tapped benefit's link in the browser.
 * onViewCreated takes the ProfileViewModel scoped to the host activity, observes its benefits
 * LiveData and passes each emitted list to BenefitsAdapter. The adapter reports taps back through
 * an OnItemSelectListener, which decides from the link's host whether to send the stored web token
 * along. viewModelFactory must be injected through inject before onViewCreated reads it.
 */
package com.solmetec.turningpoint.features.home.profile.benefits

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseFragment
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.base.OnItemSelectListener
import com.solmetec.turningpoint.extensions.addHorizontalSpaceDecoration
import com.solmetec.turningpoint.extensions.addVerticalSpaceDecoration
import com.solmetec.turningpoint.extensions.openUrlInBrowser
import com.solmetec.turningpoint.extensions.openUrlInBrowserWithToken
import com.solmetec.turningpoint.features.home.profile.ProfileViewModel
import com.solmetec.turningpoint.features.home.profile.benefits.adapters.BenefitsAdapter
import com.solmetec.turningpoint.injections.ViewModelFactory
import com.solmetec.turningpoint.models.UserBenefit

import javax.inject.Inject

import kotlinx.android.synthetic.main.benefits_fragment.view.*

class BenefitsFragment : BaseFragment() {

    // Assigned only in onViewCreated, and only when an activity is attached; reading it before
    // then, as setViewModel or the observe call would, throws because it is lateinit.
    private lateinit var viewModel: ProfileViewModel
    @Inject lateinit var viewModelFactory: ViewModelFactory

    // One adapter per fragment instance, attached to the recycler view again each time the view is
    // created.
    private val adapter = BenefitsAdapter()

    override fun setViewModel(): BaseViewModel = viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.benefits_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.let {
            // The provider is given the activity rather than the fragment, so this
            // ProfileViewModel instance is shared with anything else in the same activity that
            // asks for it.
            viewModel = ViewModelProviders.of(it, viewModelFactory).get(ProfileViewModel::class.java)
        }
        // The fragment itself is the lifecycle owner, so each new benefits list reaches
        // setupBenefits while the fragment is active.
        viewModel.benefitsLiveData.observe(this, userBenefitObserver)

        requireView().benefitRecyclerView.adapter = adapter
        requireView().benefitRecyclerView.addHorizontalSpaceDecoration(R.dimen.spacing_x_small,
                R.dimen.spacing_x_small)
        requireView().benefitRecyclerView.addVerticalSpaceDecoration(R.dimen.spacing_x_small_extra,
                R.dimen.spacing_x_small_extra)
        // Row taps arrive here with the bound UserBenefit; only its url is used.
        adapter.addListener(object : OnItemSelectListener<UserBenefit> {
            override fun onItemSelected(item: UserBenefit, position: Int, view: View) {
                val benefitsUri = Uri.parse(item.url)

                // The web token is only passed along to links on the app's own site
                if(tokenStorage.webToken != null) {
                    // With a token stored, a link whose host matches the host of the fixed site
                    // address opens with the token, while a link on any other host opens without
                    // it.
                    if(benefitsUri.host == Uri.parse("https://www.ministry.example/").host) {
                        context?.let {
                            it.openUrlInBrowserWithToken(benefitsUri.toString(), tokenStorage.webToken ?: "")
                        }
                    } else {
                        context?.let { it.openUrlInBrowser(benefitsUri.toString()) }
                    }
                } else {
                    context?.let { it.openUrlInBrowser(benefitsUri.toString()) }
                }
            }
        })
    }

    override fun inject() {
        component.inject(this)
    }

    // Observer
    private val userBenefitObserver = Observer<ArrayList<UserBenefit>> { setupBenefits(it) }

    // Class methods
    private fun setupBenefits(benefits: ArrayList<UserBenefit>) {
        adapter.setItems(benefits)
    }
}
