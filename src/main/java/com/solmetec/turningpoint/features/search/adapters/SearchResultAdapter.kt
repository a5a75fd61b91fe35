/*
 * Shows a mixed list of search results (devotions, articles, audio/video items and series) in a
 * RecyclerView, choosing a layout and holder for each row from the item's searchType.
 * getItemViewType turns each item's searchType into an ordinal, onCreateViewHolder maps that
 * ordinal to a holder and layout, and onBindViewHolder casts the item to the class that holder
 * expects. The holders read download, progress and playback state kept by BaseRecyclerAdapter, and
 * they pass taps to searchItemClickListeners. The download and progress overrides update the base
 * state first, then redraw only the affected row.
 */
package com.solmetec.turningpoint.features.search.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.extensions.getCompatColor
import com.solmetec.turningpoint.extensions.airDateFormattedToThreeLiterals
import com.solmetec.turningpoint.extensions.airDateSeparateFormatted
import com.solmetec.turningpoint.extensions.inflate
import com.solmetec.turningpoint.extensions.isPastOrPresentDate
import com.solmetec.turningpoint.features.download.DownloadStatus
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.ArticleItem
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.MediaClass
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.SearchType
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.SeriesItem
import com.solmetec.turningpoint.utilities.loadNetworkImage

import kotlinx.android.synthetic.main.item_devotion_search.view.airDateDevotion
import kotlinx.android.synthetic.main.item_devotion_search.view.offlineIndicator
import kotlinx.android.synthetic.main.item_devotion_search.view.title
import kotlinx.android.synthetic.main.item_listen_search.view.airDateListen
import kotlinx.android.synthetic.main.item_listen_search.view.circleProgressView
import kotlinx.android.synthetic.main.item_listen_search.view.iconImage
import kotlinx.android.synthetic.main.item_listen_search.view.listenDownloadProgressBar
import kotlinx.android.synthetic.main.item_listen_search.view.listenOfflineIndicator
import kotlinx.android.synthetic.main.item_radio_series_search.view.featureImgSeries
import kotlinx.android.synthetic.main.item_radio_series_search.view.seriesDownloadProgressBar
import kotlinx.android.synthetic.main.item_radio_series_search.view.seriesOfflineIndicator
import kotlinx.android.synthetic.main.item_read_article_search.view.featureImgArticle
import kotlinx.android.synthetic.main.item_read_article_search.view.titleArticleTextView
import kotlinx.android.synthetic.main.item_watch_search.view.LabelWatch
import kotlinx.android.synthetic.main.item_watch_search.view.airDateWatch
import kotlinx.android.synthetic.main.item_watch_search.view.titleWatchTextView
import kotlinx.android.synthetic.main.item_watch_search.view.videoOfflineIndicator
import kotlinx.android.synthetic.main.item_watch_search.view.watchDownloadProgressBar
import kotlinx.android.synthetic.main.item_watch_search.view.watchFeatureImg
import kotlinx.android.synthetic.main.item_watch_search.view.watchPlaybackProgressBar

/**
 * Items are typed Any. getItemViewType accepts DevotionItem, ArticleItem and AVItem, and treats
 * anything else as a SeriesItem, so any other class fails that cast.
 */
class SearchResultAdapter : BaseRecyclerAdapter<Any, RecyclerView.ViewHolder>() {

    /**
     * Every tap handler calls this with a safe call, so while it is null a tap does nothing.
     */
    var searchItemClickListeners: SearchItemClickListeners? = null

