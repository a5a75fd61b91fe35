/*
 * Renders the Today screen as a vertical list whose entries pair a section key with a payload. The
 * key picks the view type and holder, and the payload is cast to the type that holder expects.
 * Rows for TV, radio, reading, articles, info blocks and current series each build their own
 * nested adapter. Those nested adapters are gathered in childAdapters so that download-status and
 * playback-progress updates reaching this adapter can be forwarded to them. Clicks from the header
 * and the nested lists go out through todayItemClickListener.
 */
package com.solmetec.turningpoint.features.home.today

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.base.OnItemSelectListener
import com.solmetec.turningpoint.extensions.inflate
import com.solmetec.turningpoint.features.download.DownloadStatus
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.features.home.listen.SeriesAdapter
import com.solmetec.turningpoint.features.home.read.ReadFragment
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.AdItem
import com.solmetec.turningpoint.models.Advert
import com.solmetec.turningpoint.models.Article
import com.solmetec.turningpoint.models.ArticleItem
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.InfoItem
import com.solmetec.turningpoint.models.ItemsSection
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.MediaType
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.pages.ReadTab
import com.solmetec.turningpoint.models.pages.Today
import com.solmetec.turningpoint.utilities.DateTimeUtils
import com.solmetec.turningpoint.utilities.DisplayUtils
import com.solmetec.turningpoint.utilities.loadHeaderImage
import com.solmetec.turningpoint.views.holder.AdViewHolder
import kotlinx.android.synthetic.main.item_articles_section.view.*
import kotlinx.android.synthetic.main.item_feature.view.*
import kotlinx.android.synthetic.main.item_info_block_section.view.*
import kotlinx.android.synthetic.main.item_section.view.*

