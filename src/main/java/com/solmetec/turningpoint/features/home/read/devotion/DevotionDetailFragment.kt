/*
 * Shows one devotion's detail screen: its header, top scripture, HTML body, two expandable Bible
 * readings, a share button and an offline-download switch. The item comes from a stored copy
 * looked up by devotionItemId or from the selection in the activity-scoped ReadViewModel, and
 * setup fills the views from it. The toolbar's scroll behaviour is wired only once both the menu
 * icon and the populated header exist, so onCreateOptionsMenu and setupFeaturedHeaderView each
 * attempt it. The download switch changes state only through onDownloadStatusChanged, and its
 * listener is detached around every programmatic change so those changes start no download or
 * removal.
 */
package com.solmetec.turningpoint.features.home.read.devotion

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseFragment
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.extensions.airDateFormatted
import com.solmetec.turningpoint.extensions.setupToolbarScrollingBehaviour
import com.solmetec.turningpoint.extensions.share
import com.solmetec.turningpoint.extensions.toast
import com.solmetec.turningpoint.extensions.updateMargin
import com.solmetec.turningpoint.features.download.DownloadStatus
import com.solmetec.turningpoint.features.home.read.ReadViewModel
import com.solmetec.turningpoint.injections.ViewModelFactory
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.Scripture
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.Status
import com.solmetec.turningpoint.utilities.loadHeaderImage
import com.solmetec.turningpoint.views.richeditor.RichEditor
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.floatingactionbutton.FloatingActionButton

import javax.inject.Inject

import kotlinx.coroutines.launch

class DevotionDetailFragment : BaseFragment() {

    /**
     * Filled by inject(); onCreate reads it, so injection has to happen before onCreate runs.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    /**
     * Scoped to the activity, not the fragment, so the selection here is the one other screens of
     * the same activity set; it stays null if onCreate runs without an attached activity.
     */
    private var viewModel: ReadViewModel? = null

    private var searchMenuItemDrawable: Drawable? = null
    /**
     * Assigned only at the end of setup and only when the item has an obj, so until then
     * performDownload ignores switch changes.
     */
    private var devotionItem: DevotionItem? = null

    /**
     * When set before the view is created, the stored item with this id is shown; it is also the
     * id matched against download events in onDownloadStatusChanged.
     */
    var devotionItemId: String? = null

    /**
     * Bundled asset page loaded into a reference's web view before its scripture HTML is injected
     * with setHtml.
     */
    var scripturePage = "file:///android_asset/scripture.html"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the search icon drawable needed for
        // the scrolling toolbar is never captured.
        setHasOptionsMenu(true)

