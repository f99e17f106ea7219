/*
 * Binds a LongArticle by taking the thumbnail, title and branding views built by its
 * TBLRecommendationItem. It styles them for white text over a gradient foreground and places them
 * into three FrameLayout containers of the item layout. bind first clears those containers and the
 * click listener, the same work recycle does, so a holder can be rebound whether or not it was
 * recycled. The relative time from the item's "created" extra goes into a plain TextView, and a
 * tap anywhere on the item is forwarded to the thumbnail's handleClick.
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
import news.readerapp.view.main.view.feed.state.LongArticle

class LongArticleViewHolder(layoutRes: Int, parent: ViewGroup) :
    BaseViewHolder(layoutRes, parent) {

    override fun bind(data: Any) {
        itemView.apply {
            findViewById<FrameLayout>(ViewId.container_image).removeAllViews()
            findViewById<FrameLayout>(ViewId.container_title).removeAllViews()
            findViewById<FrameLayout>(ViewId.container_branding).removeAllViews()
            setOnClickListener(null)
        }
        // Any state other than LongArticle makes this cast throw ClassCastException.
        val longArticle = data as LongArticle
        val item: TBLRecommendationItem = longArticle.item

        val thumbnailImageView = item.getThumbnailView(context)
        thumbnailImageView.id = R.id.item_image
        thumbnailImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        thumbnailImageView.foreground = context.getDrawable(R.drawable.vertical_gradient_black)

        val titleTextView = item.getTitleView(context)
        titleTextView.id = R.id.item_title
        titleTextView.maxLines = 3
        titleTextView.ellipsize = TextUtils.TruncateAt.END
        titleTextView.setTextColor(context.getColor(R.color.white))
        titleTextView.setTextAppearance(R.style.TitleText_Medium)

        // This may be null. Every branding step below is then skipped, and the branding container
        // stays empty after the clearing above.
        val brandingTextView = item.getBrandingView(context)
        brandingTextView?.let { it.id = R.id.item_branding }
        brandingTextView?.let { it.maxLines = 2 }
        brandingTextView?.let { it.layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT) }
        brandingTextView?.let { it.ellipsize = TextUtils.TruncateAt.END }
        brandingTextView?.let { it.setTextColor(context.getColor(R.color.white)) }
        brandingTextView?.let { it.setTextAppearance(R.style.SecondaryText)  }
        brandingTextView?.let { it.gravity = Gravity.START or Gravity.CENTER_VERTICAL }

        // addView throws IllegalStateException for a view that still has a parent, so each view is
        // detached from wherever it currently sits before it is added.
        if (thumbnailImageView.parent != null) {
            (thumbnailImageView.parent as ViewGroup).removeView(thumbnailImageView)
        }
        itemView.findViewById<FrameLayout>(ViewId.container_image).addView(thumbnailImageView)

        if (titleTextView.parent != null) {
            (titleTextView.parent as ViewGroup).removeView(titleTextView)
        }

        itemView.findViewById<FrameLayout>(ViewId.container_title).addView(titleTextView)
        // A missing "created" entry becomes the string "null" through Kotlin's nullable toString,
        // and that text is what DateTimeUtil receives.
        val relativeTime =
            DateTimeUtil.getRelativeTime(context, item.extraDataMap["created"].toString())

        itemView.findViewById<TextView>(ViewId.tv_time).apply {
            text = relativeTime
        }

        if (brandingTextView != null) {
            if (brandingTextView.parent != null) {
                (brandingTextView.parent as ViewGroup).removeView(brandingTextView)
            }
        }
        if (brandingTextView != null) {
            itemView.findViewById<FrameLayout>(ViewId.container_branding).addView(brandingTextView)
        }
        // A new listener is made on each bind and holds this bind's thumbnail, so taps act on the
        // item currently shown.
        itemView.setOnClickListener(ThumbnailClickListener(thumbnailImageView))
    }

    /**
     * This repeats the clearing done at the start of bind. It releases the library views and the
     * listener that references the thumbnail.
     */
    override fun recycle() {
        itemView.apply {
            findViewById<FrameLayout>(ViewId.container_image).removeAllViews()
            findViewById<FrameLayout>(ViewId.container_title).removeAllViews()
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