    /**
     * Article and News results share ArticleViewHolder and its layout. The else branch also
     * catches the -1 that getItemViewType returns when searchType is null, so such rows get a
     * WatchViewHolder with the item_tv_series layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            when (viewType) {
                SearchType.Devotion.ordinal -> DevotionViewHolder(parent.inflate(R.layout.item_devotion_search))
                SearchType.Article.ordinal -> ArticleViewHolder(parent.inflate(R.layout.item_read_article_search))
                SearchType.News.ordinal -> ArticleViewHolder(parent.inflate(R.layout.item_read_article_search))
                SearchType.RadioMessages.ordinal -> RadioViewHolder(parent.inflate(R.layout.item_listen_search))
                SearchType.TvMessages.ordinal -> TvBroadcastViewHolder(parent.inflate(R.layout.item_watch_search))
                SearchType.RadioSeries.ordinal -> SeriesViewHolder(parent.inflate(R.layout.item_radio_series_search))
                else -> WatchViewHolder(parent.inflate(R.layout.item_tv_series))
            }

    /**
     * Each cast relies on the item's class matching the holder chosen from its searchType. For
     * example, an AVItem whose searchType is Devotion would reach DevotionViewHolder and fail its
     * cast. A holder with no matching branch is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            items[position].let {
                when (holder) {
                    is DevotionViewHolder -> holder.bindItem(it as DevotionItem)
                    is ListenViewHolder -> holder.bindItem(it as AVItem)
                    is WatchViewHolder -> holder.bindItem(it as SeriesItem)
                    is ArticleViewHolder -> holder.bindItem(it as ArticleItem)
                    is NewsViewHolder -> holder.bindItem(it as ArticleItem)
                    is RadioViewHolder -> holder.bindItem(it as AVItem)
                    is TvBroadcastViewHolder -> holder.bindItem(it as AVItem)
                    is SeriesViewHolder -> holder.bind(it as SeriesItem)
                }
            }

    /**
     * For example, an AVItem with searchType RadioMessages returns RadioMessages.ordinal and so
     * gets a RadioViewHolder. A null searchType on any item falls through to -1.
     */
    override fun getItemViewType(position: Int) =
            when (val item = items[position]) {
                is DevotionItem -> item.searchType?.ordinal
                is ArticleItem -> item.searchType?.ordinal
                is AVItem -> item.searchType?.ordinal
                else -> (item as SeriesItem).searchType?.ordinal
            } ?: -1

