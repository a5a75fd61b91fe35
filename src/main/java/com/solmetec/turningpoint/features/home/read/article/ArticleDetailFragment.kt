/*
 * Shows the detail screen for one article: a header with title, image, type chip and author, an
 * HTML body in a rich editor, and a share button. The article comes from a ReadViewModel scoped to
 * the hosting activity, so it is shared with other screens of that activity. If no article is
 * selected when the view is created, the fragment observes the selection and fills in the screen
 * once one arrives. The toolbar scroll effect needs both the inflated view and the search icon
 * from the options menu, so it is tried from menu creation and from header setup, and only takes
 * effect once both exist.
 */
package com.solmetec.turningpoint.features.home.read.article

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseFragment
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.extensions.share
import com.solmetec.turningpoint.extensions.setupToolbarScrollingBehaviour
import com.solmetec.turningpoint.extensions.updateMargin
import com.solmetec.turningpoint.features.home.read.ReadViewModel
import com.solmetec.turningpoint.injections.ViewModelFactory
import com.solmetec.turningpoint.models.ArticleItem
import com.solmetec.turningpoint.models.getShareLink
import com.solmetec.turningpoint.utilities.DateTimeUtils
import com.solmetec.turningpoint.utilities.loadHeaderImage
import com.solmetec.turningpoint.views.richeditor.RichEditor
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.floatingactionbutton.FloatingActionButton
import javax.inject.Inject

