/*
 * Routes a deep-link URI inside HomeActivity. It first dismisses any open player fragment and
 * takeover dialog, then dispatches on the URI host. Tab routes click the matching
 * bottom-navigation item, while web and media routes hand off to the activity. Series, devotion
 * and article routes fetch through DeepLinkViewModel and observe the LiveData against the
 * activity's lifecycle. When data arrives, the detail fragment is shown on top of the newest
 * fragment, or refreshed in place if that fragment is already the same detail type.
 */
package com.solmetec.turningpoint.features.common

import android.net.Uri
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.dialog.TakeoverDialog
import com.solmetec.turningpoint.extensions.openUrl
import com.solmetec.turningpoint.extensions.refresh
import com.solmetec.turningpoint.extensions.showDetailFragment
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.features.home.read.ReadViewModel
import com.solmetec.turningpoint.features.home.read.article.ArticleDetailFragment
import com.solmetec.turningpoint.features.home.read.devotion.DevotionDetailFragment
import com.solmetec.turningpoint.features.home.series.SeriesDetailFragment
import com.solmetec.turningpoint.media.PlayerFragment
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.SeriesType
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Query parameter names read from the deep-link URI: the external address for web links and the
 * numeric content id for the other routes.
 */
private const val KEY_PARAM_URL = "url"
private const val KEY_PARAM_ID = "id"

/**
 * One instance is shared app-wide, so the only field it keeps is the view model; the activity is
 * passed into each navigate call instead.
 */