    inner class DevotionViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        /**
         * airDateSeparateFormatted is called twice: element 0 becomes the title line and element 1
         * the subtitle line. A null airDate leaves both lines empty.
         */
        fun bindItem(devotionItem: DevotionItem) {
            itemView.setOnClickListener { searchItemClickListeners?.onDevotionItemClicked(devotionItem) }

            itemView.title.text = devotionItem.title
            itemView.airDateDevotion.titleText = devotionItem.airDate?.airDateSeparateFormatted()?.get(0) ?: ""
            itemView.airDateDevotion.subtitleText = devotionItem.airDate?.airDateSeparateFormatted()?.get(1) ?: ""

            // isDownloaded comes from the base adapter's download state, so this row changes only
            // when onDownloadStatusChanged triggers a rebind.
            itemView.offlineIndicator.visibility = if (!isDownloaded(devotionItem)) View.GONE else View.VISIBLE
        }
    }

    inner class WatchViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        /**
         * Unpublished series are drawn in the alto colour, and their taps are swallowed. Both
         * choices use the same isValidAndPublishedMedia check, so colour and clickability always
         * agree.
         */
        fun bindItem(seriesItem: SeriesItem) {
            itemView.title.text = seriesItem.title
            itemView.watchFeatureImg.loadNetworkImage(seriesItem.validImage)
            if (seriesItem.isValidAndPublishedMedia()) {
                itemView.title.setTextColor(itemView.context.getCompatColor(R.color.dark))
            } else {
                itemView.title.setTextColor(itemView.context.getCompatColor(R.color.alto))
            }
            itemView.setOnClickListener {
                if (seriesItem.isValidAndPublishedMedia()) {
                    searchItemClickListeners?.onSeriesItemClicked(seriesItem)
                }
            }
        }
    }

    inner class ListenViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        fun bindItem(avItem: AVItem) {
            itemView.title.text = avItem.title

        }
    }

    inner class ArticleViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        /**
         * Articles open on any tap, with no publish check.
         */
        fun bindItem(articleItem: ArticleItem) {
            itemView.setOnClickListener { searchItemClickListeners?.openArticle(articleItem) }

            itemView.titleArticleTextView.text = articleItem.title
            itemView.featureImgArticle.loadNetworkImage(articleItem.img)

        }
    }

    inner class NewsViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        fun bindItem(articleItem: ArticleItem) {
            itemView.findViewById<TextView>(R.id.titleNewsTextView).text = articleItem.title
            itemView.findViewById<ImageView>(R.id.featureImgNews).loadNetworkImage(articleItem.img)

        }
    }

    /**
     * Sets a play, pause or schedule icon, a title colour, download indicators and a circular
     * progress value for a radio result.
     */
    inner class RadioViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        fun bindItem(avItem: AVItem) {
            itemView.title.text = avItem.title
            itemView.airDateListen.text = avItem.airDate?.airDateFormattedToThreeLiterals()

            // An unpublished item whose air date has already come still gets the play icon, but
            // only grey text, and taps on it are ignored below.
            if (avItem.isValidAndPublishedMedia) {
                itemView.title.setTextColor(itemView.context.getCompatColor(R.color.dark))
                itemView.iconImage.setImageResource(R.drawable.play_mini_red)
            } else {
                itemView.title.setTextColor(itemView.context.getCompatColor(R.color.alto))
                itemView.iconImage.setImageResource(
                        if (avItem.airDate?.isPastOrPresentDate() == true) R.drawable.play_mini_red
                        else R.drawable.schedule_icon_grey)
            }

            // This second pass runs after the publish-based choice and overrides it. If the item
            // is playing, the pause icon wins whether or not it is published.
            if (playListener?.isPlaying(avItem) == true) {
                itemView.iconImage.setImageResource(R.drawable.ic_pause_red_24dp)
            } else if (avItem.isValidAndPublishedMedia) {
                itemView.iconImage.setImageResource(R.drawable.play_mini_red)
            }

            itemView.setOnClickListener {
                if (avItem.isValidAndPublishedMedia) {
                    searchItemClickListeners?.onRadioItemClicked(avItem)
                }
            }

            itemView.listenOfflineIndicator.visibility = if (isDownloaded(avItem)) View.VISIBLE else View.GONE
            itemView.listenDownloadProgressBar.visibility = if (isDownloading(avItem)) View.VISIBLE else View.GONE

            // Progress is looked up by id and written back onto the item, so the item carries the
            // latest value; ids with no entry get null.
            avItem.userProgress = progressItems[avItem.id]
            // userProgress is a fraction turned into a percentage, for example 0.25 gives 25. A
            // null progress shows 0.
            itemView.circleProgressView.value = (avItem.userProgress?.times(100) ?: 0f).toFloat()

        }
    }

    inner class TvBroadcastViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        fun bindItem(avItem: AVItem) {
            // mediaClass is compared with each enum's string value. Daily devotionals show that
            // value as the label, daytime broadcasts show "DAYTIME TV" and every other class shows
            // "Watch".
            itemView.LabelWatch.text =
                    when {
                        avItem.mediaClass.equals(MediaClass.DAILY_DEVOTIONAL.value) -> {
                            MediaClass.DAILY_DEVOTIONAL.value
                        }
                        avItem.mediaClass.equals(MediaClass.DAY_TIME_TV_BROADCAST.value) -> {
                            "DAYTIME TV"
                        }
                        else -> {
                            "Watch"
                        }
                    }


            itemView.titleWatchTextView.text = avItem.title
            itemView.airDateWatch.text = avItem.airDate?.airDateFormattedToThreeLiterals()
            itemView.watchFeatureImg.loadNetworkImage(avItem.validImage)

            if (avItem.isValidAndPublishedMedia) {
                itemView.titleWatchTextView.setTextColor(itemView.context.getCompatColor(R.color.dark))
            } else {
                itemView.titleWatchTextView.setTextColor(itemView.context.getCompatColor(R.color.alto))
            }

            // As with colour, tapping is honoured only for valid published media.
            itemView.setOnClickListener {
                if (avItem.isValidAndPublishedMedia) {
                    searchItemClickListeners?.onTvItemClicked(avItem)
                }
            }

            itemView.videoOfflineIndicator.visibility =
                    if (isDownloaded(avItem)) View.VISIBLE else View.GONE

            itemView.watchDownloadProgressBar.visibility =
                    if (isDownloading(avItem)) View.VISIBLE else View.GONE

            avItem.userProgress = progressItems[avItem.id]
            // The percentage is truncated by toInt, for example 0.426 gives 42; a null progress
            // sets the bar to 0.
            itemView.watchPlaybackProgressBar.progress =
                    avItem.userProgress?.times(100)?.toInt() ?: 0

            // The playback bar is hidden only when a known progress rounds down to zero
            itemView.watchPlaybackProgressBar.visibility =
                    if (avItem.userProgress?.times(100)?.toInt() == 0) View.GONE
                    else View.VISIBLE

        }
    }

    inner class SeriesViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        /**
         * Unlike the other holders, colour and clickability here depend on whether airDate is
         * today or earlier, not on a publish flag. A null airDate counts as not yet aired.
         */
        fun bind(seriesItem: SeriesItem) {
            itemView.title.text = seriesItem.title
            // The image is loaded only when the series object has a square image.
            seriesItem.obj?.images?.square?.let { itemView.featureImgSeries.loadNetworkImage(it) }
            if (seriesItem.airDate?.isPastOrPresentDate() == true) {
                itemView.title.setTextColor(itemView.context.getCompatColor(R.color.dark))
            } else {
                itemView.title.setTextColor(itemView.context.getCompatColor(R.color.alto))
            }
            itemView.setOnClickListener {
                if (seriesItem.airDate?.isPastOrPresentDate() == true) {
                    searchItemClickListeners?.onSeriesItemClicked(seriesItem)
                }
            }
            // The offline and downloading markers check this series id against the base adapter's
            // downloaded and downloading id sets.
            itemView.seriesOfflineIndicator.visibility = if (seriesItem.id in downloadedSeriesItems)
                View.VISIBLE else View.GONE

            itemView.seriesDownloadProgressBar.visibility = if (seriesItem.id !in downloadingSeriesItems)
                View.GONE else View.VISIBLE
        }
    }

    /**
     * The super call runs first so the base adapter's download sets are current before the row is
     * rebound. The row is refreshed whenever the series is found, whatever notifyItemChanged says;
     * if it is not in the list, getSeriesItemPosition gives null and nothing is redrawn.
     */
    override fun onDownloadStatusChanged(series: Series, downloadStatus: DownloadStatus,
                                         notifyItemChanged: Boolean) {
        super.onDownloadStatusChanged(series, downloadStatus, notifyItemChanged)
        getSeriesItemPosition(series)?.let { notifyItemChanged(it) }
    }

    /**
     * Same order as the series overload: the base state is updated first, then only the row
     * holding this media item is rebound, so its offline and progress indicators reflect the new
     * status.
     */
    override fun onDownloadStatusChanged(mediaItem: MediaItem, downloadStatus: DownloadStatus,
                                         notifyItemChanged: Boolean) {
        super.onDownloadStatusChanged(mediaItem, downloadStatus, notifyItemChanged)
        getMediaItemPosition(mediaItem)?.let { notifyItemChanged(it) }
    }

    /**
     * The pair holds a progress value and the item it belongs to. After the base adapter records
     * it, only that item's row is rebound, which is where the holders read progressItems; a null
     * item refreshes nothing.
     */
    override fun updateMediaProgressInUI(progress: Pair<Float, AVItem?>) {
        super.updateMediaProgressInUI(progress)
        progress.second?.let {
            getMediaItemPosition(it)?.let { position -> notifyItemChanged(position) }
        }

    }

    /**
     * The holders call these callbacks from their tap handlers. Radio, TV and series callbacks
     * fire only for items that pass the holder's publish or air-date check, while devotion and
     * article callbacks fire on every tap.
     */
    interface SearchItemClickListeners {
        fun onDevotionItemClicked(devotionItem: DevotionItem)

        fun onRadioItemClicked(avItem: AVItem)

        fun onTvItemClicked(avItem: AVItem)

        fun openArticle(articleItem: ArticleItem)

        fun onSeriesItemClicked(seriesItem: SeriesItem)
    }
}
