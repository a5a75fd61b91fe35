/*
 * Shows the signed-in user's donation transactions in a list. The activity gets a
 * `DonationHistoryViewModel` from the injected factory and hands the `RecyclerView` a single
 * adapter. The list reaches the screen only through `donationLiveData`, whose observer passes
 * every new list to the adapter. A separate status stream from `loadDonationHistory` drives the
 * progress bar and error toasts. The load starts only while the ViewModel holds no list yet.
 */
package com.solmetec.turningpoint.features.home.profile.menu.donation

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseActivity
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.extensions.addDecorations
import com.solmetec.turningpoint.extensions.setAppBarBehaviour
import com.solmetec.turningpoint.extensions.toast
import com.solmetec.turningpoint.features.home.profile.menu.donation.adapters.DonationHistoryAdapter
import com.solmetec.turningpoint.injections.ViewModelFactory
import com.solmetec.turningpoint.models.ItemResponse
import com.solmetec.turningpoint.models.Transaction
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.Status
import com.google.android.material.appbar.AppBarLayout

import javax.inject.Inject

class DonationHistoryActivity : BaseActivity() {

    private lateinit var viewModel: DonationHistoryViewModel
    @Inject lateinit var viewModelFactory: ViewModelFactory

    var donationHistoryAdapter: DonationHistoryAdapter = DonationHistoryAdapter()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_donation_history)
        // The ViewModel outlives configuration changes, so a recreated activity gets the same
        // instance and any list it already holds.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(DonationHistoryViewModel::class.java)

        findViewById<RecyclerView>(R.id.donationRecyclerView).addDecorations()
        findViewById<RecyclerView>(R.id.donationRecyclerView).adapter = donationHistoryAdapter

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)

        setupListeners()


        // Registering before the null check means a list already held by the ViewModel is
        // delivered to the adapter as soon as the activity starts.
        viewModel.donationLiveData.observe(this, donationObserver)

        // Only a null value triggers a fetch. An empty list counts as loaded, so recreating the
        // activity never refetches once any result has arrived.
        if (viewModel.donationLiveData.value == null) {
            viewModel.loadDonationHistory().observe(this, donationLoadingObserver)
        }
    }

    private val donationObserver = Observer<List<Transaction>> { list -> showData(list) }

    /**
     * This observer never touches the list. On success the ViewModel has already posted the items
     * to `donationLiveData`, so here `SUCCESS` only hides the spinner.
     */
    private val donationLoadingObserver = Observer<ApiResponseResource<ItemResponse<Transaction>>> { resource ->
        when (resource.status) {
            Status.LOADING -> findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            Status.SUCCESS -> findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            Status.ERROR -> {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                toast(resource.message!!)
            }
        }
    }

    private fun setupListeners() {
        findViewById<TextView>(R.id.buttonBack).setOnClickListener {
            finish()
        }

        findViewById<AppBarLayout>(R.id.appbarLayout).setAppBarBehaviour(
                findViewById<TextView>(R.id.appbarTitle)
        )
    }

    private fun showData(items: List<Transaction>) {
        donationHistoryAdapter.setItems(items)
    }

    /**
     * This fills `viewModelFactory`. It has to run before `onCreate` reaches the
     * `ViewModelProviders` call, or reading the `lateinit` field throws.
     */
    override fun inject() {
        component.inject(this)
    }

    /**
     * Returning null gives this screen no mini-player container.
     */
    override fun getMiniPlayerContainerView(): FrameLayout? {
        return null
    }

    /**
     * Hands the same instance created in `onCreate` to `BaseActivity`, so it must not be called
     * before that assignment.
     */
    override fun getViewModel(): BaseViewModel = viewModel

}
