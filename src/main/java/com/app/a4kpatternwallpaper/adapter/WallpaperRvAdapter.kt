/*
 * Shows a list of strings as images: each row inflates wallpaper_item, Glide loads the string at
 * that position into the binding's ivWallpaperItem, and tapping a row passes that string to
 * callBack. Row count follows mData's size, and rows are read by position.
 */
package com.app.a4kpatternwallpaper.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.app.a4kpatternwallpaper.R
import com.bumptech.glide.Glide

class WallpaperRvAdapter(val context: Context, var mData : ArrayList<String>,var callBack : (String) -> Unit): RecyclerView.Adapter<WallpaperVH> (){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WallpaperVH {
        return WallpaperVH(LayoutInflater.from(context).inflate(R.layout.wallpaper_item, parent, false))
    }

    override fun onBindViewHolder(holder: WallpaperVH, position: Int) {

        // A new spinner is built and started for each bind so it animates as the placeholder until
        // Glide shows the loaded image.
        val circularProgressDrawable = CircularProgressDrawable(context)
        circularProgressDrawable.strokeWidth = 5f
        circularProgressDrawable.centerRadius = 30f
        circularProgressDrawable.start()

        Glide.with(holder.itemView.context)
            .load(mData[position])
            .placeholder(circularProgressDrawable)
            .into(holder.binding?.ivWallpaperItem!!)

        // The click looks up mData at the position captured in this bind.
        holder.itemView.setOnClickListener { callBack.invoke(mData[position]) }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

}