        viewModel = activity?.let {
            ViewModelProviders.of(it, viewModelFactory).get(ReadViewModel::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_devotion_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        val activity = (activity as AppCompatActivity)
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar?.setDisplayShowTitleEnabled(false)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // There are three sources, tried in order: a stored item looked up by devotionItemId, then
        // the item already selected in the shared view model, then the first later selection.
        // If the lookup returns null, the screen is left unpopulated.
        val selectedItem = if (devotionItemId == null) viewModel?.selectedDevotionItem?.value else null
        // Copied into a local val so the value seen inside the coroutine cannot change if
        // devotionItemId is reassigned meanwhile.
        val itemId = devotionItemId
        selectedItem?.let { devotionItem ->
            devotionItemId = devotionItem.id
            setup(devotionItem)
        } ?: run {
            if (itemId != null) {
                lifecycleScope.launch {
                    // Suspending lookup; setup runs only if an item is found.
                    tokenStorage.getDevotionItemWithId(itemId)?.let {
                        setup(it)
                    }
                }
            } else {
                // Every later selection re-runs setup, replacing the displayed content and
                // updating devotionItemId.
                viewModel?.selectedDevotionItem?.observe(this,
                    Observer<DevotionItem> { devotionItem: DevotionItem ->
                        devotionItemId = devotionItem.id
                        setup(devotionItem)
                    })
            }
        }

        with(requireView().findViewById<Chip>(R.id.chip)) {
            // Uses the default-locale uppercase of the localized "devotions" string.
            text = getString(R.string.devotions).toUpperCase()
        }

        with(requireView().findViewById<Chip>(R.id.chip)) {
            visibility = View.VISIBLE
        }

        with(requireView().findViewById<TextView>(R.id.currentDate2)) {
            visibility = View.VISIBLE
        }

        with(requireView().findViewById<TextView>(R.id.currentDate)) {
            visibility = View.GONE
        }

        with(requireView().findViewById<ImageView>(R.id.headerOverflowImageView)) {
            visibility = View.GONE
        }

        requireView().findViewById<ConstraintLayout>(R.id.featuredContentContainer).updateMargin(
            top = 0
        )

        requireView().findViewById<TextView>(R.id.title).setLineSpacing(0f, 1f)

        val collapsingToolbar = requireView().findViewById<CoordinatorLayout>(R.id.mediaHeader)
        val layoutParams = requireView().findViewById<CoordinatorLayout>(R.id.mediaHeader).layoutParams
        // Falls back to the header's current height when there is no context.
        layoutParams.height = context?.resources?.getDimension(R.dimen.read_detail_height)?.toInt()
            ?: layoutParams.height
        collapsingToolbar.layoutParams = layoutParams

        // Only an item taken from the shared view model gets a header image here; for the
        // stored-lookup and observer paths selectedItem is null, so this whole block is skipped.
        selectedItem?.validImage?.also { image ->
            if (image.isBlank()) {
                // A blank image string uses the bundled bitmap_read_article drawable; return@also
                // then skips the URL-based load below.
                context?.getDrawable(R.drawable.bitmap_read_article)?.let { drawable ->
                    requireView().findViewById<ImageView>(R.id.listenFeatureImage).loadHeaderImage(
                        drawable,
                        requireView().findViewById(R.id.featuredForegroundView),
                        requireView().findViewById(R.id.featuredContentContainer)
                    )
                }

                return@also
            }

            requireView().findViewById<ImageView>(R.id.listenFeatureImage).loadHeaderImage(
                image,
                selectedItem?.gradientColor,
                requireView().findViewById(R.id.featuredForegroundView),
                requireView().findViewById(R.id.featuredContentContainer)
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // mutate() gives this menu icon its own drawable state, so recolouring it while scrolling
        // does not change other users of the same drawable resource.
        searchMenuItemDrawable = menu.findItem(R.id.search)?.icon?.mutate()
        // Does nothing until the header is set up, since setupScrollingToolBarBehaviour needs both
        // the header and this drawable.
        setupScrollingToolBarBehaviour()
    }

    /**
     * Fills the header, then the body fields; everything except the header is skipped when
     * devotionItem.obj is null.
     */
    private fun setup(devotionItem: DevotionItem) {
        view?.findViewById<View>(R.id.mediaHeader)?.let { header ->
            setupFeaturedHeaderView(header, devotionItem)
        }


        devotionItem.obj?.also { obj ->
            requireView().findViewById<TextView>(R.id.topScriptureTextView).text =
                obj.topScripture
            requireView().findViewById<TextView>(R.id.topScriptureReferenceTextView).text =
                obj.topScriptureReference

            view?.findViewById<View>(R.id.recommendedBibleReference)?.also { view ->
                view.findViewById<TextView>(R.id.bibleReferenceSubtitle).text =
                    getString(R.string.recommended_reading)
                view.findViewById<TextView>(R.id.bibleReferenceTitle).text =
                    obj.recommendedReading
                // Each reference view gets its own listener holding its own reference string and
                // view, so the two readings expand independently.
                view.setOnClickListener(BibleReferenceClickListener(obj.recommendedReading, view))
            }

            // The flags overload of Html.fromHtml exists from API 24 (N); older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                requireView().findViewById<TextView>(R.id.devotionDescriptionTextView).text =
                    Html.fromHtml(obj.html, Html.FROM_HTML_MODE_LEGACY)
            } else {
                requireView().findViewById<TextView>(R.id.devotionDescriptionTextView).text =
                    @Suppress("DEPRECATION")
                    Html.fromHtml(obj.html)
            }

            view?.findViewById<View>(R.id.readThroughBibleReference)?.also { view ->
                view.findViewById<TextView>(R.id.bibleReferenceSubtitle).text =
                    getString(R.string.read_through_bible)
                view.findViewById<TextView>(R.id.bibleReferenceTitle).text =
                    obj.thruTheBibleReading
                view.setOnClickListener(BibleReferenceClickListener(obj.thruTheBibleReading, view))
            }

            obj.shareUrl?.also { url ->
                requireView().findViewById<MaterialButton>(R.id.devotionDetailShareButton)
                    .setOnClickListener {
                        activity?.share(url)
                    }
            } ?: run {
                requireView().findViewById<MaterialButton>(R.id.devotionDetailShareButton)
                    .apply {
                    // INVISIBLE rather than GONE keeps the button's space in the layout.
                    visibility = View.INVISIBLE
                }
            }

            lifecycleScope.launch {
                // The stored download state is applied before the listener is attached, so setting
                // the initial value starts no download or removal.
                requireView().findViewById<SwitchCompat>(
                    R.id.downloadOfflineSwitch
                ).isChecked = tokenStorage.isDevotionItemDownloaded(devotionItem)

                requireView().findViewById<SwitchCompat>(
                    R.id.downloadOfflineSwitch
                )?.setOnCheckedChangeListener(onDownloadCheckedChangeListener)
            }

            this.devotionItem = devotionItem
        }
    }

    override fun inject() {
        // Fills the @Inject fields, including viewModelFactory.
        component.inject(this)
    }

    override fun setViewModel(): BaseViewModel? {
        // Null if onCreate found no activity.
        return viewModel
    }

    override fun setListener() {
        super.setListener()
        requireView().findViewById<TextView>(R.id.buttonBack).setOnClickListener {
            // Back pops this fragment off the fragment manager's back stack.
            fragmentManager?.popBackStack()
        }
    }

    /**
     * Sets the header's date and title, removes its play button when the header is a ViewGroup,
     * and gives it a white background before wiring the scroll behaviour.
     */
    private fun setupFeaturedHeaderView(mediaItemView: View, devotionItem: DevotionItem) {
        mediaItemView.findViewById<TextView>(R.id.currentDate2).text =
            devotionItem.airDate?.airDateFormatted()

        mediaItemView.findViewById<TextView>(R.id.title).text = devotionItem.title

        if (mediaItemView is ViewGroup) {
            mediaItemView.removeView(mediaItemView.findViewById<FloatingActionButton>(R.id.fabPlayIcon))
        }

        mediaItemView.setBackgroundResource(
            android.R.color.white
        )

        setupScrollingToolBarBehaviour()
    }

    /**
     * Each lookup stops silently on null, so this runs only after the view, the captured search
     * drawable and the toolbar all exist; the scroll extension gets white and dark colours plus
     * the matching overlay drawables.
     */
    private fun setupScrollingToolBarBehaviour() {
        view?.findViewById<View>(R.id.mediaHeader)?.let { headerView ->
            searchMenuItemDrawable?.let {
                view?.findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
                    val scrollView = view?.findViewById<NestedScrollView>(R.id.scrollView)
                    val whiteColor = ContextCompat.getColor(context!!, R.color.white)
                    val darkColor = ContextCompat.getColor(context!!, R.color.dark)
                    scrollView?.setupToolbarScrollingBehaviour(
                        headerView,
                        toolbar,
                        requireView().findViewById<TextView>(R.id.buttonBack),
                        it,
                        whiteColor,
                        R.drawable.overlay,
                        darkColor,
                        R.drawable.white_overlay
                    )
                }
            }
        }
    }

    override fun onDownloadStatusChanged(mediaItem: MediaItem, downloadStatus: DownloadStatus) {
        super.onDownloadStatusChanged(mediaItem, downloadStatus)

        // Reacts only to removal of the item on this screen; other items and other statuses leave
        // the switch as it is.
        if (mediaItem.id == devotionItemId && downloadStatus == DownloadStatus.REMOVED) {
            // Detach the listener so unchecking the switch does not trigger another action
            requireView().findViewById<SwitchCompat>(
                R.id.downloadOfflineSwitch
            )?.setOnCheckedChangeListener(null)

            requireView().findViewById<SwitchCompat>(R.id.downloadOfflineSwitch).isChecked = false

            requireView().findViewById<SwitchCompat>(
                R.id.downloadOfflineSwitch
            )?.setOnCheckedChangeListener(onDownloadCheckedChangeListener)
        }
    }

    /**
     * A single shared instance, so the same listener can be detached and reattached around
     * programmatic switch changes.
     */
    private val onDownloadCheckedChangeListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            performDownload(isChecked)
        }
    }

    /**
     * Turning the switch on starts a download. Turning it off forces the switch back on silently
     * and requests removal; it goes off only when onDownloadStatusChanged later receives REMOVED
     * for this id. Example: user unchecks, isChecked=false arrives, the switch is reset to
     * checked, removal starts, and a REMOVED event with a matching id unchecks it.
     */
    private fun performDownload(isChecked: Boolean) {
        devotionItem?.let { devotionItem ->
            if (isChecked) {
                performDevotionItemDownload(devotionItem)
            } else {
                requireView().findViewById<SwitchCompat>(
                    R.id.downloadOfflineSwitch
                )?.setOnCheckedChangeListener(null)

                requireView().findViewById<SwitchCompat>(R.id.downloadOfflineSwitch).isChecked = true

                performDevotionItemRemove(devotionItem)

                requireView().findViewById<SwitchCompat>(
                    R.id.downloadOfflineSwitch
                )?.setOnCheckedChangeListener(onDownloadCheckedChangeListener)
            }
        }
    }

    /**
     * Toggles a reference's scripture web view; reference is a var because tapping a matching link
     * inside the scripture replaces it.
     */
    inner class BibleReferenceClickListener(
        private var reference: String,
        private val referenceView: View) : View.OnClickListener {
        override fun onClick(view: View) {
            // A visible web view is collapsed; any other state reloads the asset page and fetches
            // the scripture again.
            if (referenceView.findViewById<RichEditor>(R.id.bibleReferenceDescriptionWebView)?.visibility == View.VISIBLE) {
                referenceView.findViewById<RichEditor>(R.id.bibleReferenceDescriptionWebView)?.visibility =
                    View.GONE
            } else {
                referenceView.findViewById<RichEditor>(R.id.bibleReferenceDescriptionWebView).loadUrl(
                    scripturePage
                )

                loadReference()
            }
        }

        private fun loadReference() {
            // Observes the result for this fragment's lifecycle; each status switches the progress
            // bar and, on success, shows the web view and injects the HTML.
            viewModel?.getScripture(reference)?.observe(
                this@DevotionDetailFragment,
                Observer<ApiResponseResource<Scripture>> { apiResource ->
                    when (apiResource.status) {
                        Status.ERROR -> {
                            referenceView.findViewById<ProgressBar>(R.id.bibleReferenceProgressbar)?.visibility =
                                View.INVISIBLE
                            toast(apiResource.message!!)
                        }
                        Status.LOADING -> {
                            referenceView.findViewById<ProgressBar>(R.id.bibleReferenceProgressbar)?.visibility =
                                View.VISIBLE
                        }
                        Status.SUCCESS -> {
                            referenceView.findViewById<ProgressBar>(R.id.bibleReferenceProgressbar)?.visibility =
                                View.INVISIBLE
                            referenceView.findViewById<RichEditor>(R.id.bibleReferenceDescriptionWebView)?.visibility =
                                View.VISIBLE

                            referenceView.findViewById<RichEditor>(R.id.bibleReferenceDescriptionWebView)
                                ?.webViewClient = WebViewClientImpl()

                            // The scripture HTML goes into the asset page loaded in onClick; a
                            // null response is passed to setHtml as null.
                            referenceView.findViewById<RichEditor>(R.id.bibleReferenceDescriptionWebView)
                                ?.setHtml(apiResource.data?.response)
                        }
                    }
                })
        }

        // Scripture links are loaded in place instead of navigating the web view
        inner class WebViewClientImpl : WebViewClient() {
            /**
             * Returns true for every URL, so the web view never leaves the page; only links whose
             * host matches the compared value change anything.
             */
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
                request?.url?.let { url ->
                    if (url.host == "reference-host.example") {
                        // Keeps only the link's encoded path and query, dropping scheme and host,
                        // and loadReference then fetches and shows that passage in the same view.
                        reference =
                            Uri.Builder()
                                .appendEncodedPath(url.encodedPath)
                                .encodedQuery(url.encodedQuery)
                                .build().toString()

                        loadReference()
                    }
                }

                return true
            }
        }
    }
    
    companion object {
        @JvmStatic
        fun newInstance() = DevotionDetailFragment()
    }
}
