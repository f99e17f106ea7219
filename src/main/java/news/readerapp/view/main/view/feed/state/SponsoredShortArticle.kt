/*
 * Wraps one recommendation item for a sponsored short row, which CategoryArticleViewHolder
 * renders.
 */
package news.readerapp.view.main.view.feed.state

import com.cyratra.android.tblnative.TBLRecommendationItem

data class SponsoredShortArticle(val item : TBLRecommendationItem) : ArticleState()
