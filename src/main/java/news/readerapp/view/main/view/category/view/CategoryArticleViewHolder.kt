/*
 * Turns one sponsored short article into a feed row by styling the item's thumbnail, title and
 * optional branding views and placing them into three frame containers of the row layout. bind
 * first clears those containers and both click listeners, because a reused holder may still hold
 * views and listeners from an earlier item. It then detaches each view from any previous parent,
 * adds it to its container, and wires clicks. A tap on the row goes to the thumbnail's
 * handleClick, and a tap on the attribution area calls the constructor's callback. recycle repeats
 * bind's opening cleanup.
 */
package news.readerapp.view.main.view.category.view

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyratra.android.tblnative.TBLImageView
import news.readerapp.R
import news.readerapp.ViewId
import news.readerapp.view.main.view.feed.state.SponsoredShortArticle

class CategoryArticleViewHolder :  BaseViewHolder{

    /**
     * Thumbnail size is read once per holder from dimension resources and truncated to whole
     * pixels before being passed to getThumbnailView.
     */
    private val thumbnailHeight = context.resources.getDimension(R.dimen.height_feed_article_short_thumbnail).toInt()
    private val thumbnailWidth = context.resources.getDimension(R.dimen.width_feed_article_short_thumbnail).toInt()
    /**
     * Assigned only by the three-argument constructor.
     */
    private lateinit var articleAttributionClickListener : () -> Unit

    constructor (layoutId : Int, parent: ViewGroup) : super(layoutId, parent)

    constructor (layoutId : Int,
                 parent: ViewGroup,
                 articleAttributionClickListener : () -> Unit) : this(layoutId, parent) {
        this.articleAttributionClickListener = articleAttributionClickListener
    }

    override fun bind(data: Any) {
        // Empty the containers and drop old listeners before binding the new item.
        itemView.findViewById<FrameLayout>(ViewId.fr_container_image).removeAllViews()
        itemView.findViewById<FrameLayout>(ViewId.fr_container_title).removeAllViews()
        itemView.findViewById<FrameLayout>(ViewId.fr_container_branding).removeAllViews()
        itemView.setOnClickListener(null)
        itemView.findViewById<LinearLayout>(ViewId.ll_container_attribution).setOnClickListener(null)

        // The caller must pass a SponsoredShortArticle, or the cast throws ClassCastException.
        val item = (data as SponsoredShortArticle).item

        // get image view
        val image = item.getThumbnailView(context, thumbnailHeight, thumbnailWidth)
                .apply {
                    id = R.id.item_image
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }

        // get title view
        val title = item.getTitleView(context)
                .apply {
                    id = R.id.item_title
                    // Long titles stop at three lines and end with an ellipsis.
                    maxLines = 3
                    ellipsize = TextUtils.TruncateAt.END
                    setTextAppearance(R.style.TitleText_Normal)
                }

        // get branding view
        val branding = item.getBrandingView(context)?.apply {
            id = R.id.item_branding
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER
            setTextAppearance(R.style.SecondaryText)
        }

        // clip image to its container's outline
        itemView.findViewById<FrameLayout>(ViewId.fr_container_image).clipToOutline = true

        //add image to layout
        if(image.parent != null) (image.parent as ViewGroup).removeView(image)
        // A view can have only one parent, and addView throws if it still has one, so any earlier
        // parent is removed first.
        itemView.findViewById<FrameLayout>(ViewId.fr_container_image).addView(image)

        // add title to layout
        if(title.parent != null) (title.parent as ViewGroup).removeView(title)
        itemView.findViewById<FrameLayout>(ViewId.fr_container_title).addView(title)

        // add branding to layout
        if(branding?.parent != null) (branding.parent as ViewGroup).removeView(branding)
        // getBrandingView may return null, and then this container is left empty.
        branding?.let { itemView.findViewById<FrameLayout>(ViewId.fr_container_branding).addView(it) }

        // forward clicks on the item to the thumbnail
        itemView.setOnClickListener(ThumbnailClickListener(image))

        // notify attribution clicks
        itemView.findViewById<LinearLayout>(ViewId.ll_container_attribution)
                .setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View) {
                        // Runs the callback given to the three-argument constructor.
                        articleAttributionClickListener()
                    }
                })
    }

    /**
     * Clears the same containers and listeners as the start of bind, so the holder keeps no views
     * from its last item.
     */
    override fun recycle() {
        itemView.findViewById<FrameLayout>(ViewId.fr_container_image).removeAllViews()
        itemView.findViewById<FrameLayout>(ViewId.fr_container_title).removeAllViews()
        itemView.findViewById<FrameLayout>(ViewId.fr_container_branding).removeAllViews()
        itemView.setOnClickListener(null)
        itemView.findViewById<LinearLayout>(ViewId.ll_container_attribution).setOnClickListener(null)
    }

    /**
     * Attached to the whole row so that a tap anywhere on it is handled as a tap on the thumbnail.
     */
    private class ThumbnailClickListener(
            private val thumbnailView: TBLImageView
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            thumbnailView.handleClick()
        }
    }
}
