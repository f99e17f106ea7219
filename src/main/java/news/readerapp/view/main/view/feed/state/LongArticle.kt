/*
 * Wraps one recommendation item to be shown as a long article.
 */
package news.readerapp.view.main.view.feed.state

import com.cyratra.android.tblnative.TBLRecommendationItem

data class LongArticle(val item : TBLRecommendationItem) : ArticleState()
