/*
 * Binds a SponsoredLongArticle with the same thumbnail, gradient, white title and two-line
 * branding as the long article holder, but shows no time and adds a click handler on the
 * attribution row. That handler calls the lambda passed to the three-argument constructor, which
 * is how CategoryFeedAdapter routes attribution taps to its listener. bind clears the three
 * containers and the item click listener before filling them. recycle clears the same state plus
 * the attribution listener.
 */
package news.readerapp.view.main.view.category.view

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.cyratra.android.tblnative.TBLImageView
import com.cyratra.android.tblnative.TBLRecommendationItem
import news.readerapp.R
import news.readerapp.ViewId
import news.readerapp.view.main.view.feed.state.SponsoredLongArticle

class SponsoredLongViewHolder : BaseViewHolder {

    /**
     * Only the three-argument constructor assigns this. A holder made with the two-argument
     * constructor throws UninitializedPropertyAccessException once the attribution row is tapped.
     */
    private lateinit var articleAttributionClickListener: () -> Unit

    constructor(layoutRes: Int, parent: ViewGroup) : super(layoutRes, parent)

    /**
     * Chains to the two-argument constructor first, so the base holder is built before the lambda
     * is stored.
     */
    constructor(layoutRes: Int, parent: ViewGroup, articleAttributionClickListener: () -> Unit) :
            this(layoutRes, parent) {
        this.articleAttributionClickListener = articleAttributionClickListener
    }

    override fun bind(data: Any) {
        itemView.apply {
            findViewById<FrameLayout>(ViewId.container_image).removeAllViews()
            findViewById<FrameLayout>(ViewId.container_title).removeAllViews()
            findViewById<FrameLayout>(ViewId.container_branding).removeAllViews()
            setOnClickListener(null)
        }
        // Any other state makes this cast throw ClassCastException.
        val sponsoredLongArticle = data as SponsoredLongArticle
        val item: TBLRecommendationItem = sponsoredLongArticle.item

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

        val brandingTextView = item.getBrandingView(context)
        brandingTextView?.let { it.id = R.id.item_branding }
        brandingTextView?.let { it.maxLines = 2 }
        brandingTextView?.let { it.layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT) }
        brandingTextView?.let { it.ellipsize = TextUtils.TruncateAt.END }
        brandingTextView?.let { it.setTextColor(context.getColor(R.color.white)) }
        brandingTextView?.let { it.setTextAppearance(R.style.SecondaryText) }
        brandingTextView?.let { it.gravity = Gravity.START or Gravity.CENTER_VERTICAL }

        // addView throws IllegalStateException for a view that already has a parent, hence the
        // detach before each add.
        if (thumbnailImageView.parent != null) {
            (thumbnailImageView.parent as ViewGroup).removeView(thumbnailImageView)
        }
        itemView.findViewById<FrameLayout>(ViewId.container_image).addView(thumbnailImageView)

        if (titleTextView.parent != null) {
            (titleTextView.parent as ViewGroup).removeView(titleTextView)
        }

        itemView.findViewById<FrameLayout>(ViewId.container_title).addView(titleTextView)

        if (brandingTextView != null) {
            if (brandingTextView.parent != null) {
                (brandingTextView.parent as ViewGroup).removeView(brandingTextView)
            }
        }

        if (brandingTextView != null) {
            itemView.findViewById<FrameLayout>(ViewId.container_branding).addView(brandingTextView)
        }
        // Taps on the item go to the thumbnail's handleClick. Taps on the attribution row are
        // consumed by that row's own listener below and go to the lambda instead.
        itemView.setOnClickListener(ThumbnailClickListener(thumbnailImageView))
        // This listener is set on every bind. The lambda is read only at tap time, so the lateinit
        // check happens then.
        itemView.findViewById<LinearLayout>(ViewId.ll_container_attribution).setOnClickListener {
            articleAttributionClickListener.invoke()
        }
    }

    override fun recycle() {
        itemView.apply {
            findViewById<FrameLayout>(ViewId.container_image).removeAllViews()
            findViewById<FrameLayout>(ViewId.container_title).removeAllViews()
            findViewById<FrameLayout>(ViewId.container_branding).removeAllViews()
            setOnClickListener(null)
        }
        // This listener is cleared here but not at the start of bind, where it is replaced anyway.
        itemView.findViewById<LinearLayout>(ViewId.ll_container_attribution).setOnClickListener(null)
    }

    private class ThumbnailClickListener(private val thumbnailView: TBLImageView) : View.OnClickListener {
        override fun onClick(view: View?) {
            thumbnailView.handleClick()
        }
    }
}