class TodayAdapter :
    BaseRecyclerAdapter<Pair<String, Any>, RecyclerView.ViewHolder>() {

    // Receives every click from the header and the nested lists. While it is null, clicks are
    // silently dropped because each call uses a safe call.
    var todayItemClickListener: TodayItemClickListener? = null
    // Collects nested adapters of mixed types as rows are bound, so later updates can reach them.
    // Being a set, rebinding a recycled holder re-adds the same adapter instance without a
    // duplicate, and nothing is ever removed.
    val childAdapters: MutableSet<Any> = mutableSetOf()

    // Maps the view type from getItemViewType back to a holder and layout. Any ordinal not listed,
    // including INFO_BLOCK's, falls to the else branch and gets an info-block holder.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            Today.SectionTitle.TODAY.ordinal -> {
                TodayHeaderViewHolder(parent.inflate(R.layout.item_feature))
            }
            Today.SectionTitle.ON_TV.ordinal -> {
                OnTvViewHolder(parent.inflate(R.layout.item_section))
            }
            Today.SectionTitle.ON_RADIO.ordinal -> {
                OnRadioViewHolder(parent.inflate(R.layout.item_section))
            }
            Today.SectionTitle.ADVERT.ordinal -> {
                AdViewHolder(parent.inflate(R.layout.item_advert), adMediaEvents)
            }
            Today.SectionTitle.READ.ordinal -> {
                ReadViewHolder(parent.inflate(R.layout.item_section))
            }
            Today.SectionTitle.ARTICLES.ordinal -> {
                ArticlesViewHolder(parent.inflate(R.layout.item_articles_section))
            }
            Today.SectionTitle.CURRENT_SERIES.ordinal -> {
                CurrentSeriesViewHolder(parent.inflate(R.layout.item_section))
            }
            else -> InfoBlockViewHolder(parent.inflate(R.layout.item_info_block_section))
        }
    }

    // Turns the entry's string key into a section ordinal. When fromString returns null for an
    // unknown key, the entry is treated as INFO_BLOCK, so onBindViewHolder will cast its payload
    // to ItemsSection<AdItem>.
    override fun getItemViewType(position: Int): Int {
        return Today.SectionTitle.fromString(items[position].first)?.ordinal
            ?: Today.SectionTitle.INFO_BLOCK.ordinal
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // first is the section key that chose the holder; second is the payload, cast per holder
        // below.
        val data = items[position]
        val item = data.second

        // The header row accepts four payload kinds; each branch binds its content and wires its
        // own click targets.
        if (holder is TodayHeaderViewHolder) {

            // For media, a tap on the whole row and a tap on the play button both open the item as
            // TV content.
            if(item is AVItem){
                holder.itemView.todayHeaderContainer.isVisible = true
                holder.bindItemMedia(item)
                holder.itemView.setOnClickListener {
                    todayItemClickListener?.onTvItemClicked(item)
                }

                holder.itemView.fabPlayIcon.setOnClickListener {
                    todayItemClickListener?.onTvItemClicked(item)
                }

                // Passes the tapped button as the anchor view for the download menu.
                holder.itemView.moreImageButton.setOnClickListener {
                    downloadMenuListener?.showDownloadMenu(item, it)
                }
            }else if(item is DevotionItem){
                holder.itemView.todayHeaderContainer.isVisible = true
                holder.bindItemDevotional(item)
                holder.itemView.setOnClickListener {
                    todayItemClickListener?.onDevotionalItemClicked(item)
                }
            }else if(item is ArticleItem){
                // If the article body is missing, the method returns before anything is bound. The
                // holder then keeps whatever views and listeners an earlier bind left on it.
                val article = item.obj ?: return
                holder.itemView.todayHeaderContainer.isVisible = true
                holder.bindItemArticle(article)
                // The play button forwards to the row click, so both end in onArticleItemClicked.
                holder.itemView.fabPlayIcon.setOnClickListener {
                    holder.itemView.performClick()
                }

                holder.itemView.setOnClickListener {
                    todayItemClickListener?.onArticleItemClicked(item)
                }
            }else if(item is AdItem){
                // As with articles, an ad without its body returns early and leaves the holder's
                // earlier binding untouched.
                val ad = item.obj ?: return
                holder.itemView.todayHeaderContainer.isVisible = true
                holder.bindItemAd(ad)

                holder.itemView.setOnClickListener {
                    todayItemClickListener?.onAdItemClicked(item)
                }
            }

            // Every header branch that gets here is then treated as a MediaItem, so the download
            // spinner and offline marker can be set from the base adapter's download sets.
            item as MediaItem
            holder.itemView.downloadProgressBar.isVisible = isDownloading(item)
            holder.itemView.offlineIndicator.isVisible = isDownloaded(item)
            // Tapping the chip replays the row click, so it goes to the same listener as the row.
            holder.itemView.chip.setOnClickListener {
                holder.itemView.performClick()
            }

        } else if (holder is OnTvViewHolder) {
            // The cast is unchecked because of type erasure, so a wrong element type only fails
            // later, when the nested adapter reads an element.
            item as ItemsSection<AVItem>
            holder.bindItem(item)
            // Registers the TV row's adapter so download and progress updates can be forwarded to
            // it.
            childAdapters.add(holder.tvAdapter)
        } else if (holder is OnRadioViewHolder) {
            item as ItemsSection<AVItem>
            holder.bindItem(item)
            childAdapters.add(holder.radioAdapter)
        } else if (holder is AdViewHolder) {
            // A standalone advert row; the holder itself receives adMediaEvents when it is
            // created.
            item as AdItem
            holder.bind(item)
            holder.itemView.setOnClickListener {
                todayItemClickListener?.onAdItemClicked(item)
            }
        } else if (holder is ReadViewHolder) {
            item as ItemsSection<DevotionItem>
            holder.bindItem(item)
            childAdapters.add(holder.onReadAdapter)
        }else if (holder is ArticlesViewHolder) {
            item as ItemsSection<ArticleItem>
            holder.bindItem(item)
            childAdapters.add(holder.mArticlesAdapter)
        }
        else if (holder is InfoBlockViewHolder) {
            item as ItemsSection<AdItem>
            holder.bind(item)
            childAdapters.add(holder.mInfoBlocksAdapter)
        }
        else if (holder is CurrentSeriesViewHolder) {
            item as ItemsSection<Series>
            holder.bindItem(item)
            childAdapters.add(holder.seriesAdapter)
        }
    }

    // Refreshes the top-level row showing this media item, then passes the change to nested
    // adapters that hold it. Example: if the header at index 0 has the same id,
    // notifyItemChanged(0) runs and the search stops; then each radio, TV or read adapter that
    // reports a position for the item gets the same call.
    override fun onDownloadStatusChanged(mediaItem: MediaItem, downloadStatus: DownloadStatus, notifyItemChanged: Boolean) {
        super.onDownloadStatusChanged(mediaItem, downloadStatus, notifyItemChanged)

        // Matches by id rather than by instance, and only the first matching row is redrawn.
        for ((index,pair) in items.withIndex()){
            if(pair.second is MediaItem && (pair.second as MediaItem).id == mediaItem.id){
                notifyItemChanged(index)
                break
            }
        }

        // An adapter is forwarded the call only when it reports a position for the item, so
        // adapters without it are left alone. Series and article adapters are not handled by this
        // branch.
        childAdapters.forEach { adapter ->
            when (adapter) {
                is OnRadioAdapter -> {
                    if (adapter.getMediaItemPosition(mediaItem) != null) {
                        adapter.onDownloadStatusChanged(mediaItem, downloadStatus, notifyItemChanged)
                    }
                }
                is OnTvAdapter -> {
                    if (adapter.getMediaItemPosition(mediaItem) != null) {
                        adapter.onDownloadStatusChanged(mediaItem, downloadStatus, notifyItemChanged)
                    }
                }
                is OnReadAdapter -> {
                    if (adapter.getMediaItemPosition(mediaItem) != null) {
                        adapter.onDownloadStatusChanged(mediaItem, downloadStatus, notifyItemChanged)
                    }
                }
            }
        }
    }

    // Series downloads are shown only in the current-series row, so only SeriesAdapter instances
    // that contain the series get the update.
    override fun onDownloadStatusChanged(series: Series, downloadStatus: DownloadStatus, notifyItemChanged: Boolean) {
        super.onDownloadStatusChanged(series, downloadStatus, notifyItemChanged)

        childAdapters.forEach { adapter ->
            when (adapter) {
                is SeriesAdapter -> {
                    if (adapter.getSeriesItemPosition(series) != null) {
                        adapter.onDownloadStatusChanged(series, downloadStatus, notifyItemChanged)
                    }
                }
            }
        }
    }

    // Sends playback progress to the radio and TV rows, then copies it onto the header item when
    // the ids match. progress.first is the progress value and progress.second is the item it
    // belongs to.
    override fun updateMediaProgressInUI(progress: Pair<Float, AVItem?>) {
        childAdapters.forEach {
            if(it is OnRadioAdapter){
                it.updateMediaProgressInUI(progress)
            }else if(it is OnTvAdapter){
                it.updateMediaProgressInUI(progress)
            }
        }

        if(items.size > 0){
            // Reads the entry at the index equal to TODAY's ordinal, so it relies on the header
            // sitting at that position in items.
            val data = items[Today.SectionTitle.TODAY.ordinal]
            val featureItem = data.second
            if(featureItem !is ArticleItem && featureItem is AVItem) {
                // Only the field is changed and no notify call is made here, so the header shows
                // the new value the next time it is bound.
                if(featureItem.id == progress.second?.id){
                    featureItem.userProgress = progress.first
                }
            }
        }
    }

    // Shows a short list of articles plus a button that switches to the Read tab.
    inner class ArticlesViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val mArticlesAdapter = TodayArticlesAdapter()

        fun bindItem(articleItems: ItemsSection<ArticleItem>) {
            mArticlesAdapter.items = articleItems.items
            itemView.rvArticles.adapter = mArticlesAdapter
            // The static fields on ReadFragment are set before the bottom-navigation click, so the
            // Read screen can pick up which tab to show and whether to scroll. The cast assumes
            // this row lives inside HomeActivity.
            itemView.btnMoreArticles.setOnClickListener {
                ReadFragment.currentTab = ReadTab.SectionTitle.CURRENT_ARTICLES.ordinal
                ReadFragment.scrollArticles = true
                val activity =itemView.context as HomeActivity
                val menuReadItem = activity.bottomNavigationView.findViewById<View>(R.id.menu_read)
                menuReadItem.performClick()
            }
        }
    }

    // Turns ad entries into info cards showing a title, image, link and button text.
    inner class InfoBlockViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val mInfoBlocksAdapter = TodayInfoItemsAdapter()

        fun bind(infoItem: ItemsSection<AdItem>) {
            itemView.label.text = infoItem.title
            // Hides the label when the section title is null or empty, so no blank header space is
            // left.
            itemView.label.isVisible = !infoItem.title.isNullOrEmpty()

            // Builds a fresh list on each bind. A null ad body gives null for both the url and the
            // button text.
            val items = arrayListOf<InfoItem>()
            infoItem.items.forEach {
                items.add(InfoItem(it.title, it.image, it.obj?.url, it.obj?.btnText))
            }
            mInfoBlocksAdapter.items = items
            itemView.rvInfoSections.adapter = mInfoBlocksAdapter
        }
    }

    // Header card that renders one featured media item, devotion, article or ad. Each bind method
    // fills only some views, so fields it does not touch keep values from earlier binds.
    @SuppressLint("SetTextI18n")
    inner class TodayHeaderViewHolder(val item: View) : RecyclerView.ViewHolder(item) {

        /**
         * Chooses the chip text and preview behaviour from the media type's title, then fills the
         * shared header fields.
         */
        fun bindItemMedia(avItem: AVItem) {
            val type = avItem.type

            // When type is null, the chip, preview and more button are left unchanged, including
            // the live handling below.
            if (type != null) {
                when (type.title) {
                    MediaType.Audio.title, MediaType.RadioBroadcast.title -> {
                        // Audio and radio chips are upper-cased and the preview player is hidden;
                        // video and TV chips keep their original case.
                        item.chip.text = type.getTypeTitle()?.toUpperCase()
                        item.fabPlayIcon.setImageResource(R.drawable.ic_play_arrow_white_24dp)
                        itemView.previewPlayerView.isVisible = false
                    }
                    MediaType.Video.title, MediaType.TvBroadcast.title -> {
                        item.chip.text = type.getTypeTitle()
                        item.fabPlayIcon.setImageResource(R.drawable.ic_play_arrow_white_24dp)
                        // Video and TV items hand the preview player and image to adMediaEvents,
                        // which decides the preview playback.
                        adMediaEvents?.onAdMediaPlay(avItem, itemView.previewPlayerView, itemView.featuredImageView)
                    }
                }

                // For a live broadcast, "LIVE" replaces the type chip and the more button is
                // hidden; otherwise the more button is shown.
                if (avItem.isLiveBroadcast) {
                    item.chip.text = "LIVE"
                    item.moreImageButton.isVisible = false
                } else {
                    item.moreImageButton.isVisible = true
                }
            }

            // The label shows the "today" string and the date line shows the current date,
            // whatever the item's own date.
            item.type.text = itemView.context.getString(R.string.title_today)
            item.title.text = avItem.title
            avItem.img?.let {
               item.featuredImageView.loadHeaderImage(it, avItem.gradientColor, item.featuredForegroundView, item.featuredContentContainer)
            }

            item.dateTextView.text = DateTimeUtils.formatCurrentDate()
        }

        /**
         * Article headers use an arrow icon instead of play, and the banner image loads with no
         * gradient colour.
         */
        fun bindItemArticle(article: Article, gradientColor: String? = null) {
            item.type.text = itemView.context.getString(R.string.title_today)
            item.title.text = article.title
            item.chip.text = "Article"
            item.fabPlayIcon.setImageResource(R.drawable.arrow_right_white)
            item.featuredImageView.isVisible = true
            article.bannerImage?.let {
                item.featuredImageView.loadHeaderImage(it, null, item.featuredForegroundView, item.featuredContentContainer)
            }
        }

        /**
         * Only the icon, label and title are set; the image, chip and date keep whatever the
         * holder showed before.
         */
        fun bindItemDevotional(devotional: DevotionItem) {
            item.fabPlayIcon.setImageResource(R.drawable.arrow_right_white)
            item.type.text = itemView.context.getString(R.string.title_today)
            item.title.text = devotional.title
        }

        /**
         * Ads control whether the today label shows through displayDate (null counts as false),
         * and hide the chip when there is no button text.
         */
        fun bindItemAd(advert: Advert) {
            item.type.text = itemView.context.getString(R.string.title_today)
            item.type.isVisible = advert.displayDate ?: false
            item.title.text = advert.title
            item.chip.text = advert.btnText
            item.chip.isVisible = !advert.btnText.isNullOrEmpty()

            // The advert is converted to an AV item so it can go through the same preview path as
            // video.
            adMediaEvents?.onAdMediaPlay(advert.toAVItem(), itemView.previewPlayerView, itemView.featuredImageView)
            item.featuredImageView.isVisible = true
            advert.image?.let {
                item.featuredImageView.loadHeaderImage(it, advert.gradientColor, item.featuredForegroundView, item.featuredContentContainer)
            }
            item.moreImageButton.isVisible = false
            item.cbMute.isVisible = false
            item.fabPlayIcon.setImageResource(R.drawable.arrow_right_white)
            // Forwards to a click on the row view, so the row listener set in onBindViewHolder
            // handles taps on the play button too.
            item.fabPlayIcon.setOnClickListener {
                item.performClick()
            }
        }
    }

    // Horizontal radio strip whose adapter is created once per holder and kept across rebinds.
    inner class OnRadioViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        /**
         * The nested adapter attaches itself to sectionList and is handed the parent's
         * download-menu listener, download sets and progress items, so its rows show the same
         * state.
         */
        val radioAdapter: OnRadioAdapter = OnRadioAdapter().apply {
            itemView.sectionList.adapter = this
            downloadMenuListener = this@TodayAdapter.downloadMenuListener
            downloadedMediaItems = this@TodayAdapter.downloadedMediaItems
            downloadingMediaItems = this@TodayAdapter.downloadingMediaItems
            progressItems = this@TodayAdapter.progressItems
            // Selections in the strip are sent on as radio clicks.
            this.addListener(object : OnItemSelectListener<AVItem> {
                override fun onItemSelected(item: AVItem, position: Int, view: View) {
                    todayItemClickListener?.onRadioItemClicked(item)
                }
            })
        }

        fun bindItem(mediaItemItems: ItemsSection<AVItem>) {
            itemView.sectionTitle.isVisible = true
            itemView.sectionTitle.text = itemView.context.getString(R.string.title_on_radio)
            radioAdapter.items = mediaItemItems.items
        }
    }

    // Same setup as the radio row, but selections are sent on as TV clicks.
    inner class OnTvViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val tvAdapter: OnTvAdapter = OnTvAdapter().apply {
            itemView.sectionList.adapter = this
            downloadMenuListener = this@TodayAdapter.downloadMenuListener
            downloadedMediaItems = this@TodayAdapter.downloadedMediaItems
            downloadingMediaItems = this@TodayAdapter.downloadingMediaItems
            progressItems = this@TodayAdapter.progressItems
            this.addListener(object : OnItemSelectListener<AVItem> {
                override fun onItemSelected(item: AVItem, position: Int, view: View) {
                    todayItemClickListener?.onTvItemClicked(item)
                }
            })
        }

        fun bindItem(mediaItemItems: ItemsSection<AVItem>) {
            itemView.sectionTitle.isVisible = true
            itemView.sectionTitle.text = itemView.context.getString(R.string.title_on_tv)
            tvAdapter.items = mediaItemItems.items
        }
    }

    // Devotion row with no section title; its adapter is not given progressItems.
    inner class ReadViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val onReadAdapter: OnReadAdapter = OnReadAdapter().apply {
            itemView.sectionTitle.isVisible = false
            itemView.sectionList.adapter = this
            downloadMenuListener = this@TodayAdapter.downloadMenuListener
            downloadedMediaItems = this@TodayAdapter.downloadedMediaItems
            downloadingMediaItems = this@TodayAdapter.downloadingMediaItems
            this.addListener(object : OnItemSelectListener<DevotionItem> {
                override fun onItemSelected(item: DevotionItem, position: Int, view: View) {
                    todayItemClickListener?.onDevotionalItemClicked(item)
                }
            })
        }

        fun bindItem(readItems: ItemsSection<DevotionItem>) {
            onReadAdapter.items = readItems.items
        }
    }

    // Current-series row; its adapter gets only the download listener and series download sets
    // when created.
    inner class CurrentSeriesViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val seriesAdapter: SeriesAdapter = SeriesAdapter().apply {
            downloadMenuListener = this@TodayAdapter.downloadMenuListener
            downloadingSeriesItems = this@TodayAdapter.downloadingSeriesItems
            downloadedSeriesItems = this@TodayAdapter.downloadedSeriesItems
        }

        /**
         * Layout, adapter, listener and items are all set on every bind, so the row is fully
         * configured again when it is reused.
         */
        fun bindItem(seriesItems: ItemsSection<Series>) {
            seriesAdapter.apply {
                itemView.sectionTitle.text = itemView.context.getString(R.string.title_current_series)
                itemView.sectionTitle.isVisible = true
                // Adds 16dp of padding on the left and right and none on the top or bottom, then
                // lays the series out horizontally.
                itemView.sectionList.setPadding(DisplayUtils.convertDpToPX(itemView.context,16f).toInt(), 0,
                    DisplayUtils.convertDpToPX(itemView.context, 16f).toInt(), 0)
                itemView.sectionList.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
                itemView.sectionList?.adapter = this
                // A new selection listener is registered on each bind of this holder.
                this.addListener(object : OnItemSelectListener<Series> {
                    override fun onItemSelected(item: Series, position: Int, view: View) {
                        todayItemClickListener?.onSeriesItemClicked(item)
                    }
                })
                // Items are assigned last, after the adapter is attached to the list.
                this.items = seriesItems.items
            }
        }
    }
}
