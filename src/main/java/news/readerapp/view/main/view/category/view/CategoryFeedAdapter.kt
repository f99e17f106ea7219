/*
 * Maps each feed state in the adapter's items to a numeric view type and builds the matching
 * holder for that type, so the numbers in the two when blocks must stay in step. Progress and any
 * unrecognised state share the animated empty holder. The sponsored holders receive lambdas that
 * forward attribution clicks to the listener given at construction.
 */
package news.readerapp.view.main.view.category.view

import android.view.ViewGroup
import news.readerapp.R
import news.readerapp.view.main.view.feed.state.EmptyArticle
import news.readerapp.view.main.view.feed.state.LongArticle
import news.readerapp.view.main.view.feed.state.Progress
import news.readerapp.view.main.view.feed.state.ShortArticle
import news.readerapp.view.main.view.feed.state.SponsoredLongArticle
import news.readerapp.view.main.view.feed.state.SponsoredShortArticle

class CategoryFeedAdapter : CategoryAdapter {

    /**
     * Only the two-argument constructor sets this. The sponsored holders' lambdas read it only
     * when invoked, so with the one-argument constructor an attribution click throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var articleAttributionClickListener: AttributionClickListener

    interface AttributionClickListener {
        fun onAttributionClick()
    }

    constructor(nextPageListener: CategoryAdapter.OnLoadMoreListener) : super(nextPageListener)

    constructor(listener: AttributionClickListener, nextPageListener: CategoryAdapter.OnLoadMoreListener) : this(nextPageListener) {
        this.articleAttributionClickListener = listener
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // Example: a Progress item yields 5, which falls into the else branch of
        // onCreateViewHolder and becomes an AnimatedEmptyViewHolder. Unmatched states yield -1 and
        // end up there too.
        return when (item) {
            is LongArticle -> 0
            is ShortArticle -> 1
            is SponsoredLongArticle -> 2
            is SponsoredShortArticle -> 3
            is EmptyArticle -> 4
            is Progress -> 5
            else -> -1
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        when (viewType) {
            0 -> LongArticleViewHolder(
                R.layout.item_article_long, parent
            )
            1 -> ShortArticleViewHolder(
                R.layout.item_article_short, parent
            )
            2 -> SponsoredLongViewHolder(
                R.layout.item_article_sponsored_long, parent
            ) {
                articleAttributionClickListener.onAttributionClick()
            }
            3 -> CategoryArticleViewHolder(
                R.layout.item_article_sponsored_short, parent
            ) {
                articleAttributionClickListener.onAttributionClick()
            }
            4 -> EmptyViewHolder(
                R.layout.item_empty, parent
            )
            else -> AnimatedEmptyViewHolder(
                R.layout.item_empty_child_animated, parent
            )
        }
}
