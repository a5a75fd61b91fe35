/*
 * Shows a list of articles mixed with ads. getItemViewType maps each item to a ViewType ordinal,
 * and onCreateViewHolder turns that ordinal back into an ad holder or an article holder.
 * onBindViewHolder binds the item by holder type and reports taps to the shared listener.
 * itemTitle is a string resource set as the heading of every article row.
 */
package com.solmetec.turningpoint.features.home.read

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.extensions.inflate
import com.solmetec.turningpoint.extensions.updateMargin
import com.solmetec.turningpoint.models.AdItem
import com.solmetec.turningpoint.models.ArticleItem
import com.solmetec.turningpoint.models.validImage
import com.solmetec.turningpoint.views.holder.AdViewHolder
import kotlinx.android.synthetic.main.item_read_article.view.*

class ReadArticleAdapter(private val itemTitle: Int) : BaseRecyclerAdapter<Any, RecyclerView.ViewHolder>() {

    private enum class ViewType {
        AD, Article
    }

    // Only AdItem entries count as ads; every other item is treated as an article.
    override fun getItemViewType(position: Int): Int = if (items[position] is AdItem) {
        ViewType.AD.ordinal
    } else {
        ViewType.Article.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The ordinal from getItemViewType indexes values(), so the two methods must keep the same
        // enum order.
        return when (ViewType.values()[viewType]) {
            ViewType.AD -> {
                AdViewHolder(
                    parent.inflate(R.layout.item_advert),
                    adMediaEvents
                )
            }
            ViewType.Article -> {
                ArticleViewHolder(
                    parent.inflate(R.layout.item_read_article)
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is ArticleViewHolder -> {
                // itemTitle is passed to setText(Int), so it is read as a string resource id, not
                // a number to print.
                holder.itemView.readArticleTitleTextView.setText(itemTitle)
                holder.setItem(item as ArticleItem)
                holder.itemView.setOnClickListener {
                    listener?.onItemSelected(item, position, it)
                }
            }
            is AdViewHolder -> {
                holder.bind(item as AdItem)
                holder.itemView.setOnClickListener {
                    listener?.onItemSelected(item, position, it)
                }
                // Zeroes only the left and right margins of ad rows; top and bottom stay as they
                // are.
                holder.itemView.updateMargin(left = 0, right = 0)
            }
        }
    }

    inner class ArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setItem(articleItem: ArticleItem) {
            // A null obj clears the image and description, so a recycled row keeps nothing of the
            // previous article.
            articleItem.obj.let {
                // The placeholder shows while the image loads.
                Glide.with(itemView.context)
                    .load(it?.validImage())
                    .apply(RequestOptions().placeholder(R.drawable.bitmap_read_article))
                    .into(itemView.readArticleImageView)
                itemView.readArticleDescriptionTextView.text = it?.title
            }
        }
    }
}
