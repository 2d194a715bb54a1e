/*
 * Builds one ImageView per banner for a ViewPager, showing the banner's bitmap stretched with
 * FIT_XY to fill the page whatever its aspect ratio. The view itself is the page key:
 * instantiateItem adds and returns it, isViewFromObject compares by identity, and destroyItem
 * removes it.
 */
package com.garrolor.Adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.norvalia.GetSet.BannerImagesGeSe

/** The home banner slideshow: one page per banner bitmap. */
class CollectionSliderimage(private val images: ArrayList<BannerImagesGeSe>, private val context: Context?) : PagerAdapter() {

    override fun getCount(): Int = images.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A null context falls back to the container's own context.
        val image = ImageView(context ?: container.context)
        image.scaleType = ImageView.ScaleType.FIT_XY
        image.setImageBitmap(images[position].imagebitmape)
        container.addView(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
