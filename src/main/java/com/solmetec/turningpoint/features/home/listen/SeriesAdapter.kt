/*
 * Fills item_series rows from the inherited items list. Each bind loads the series image, picks a
 * play icon by series type and wires row taps to listener and the more button to
 * downloadMenuListener. It also shows or hides the progress bar and offline indicator from the
 * inherited downloadedSeriesItems and downloadingSeriesItems collections, keyed by series id.
 */
package com.solmetec.turningpoint.features.home.listen

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.extensions.inflate
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.SeriesType
import com.solmetec.turningpoint.utilities.loadNetworkImage

import kotlinx.android.synthetic.main.item_series.view.*

class SeriesAdapter : BaseRecyclerAdapter<Series, RecyclerView.ViewHolder>() {

    // region Set Up View Holder

    inner class SeriesViewHolder(item: View) : RecyclerView.ViewHolder(item)

    // endregion

    // region Lifecycle

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SeriesViewHolder(parent.inflate(R.layout.item_series))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The more-button handler uses this value captured at bind time, while the row handler
        // reads items[position] again when tapped.
        val series = items[position]
        holder.itemView.featureImgSeries.loadNetworkImage(items[position].image)
        // Radio series get R.drawable.play and every other type gets ic_play_mini.
        holder.itemView.seriesTypeIcon.setImageResource(
                if ((items[position]).type == SeriesType.RADIO_SERIES) R.drawable.play else
                    R.drawable.ic_play_mini
        )
        // Setting listeners on each bind replaces those left on a recycled row.
        holder.itemView.setOnClickListener {
            listener?.onItemSelected(items[position], position, it)
        }
        holder.itemView.seriesMoreButton.setOnClickListener {
            downloadMenuListener?.showDownloadMenu(series, it)
        }

        when {
            downloadedSeriesItems.contains(series.id) -> {
                holder.itemView.progressBar.visibility = View.GONE
                holder.itemView.offlineIndicator.visibility = View.VISIBLE

            }

            downloadingSeriesItems.contains(series.id) -> {
                holder.itemView.progressBar.visibility = View.VISIBLE
                holder.itemView.offlineIndicator.visibility = View.GONE
            }

            else -> {
                holder.itemView.progressBar.visibility = View.GONE
                holder.itemView.offlineIndicator.visibility = View.GONE
            }
        }
    }

    // endregion
}
