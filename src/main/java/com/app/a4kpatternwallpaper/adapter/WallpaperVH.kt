/*
 * Wraps a row view and binds it once to WallpaperItemBinding, so the adapter reaches its views
 * through binding.
 */
package com.app.a4kpatternwallpaper.adapter

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.app.a4kpatternwallpaper.databinding.WallpaperItemBinding

class WallpaperVH(view: View): RecyclerView.ViewHolder(view) {

    var binding : WallpaperItemBinding? = DataBindingUtil.bind(view)

}