class ArticleDetailFragment : BaseFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Stays null until onCreate finds an attached activity; every use is null-safe, so without it
     * the screen stays unfilled.
     */
    private var viewModel: ReadViewModel? = null
    /**
     * Set when the options menu is created; until then setupScrollingToolBarBehaviour does
     * nothing.
     */
    private var searchMenuItemDrawable: Drawable? = null

    override fun inject() = component.inject(this)
    override fun setViewModel(): BaseViewModel? = viewModel

    companion object {
        @JvmStatic
        fun newInstance() =
            ArticleDetailFragment().apply {
                // The bundle is left empty; the article comes from the shared view model, not from
                // arguments.
                arguments = Bundle()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called, so the search icon is never captured
        // and the toolbar scroll effect never starts.
        setHasOptionsMenu(true)
        viewModel = activity?.let {
            // Using the activity as owner returns the same ReadViewModel instance that other
            // fragments of this activity get, which is how the selected article reaches this
            // screen.
            ViewModelProviders.of(it, viewModelFactory).get(ReadViewModel::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) =
        inflater.inflate(R.layout.fragment_article_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar: Toolbar? = view.findViewById(R.id.toolbar)

        (activity as AppCompatActivity).let {
            // The host activity must be an AppCompatActivity; the cast throws otherwise.
            it.setSupportActionBar(toolbar)
            it.supportActionBar?.setDisplayShowTitleEnabled(false)
            it.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }

        view.findViewById<ImageView>(R.id.headerOverflowImageView).visibility = View.GONE

        // An already selected article is shown at once; otherwise the observer calls setup when a
        // value arrives, and again on each later change.
        viewModel?.selectedArticleItem?.value?.let(::setup) ?: run {
            viewModel?.selectedArticleItem?.observe(this, Observer { item -> setup(item) })
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val searchItem = menu.findItem(R.id.search)
        // mutate() gives this icon its own state, so tinting it while scrolling does not change
        // other users of the same drawable.
        searchMenuItemDrawable = searchItem?.icon?.mutate()
        // The menu can be created after the view, so the scroll effect is tried here as well as
        // during header setup.
        setupScrollingToolBarBehaviour()
    }

    private fun setup(articleItem: ArticleItem) {
        view?.findViewById<View>(R.id.mediaHeader)?.let { setupFeaturedHeaderView(it, articleItem) }
        articleItem.obj?.html?.let(::setText)

        // With no share link the share button is hidden, not left without a click handler.
        articleItem.getShareLink()?.let { shareLink ->
            view!!.findViewById<MaterialButton>(R.id.articleDetailShareButton)
                .setOnClickListener { activity?.let { context -> context.share(shareLink) } }
        } ?: run {
            view!!.findViewById<MaterialButton>(R.id.articleDetailShareButton).visibility = View.GONE
        }
    }

    override fun setListener() {
        super.setListener()
        // The back text in the toolbar pops this fragment off the back stack.
        view!!.findViewById<TextView>(R.id.buttonBack)
            .setOnClickListener { fragmentManager?.popBackStack() }
    }

    /**
     * Setup Featured Header
     *
     * @param headerView the header view to fill
     * @param articleItem the article whose attributes are shown in the header
     */
    private fun setupFeaturedHeaderView(headerView: View, articleItem: ArticleItem) {
        val currentDateTextView = headerView.findViewById<TextView>(R.id.currentDate)
        currentDateTextView.text = DateTimeUtils.formatCurrentDate()

        val titleTextView = headerView.findViewById<TextView>(R.id.title)
        titleTextView.text = articleItem.title
        // Multiplier 1 and extra 0 give the title plain single line spacing.
        headerView.findViewById<TextView>(R.id.title).setLineSpacing(0f, 1f)

        articleItem.img?.let { headerView.findViewById<ImageView>(R.id.listenFeatureImage).loadHeaderImage(it, articleItem.gradientColor, headerView.findViewById(R.id.featuredForegroundView), headerView.findViewById(R.id.featuredContentContainer)) }
        // The play button is removed from the header, but only when the header is a ViewGroup that
        // can remove children.
        if (headerView is ViewGroup) headerView.removeView(headerView.findViewById<FloatingActionButton>(R.id.fabPlayIcon))
        headerView.setBackgroundResource(android.R.color.white)

        // Runs again because the header has just been filled; it does nothing if the menu icon is
        // not yet known.
        setupScrollingToolBarBehaviour()
        headerView.findViewById<ConstraintLayout>(R.id.featuredContentContainer).updateMargin(bottom = 0)
        val coordinatorLayout = view!!.findViewById<CoordinatorLayout>(R.id.mediaHeader)
        val layoutParams = view!!.findViewById<CoordinatorLayout>(R.id.mediaHeader).layoutParams
        // Without a context the header keeps its current height.
        layoutParams.height = context?.resources?.getDimension(R.dimen.read_detail_height)?.toInt() ?: layoutParams.height
        coordinatorLayout.layoutParams = layoutParams

        // A missing type leaves the chip text null, but the chip is still made visible.
        view!!.findViewById<Chip>(R.id.chip).text = articleItem.type?.getTypeTitle()?.toUpperCase()
        view!!.findViewById<Chip>(R.id.chip).visibility = View.VISIBLE

        // The check is a case-insensitive prefix test. "By Ann Lee" is shown unchanged, "Ann Lee"
        // and "Kirby Lee" get "By " in front, and a missing author leaves the line empty.
        view!!.findViewById<TextView>(R.id.tvAuthor).text =
            if (articleItem.author?.toLowerCase()?.startsWith("by ") != false) {
                articleItem.author
            } else {
                "By ${articleItem.author}"
            }

        // The date set at the top of this method is hidden here, so the header shows no date.
        view!!.findViewById<TextView>(R.id.currentDate).visibility = View.GONE
    }

    private fun setupScrollingToolBarBehaviour() {
        // Each nested lookup must succeed; if the header, search icon or toolbar is missing, no
        // scroll behaviour is set.
        view?.findViewById<View>(R.id.mediaHeader)?.let { header ->
            searchMenuItemDrawable?.let { searchDrawable ->
                view?.findViewById<Toolbar>(R.id.toolbar)?.let { toolBar ->
                    val scrollView = view?.findViewById<NestedScrollView>(R.id.scrollView)
                    // White is the color used while the toolbar overlaps the header; dark is the
                    // color used otherwise.
                    val toolbarTextColor = ContextCompat.getColor(context!!, R.color.white)
                    val overlayColor = ContextCompat.getColor(context!!, R.color.dark)
                    scrollView?.let {
                        it.setupToolbarScrollingBehaviour(
                            scrollingView = header,
                            toolbar = toolBar,
                            textView = view!!.findViewById<TextView>(R.id.buttonBack),
                            drawable = searchDrawable,
                            overlappedColor = toolbarTextColor,
                            overlappedBackgroundDrawableResource = R.drawable.overlay,
                            color = overlayColor,
                            backgroundDrawableResource = R.drawable.white_overlay
                        )
                    }
                }
            }
        }
    }

    private fun setText(htmlString: String) {
        // Assigning replaces the editor's whole content with the article HTML.
        view!!.findViewById<RichEditor>(R.id.readArticleDescriptionWebView).html = htmlString
    }
}
