/*
 * Maps an inflated layout's resource id to the binding class written for that layout, so
 * DataBindingUtil can bind single-root views. Unknown layouts give null. The layout tag is
 * resolved only for the wallpaper item.
 */
package androidx.databinding

import android.view.View
import com.app.a4kpatternwallpaper.R
import com.app.a4kpatternwallpaper.databinding.ActivityHomeBinding
import com.app.a4kpatternwallpaper.databinding.ActivitySplashBinding
import com.app.a4kpatternwallpaper.databinding.ActivityWallpaperDisplayBinding
import com.app.a4kpatternwallpaper.databinding.WallpaperItemBinding

/** The app's layout-to-binding map that DataBindingUtil loads, written by hand. */
class DataBinderMapperImpl : DataBinderMapper() {
    /**
     * Each branch wraps the already inflated root; none of these bindings inflates anything
     * itself.
     */
    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        when (layoutId) {
            R.layout.activity_splash -> ActivitySplashBinding(view)
            R.layout.activity_home -> ActivityHomeBinding(view)
            R.layout.activity_wallpaper_display -> ActivityWallpaperDisplayBinding(view)
            R.layout.wallpaper_item -> WallpaperItemBinding(view)
            else -> null
        }

    /**
     * Bindings that span several root views are not supported, so this overload gives null for
     * every layout.
     */
    override fun getDataBinder(component: DataBindingComponent?, views: Array<View>, layoutId: Int): ViewDataBinding? = null

    /**
     * Any tag other than the wallpaper item's root tag gives 0, which means no layout is known for
     * it.
     */
    override fun getLayoutId(tag: String?) = if (tag == "layout/wallpaper_item_0") R.layout.wallpaper_item else 0

    override fun convertBrIdToString(id: Int): String? = null
}
