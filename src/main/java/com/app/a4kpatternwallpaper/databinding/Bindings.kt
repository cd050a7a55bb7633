/*
 * Binding classes for the app's four layouts, each looking up its views by id once, in the
 * constructor. LayoutBinding passes no component and no observed fields to ViewDataBinding. It
 * turns every binding hook into a no-op that reports nothing pending, since no layout has
 * variables. DataBinderMapperImpl creates these from an inflated root view.
 */
package com.app.a4kpatternwallpaper.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.app.a4kpatternwallpaper.R

/** Written by hand, as no data-binding compiler runs here: the layouts hold no variables or expressions. */
abstract class LayoutBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    /**
     * Returning false reports every variable as unknown to the layout.
     */
    override fun setVariable(variableId: Int, value: Any?) = false
    /**
     * There are no expressions to evaluate; the bindings only expose views found at construction.
     */
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}

/**
 * The splash layout needs no view references, so only the root is bound.
 */
class ActivitySplashBinding(root: View) : LayoutBinding(root)

class ActivityHomeBinding(root: View) : LayoutBinding(root) {
    /**
     * The property is non-null, so a layout without this id fails at construction with a
     * null-pointer error rather than later.
     */
    val adView: FrameLayout = root.findViewById(R.id.adView)
    val noInternet: TextView = root.findViewById(R.id.noInternet)
    val rvWallpapers: RecyclerView = root.findViewById(R.id.rvWallpapers)
}

class ActivityWallpaperDisplayBinding(root: View) : LayoutBinding(root) {
    val adView: FrameLayout = root.findViewById(R.id.adView)
    val ivOptions: ImageView = root.findViewById(R.id.ivOptions)
    val ivWallpaer: ImageView = root.findViewById(R.id.ivWallpaer)
    val noInternet: TextView = root.findViewById(R.id.noInternet)
}

class WallpaperItemBinding(root: View) : LayoutBinding(root) {
    val ivWallpaperItem: ImageView = root.findViewById(R.id.ivWallpaperItem)
}