@Singleton
class DeepLinkManager @Inject constructor(private val deepLinkViewModel: DeepLinkViewModel) {
    fun navigate(activity: HomeActivity, uri: Uri?) {
        uri ?: return

        // Close any open player or in-app browser before routing
        handlePlayerFragment(activity)
        handleInternalBrowser(activity)

        // Only the host selects the route, and a host matching no route value falls through the
        // when and does nothing.
        val segment = uri?.host

        when (segment) {
            URLSchemeRoute.TODAY.value -> {
                // performClick runs the navigation view's normal click handling, so a deep link
                // switches tabs the same way a tap would.
                activity.bottomNavigationView.findViewById<View>(R.id.menu_today).performClick()
            }
            URLSchemeRoute.LISTEN.value -> {
                activity.bottomNavigationView.findViewById<View>(R.id.menu_listen).performClick()
            }
            URLSchemeRoute.WATCH.value -> {
                activity.bottomNavigationView.findViewById<View>(R.id.menu_watch).performClick()
            }
            URLSchemeRoute.READ.value -> {
                activity.bottomNavigationView.findViewById<View>(R.id.menu_read).performClick()
            }
            URLSchemeRoute.PROFILE.value -> {
                activity.bottomNavigationView.findViewById<View>(R.id.menu_profile).performClick()
            }
            URLSchemeRoute.WEB.value -> {
                // A web link without a url parameter is dropped silently; the stored web token is
                // forwarded with the address.
                val externalUrl = uri!!.getQueryParameter(KEY_PARAM_URL) ?: return
                activity.openUrl(externalUrl, activity.tokenStorage.webToken)
            }
            URLSchemeRoute.TV_BROADCAST.value, URLSchemeRoute.AUDIO.value,URLSchemeRoute.RADIO_BROADCAST.value, URLSchemeRoute.VIDEO.value -> {
                // Unlike the routes below, a missing id is not rejected here; a null id and the
                // host string are both passed to showMedia.
                val id = uri!!.getQueryParameter(KEY_PARAM_ID)
                 activity.showMedia(id,uri.host!!)
            }
            URLSchemeRoute.RADIO_SERIES.value->{
                // A missing or non-numeric id ends navigation before any fetch, e.g. id=abc gives
                // null from toIntOrNull and returns.
                val id = uri!!.getQueryParameter(KEY_PARAM_ID)?.toIntOrNull() ?: return
                 val liveData=deepLinkViewModel.getSeriesDetail(id,SeriesType.RADIO_SERIES)
                observeSeriesDetail(liveData,activity)
            }
            URLSchemeRoute.TV_SERIES.value->{
                val id = uri!!.getQueryParameter(KEY_PARAM_ID)?.toIntOrNull() ?: return
                 val liveData=deepLinkViewModel.getSeriesDetail(id,SeriesType.TV_SERIES)
                observeSeriesDetail(liveData,activity)
            }
            URLSchemeRoute.DEVOTION.value,URLSchemeRoute.DEVOTIONAL.value,URLSchemeRoute.DAILY_DEVOTIONAL.value->{

                    val id = uri!!.getQueryParameter(KEY_PARAM_ID)?.toIntOrNull() ?: return
                    // This ReadViewModel comes from the activity scope, so the devotion is handed
                    // over through selectedDevotionItem rather than as a fragment argument.
                    val readViewModel = ViewModelProviders.of(activity, activity.viewModelFactory).get(ReadViewModel::class.java)
                    deepLinkViewModel.getDevotion(id).observe(activity, Observer {
                            if (it == null)
                                return@Observer

                            val fragmentManager = activity.supportFragmentManager
                            // Requires at least one fragment in the manager; the newest one
                            // decides between refresh and showing a new detail.
                            val lastFragment = fragmentManager.fragments.last()
                            // The selection is stored before the fragment is refreshed or shown.
                            readViewModel.selectedDevotionItem.value=it
                            if (lastFragment is DevotionDetailFragment) {
                                lastFragment.refresh(DevotionDetailFragment.newInstance())
                            } else {
                                lastFragment.showDetailFragment(DevotionDetailFragment.newInstance())
                            }
                        })
             }
            URLSchemeRoute.ARTICLE.value,URLSchemeRoute.NEWS.value->{
                val id = uri!!.getQueryParameter(KEY_PARAM_ID)?.toIntOrNull() ?: return

                    val readViewModel = ViewModelProviders.of(activity, activity.viewModelFactory).get(ReadViewModel::class.java)
                    deepLinkViewModel
                        .getArticle(id, uri.host!!).observe(activity, Observer {
                            if (it == null)
                                return@Observer

                            val fragmentManager = activity.supportFragmentManager
                            val lastFragment = fragmentManager.fragments.last()
                            readViewModel.selectedArticleItem.value=it
                            if (lastFragment is ArticleDetailFragment) {
                                lastFragment.refresh(ArticleDetailFragment.newInstance())
                            } else {
                                lastFragment.showDetailFragment(ArticleDetailFragment.newInstance())
                            }
                        })

            }

        }
    }

    /**
     * Unlike devotions and articles, the fetched Series is passed straight into the fragment's
     * newInstance.
     */
    private fun observeSeriesDetail(response: LiveData<Series>, activity: HomeActivity) {
        response.observe(activity, Observer {
            if (it == null)
                return@Observer
            val fragmentManager = activity.supportFragmentManager
            val lastFragment = fragmentManager.fragments.last()
            if (lastFragment is SeriesDetailFragment) {
              lastFragment.refresh(SeriesDetailFragment.newInstance(it))
            } else {
                 lastFragment.showDetailFragment(SeriesDetailFragment.newInstance(it))
            }
        })
    }

    /**
     * Finds the player by its tag and dismisses it; if none is attached, nothing happens.
     */
    private fun handlePlayerFragment(activity: HomeActivity) {
        val playerFragment =
            activity.supportFragmentManager.findFragmentByTag(PlayerFragment.TAG)
        playerFragment?.run {
            (this as PlayerFragment).dismiss()
        }
    }

    /**
     * The takeover dialog is looked up under its class name as the tag.
     */
    private fun handleInternalBrowser(activity: HomeActivity) {
        val dialog =
            activity.supportFragmentManager.findFragmentByTag(TakeoverDialog::class.java.name)

        dialog?.run {
            (dialog as TakeoverDialog).dismiss()
        }
    }
}
