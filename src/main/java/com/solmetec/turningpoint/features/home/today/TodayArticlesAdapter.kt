/*
 * Lists article teasers with a title and a thumbnail. Tapping "read now" does not call a listener.
 * Instead it builds an in-app deep link to the article and hands it to the host activity's
 * deep-link manager.
 */
package com.solmetec.turningpoint.features.home.today

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.extensions.inflate
import com.solmetec.turningpoint.features.common.URLSchemeRoute
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.models.ArticleItem
import com.solmetec.turningpoint.utilities.loadNetworkImage

class TodayArticlesAdapter : BaseRecyclerAdapter<ArticleItem, TodayArticlesAdapter.ArticlesViewHolder>() {
    inner class ArticlesViewHolder(private val mView: View)
        : RecyclerView.ViewHolder(mView) {

        /**
         * Views are looked up on every bind rather than cached in the holder.
         */
        fun bind(item: ArticleItem, position: Int) {
            mView.findViewById<TextView>(R.id.tvArticleTitle).text = item.title
            mView.findViewById<ImageView>(R.id.articleThumbnail).loadNetworkImage(item.image)
            itemView.findViewById<TextView>(R.id.tvReadNow).setOnClickListener {
                val uri = Uri.parse("${itemView.context.getString(R.string.url_scheme)}://${URLSchemeRoute.ARTICLE.value}?id=${item.id}")
                (itemView.context as HomeActivity).deepLinkManager.navigate(itemView.context as HomeActivity ,uri)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticlesViewHolder {
        return ArticlesViewHolder(parent.inflate(R.layout.item_today_article))
    }

    override fun onBindViewHolder(holder: ArticlesViewHolder, position: Int) {
        holder.bind(items[position], position)
    }
}
