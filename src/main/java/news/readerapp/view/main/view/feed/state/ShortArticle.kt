/*
 * Wraps one recommendation item to be shown as a short article.
 */
package news.readerapp.view.main.view.feed.state

import com.cyratra.android.tblnative.TBLRecommendationItem

data class ShortArticle(val item : TBLRecommendationItem) : ArticleState()
