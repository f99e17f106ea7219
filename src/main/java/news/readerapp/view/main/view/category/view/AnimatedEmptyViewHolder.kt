/*
 * Passes its layout and parent straight to BaseViewHolder and adds no behaviour.
 */
package news.readerapp.view.main.view.category.view

import android.view.ViewGroup

internal class AnimatedEmptyViewHolder(layoutRes: Int, parent: ViewGroup) :
    BaseViewHolder(layoutRes, parent)
