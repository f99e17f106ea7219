/*
 * Binds a ShortArticle the same way as the long layout, but with a fixed-size thumbnail, black
 * title text, a single grey branding line and no gradient over the image. The thumbnail size comes
 * from two dimension resources converted to pixels on every bind. bind starts by emptying the
 * title, image and branding containers and dropping the click listener, exactly what recycle does.
 * It then fills the containers with the views produced by the item's TBLRecommendationItem.
 * Tapping the item forwards to the thumbnail's handleClick.
 */
package news.readerapp.view.main.view.category.view

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cyratra.android.tblnative.TBLImageView
import com.cyratra.android.tblnative.TBLRecommendationItem
import news.readerapp.R
import news.readerapp.ViewId
import news.readerapp.utils.DateTimeUtil
import news.readerapp.view.main.view.feed.state.ShortArticle

class ShortArticleViewHolder(layoutRes: Int, parent: ViewGroup) :
    BaseViewHolder(layoutRes, parent) {

    init {
        // The thumbnail dimensions are resolved here and read again on every bind
        context.resources.getDimension(R.dimen.height_feed_article_short_thumbnail)
        context.resources.getDimension(R.dimen.width_feed_article_short_thumbnail)
    }

    override fun bind(data: Any) {
        itemView.apply {
            findViewById<FrameLayout>(ViewId.container_title).removeAllViews()
            findViewById<FrameLayout>(ViewId.container_image).removeAllViews()
            findViewById<FrameLayout>(ViewId.container_branding).removeAllViews()
            setOnClickListener(null)
        }
        val shortArticle = data as ShortArticle
        val item: TBLRecommendationItem = shortArticle.item

        // getDimension returns pixels as a float and toInt truncates, so 88.75px becomes 88.
        val thumbnailHeight = context.resources.getDimension(R.dimen.height_feed_article_short_thumbnail).toInt()
        val thumbnailWidth = context.resources.getDimension(R.dimen.width_feed_article_short_thumbnail).toInt()
        // Unlike the long holder, this one requests the thumbnail at an explicit size.
        val thumbnailImageView = item.getThumbnailView(context, thumbnailHeight, thumbnailWidth)
        thumbnailImageView.id = R.id.item_image
        thumbnailImageView.scaleType = ImageView.ScaleType.CENTER_CROP

        val titleView = item.getTitleView(context)
        titleView.id = R.id.item_title
        titleView.maxLines = 3
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.setTextColor(context.getColor(R.color.black))
        titleView.setTextAppearance(R.style.TitleText_Normal)

        // This is null when the item supplies no branding, and the branding container then stays
        // empty after the clearing above.
        val brandingTextView = item.getBrandingView(context)
        brandingTextView?.let { it.id = R.id.item_branding }
        // Branding gets one line here, against two in the long holders, and is ellipsized at the
        // end.
        brandingTextView?.let { it.maxLines = 1 }
        brandingTextView?.let { it.layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT) }
        brandingTextView?.let { it.ellipsize = TextUtils.TruncateAt.END }
        brandingTextView?.let { it.setTextColor(context.getColor(R.color.grey)) }
        brandingTextView?.let { it.setTextAppearance(R.style.SecondaryText) }
        brandingTextView?.let { it.gravity = Gravity.START or Gravity.CENTER_VERTICAL }

        // Clips the thumbnail to the container's outline, which by default follows the container's
        // background shape.
        itemView.findViewById<FrameLayout>(ViewId.container_image).clipToOutline = true
        // Detaching first avoids the IllegalStateException that addView throws for a child that
        // already has a parent.
        if (thumbnailImageView.parent != null) {
            (thumbnailImageView.parent as ViewGroup).removeView(thumbnailImageView)
        }
        itemView.findViewById<FrameLayout>(ViewId.container_image).addView(thumbnailImageView)

        if (titleView.parent != null) {
            (titleView.parent as ViewGroup).removeView(titleView)
        }
        itemView.findViewById<FrameLayout>(ViewId.container_title).addView(titleView)
        // A missing "created" key reaches DateTimeUtil as the text "null", because Kotlin's
        // toString on null yields that.
        val relativeTime =
            DateTimeUtil.getRelativeTime(context, item.extraDataMap["created"].toString())

        itemView.findViewById<TextView>(ViewId.tv_time).apply {
            text = relativeTime
        }
        if (brandingTextView != null) {
            if (brandingTextView.getParent() != null) {
                (brandingTextView.getParent() as ViewGroup).removeView(brandingTextView)
            }
        }
        if (brandingTextView != null) {
            itemView.findViewById<FrameLayout>(ViewId.container_branding).addView(brandingTextView)
        }
        // Whole-row taps go to the thumbnail's handleClick. A new listener is made per bind so
        // that it holds the current thumbnail.
        itemView.setOnClickListener(ThumbnailClickListener(thumbnailImageView))
    }

    /**
     * Mirrors the start of bind, so no library view or thumbnail-holding listener stays attached
     * to an idle holder.
     */
    override fun recycle() {
        itemView.apply {
            findViewById<FrameLayout>(ViewId.container_title).removeAllViews()
            findViewById<FrameLayout>(ViewId.container_image).removeAllViews()
            findViewById<FrameLayout>(ViewId.container_branding).removeAllViews()
            setOnClickListener(null)
        }
    }

    private class ThumbnailClickListener(private val thumbnailView: TBLImageView) : View.OnClickListener {
        override fun onClick(view: View?) {
            thumbnailView.handleClick()
        }
    }
}
