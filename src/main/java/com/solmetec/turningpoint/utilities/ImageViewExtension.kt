package com.solmetec.turningpoint.utilities

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.injections.modules.GlideApp

/**
 * Glide extension functions that load images into an ImageView as bitmaps and, for header images,
 * color two companion views to match. One function loads a URL with no listener. The header
 * functions attach a RequestListener whose onResourceReady sets the bitmap by hand and then picks
 * a color. backgroundView gets that solid color and foregroundView a GradientDrawable running
 * color, transparent, color. When the color comes from a Palette, extraction finishes
 * asynchronously, so the views are recolored shortly after the image appears. Both listeners
 * return true, telling Glide the event is handled so it never gives the resource to the target
 * itself.
 */
fun ImageView.loadNetworkImage(url: String?) {
    // With no listener, Glide binds the request to the view's context and places the loaded bitmap
    // in this view itself.
    GlideApp.with(context)
            .asBitmap()
            .load(url)
            .into(this)
}

/**
 * Sets the bitmap, then paints backgroundView a solid color and foregroundView a
 * color-transparent-color gradient. The color comes from gradientColor when it is a valid color,
 * otherwise from the image's palette.
 */
fun ImageView.loadHeaderImage(url: String, gradientColor: String?,
                              foregroundView: View, backgroundView: View) {
    GlideApp.with(context)
            .asBitmap()
            .load(url)
            .listener(object : RequestListener<Bitmap> {
                // Returning true marks the failure handled, so Glide does not pass it to the
                // target: the view keeps what it showed and the companion views are not recolored.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                    return true
                }

                // Because this returns true, Glide does not set the bitmap on the target, which is
                // why setImageBitmap is called here.
                override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    // A null resource leaves the image and both companion views unchanged.
                    resource?.let {
                        setImageBitmap(it)

                        // parseColor throws IllegalArgumentException for an unrecognised string,
                        // for example one missing the leading #, and such a colour falls back to
                        // the palette like a missing one.
                        val color = gradientColor?.let { runCatching { Color.parseColor(it) }.getOrNull() }
                        // A parsed color skips palette extraction, so the views are colored in the
                        // same callback that sets the image.
                        if(color != null) {

                            // Three stops put the color at both ends and transparency in the
                            // middle; GradientDrawable's default TOP_BOTTOM orientation makes the
                            // fade vertical.
                            val gradientColors = intArrayOf(color, Color.TRANSPARENT, color)
                            val gradientDrawable = GradientDrawable().apply {
                                colors = gradientColors
                                gradientType = GradientDrawable.LINEAR_GRADIENT
                                shape = GradientDrawable.RECTANGLE
                            }

                            backgroundView.setBackgroundColor(color)
                            foregroundView.background = gradientDrawable

                        } else {

                            // Palette analysis runs in the background and calls onGenerated later.
                            Palette.from(it).generate(object : Palette.PaletteAsyncListener {

                                override fun onGenerated(palette: Palette?) {
                                    palette?.let {
                                        // Black serves as a sentinel: each getter returns it when
                                        // its swatch is missing, so the chain tries dark vibrant,
                                        // vibrant, light vibrant, dark muted, then muted. For an
                                        // image with only a muted swatch, the first four return
                                        // black and the muted color is used. With no swatches,
                                        // black remains.
                                        val defaultColor = ContextCompat.getColor(context, R.color.black)
                                        var darkColor = it.getDarkVibrantColor(defaultColor)
                                        if (darkColor == defaultColor) {
                                            darkColor = it.getVibrantColor(defaultColor)
                                        }
                                        if (darkColor == defaultColor) {
                                            darkColor = it.getLightVibrantColor(defaultColor)
                                        }
                                        if (darkColor == defaultColor) {
                                            darkColor = it.getDarkMutedColor(defaultColor)
                                        }
                                        if (darkColor == defaultColor) {
                                            darkColor = it.getMutedColor(defaultColor)
                                        }

                                        val gradientColors = intArrayOf(darkColor, Color.TRANSPARENT, darkColor)
                                        val gradientDrawable = GradientDrawable().apply {
                                            colors = gradientColors
                                            gradientType = GradientDrawable.LINEAR_GRADIENT
                                            shape = GradientDrawable.RECTANGLE
                                        }

                                        backgroundView.setBackgroundColor(darkColor)
                                        foregroundView.background = gradientDrawable
                                    }
                                }
                            })
                        }
                    }
                    return true
                }
            })
            .into(this)
}

/**
 * Takes a local drawable, which must be a BitmapDrawable because the cast throws
 * ClassCastException otherwise. The palette step uses only the muted swatch, falling back to
 * charcoal_grey.
 */
fun ImageView.loadHeaderImage(drawable: Drawable,
                              foregroundView: View, backgroundView: View) {
    // The bitmap goes through Glide so that the same listener path receives it in onResourceReady.
    GlideApp.with(context)
            .asBitmap()
            .load((drawable as BitmapDrawable).bitmap)
            .addListener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                    return true
                }

                override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    resource?.let {

                        setImageBitmap(it)

                        Palette.from(it).generate(object: Palette.PaletteAsyncListener {

                            override fun onGenerated(palette: Palette?) {
                                palette?.let {
                                    val defaultColor = ContextCompat.getColor(context, R.color.charcoal_grey)
                                    val color = it.getMutedColor(defaultColor)
                                    val gradientColors = intArrayOf(color, Color.TRANSPARENT, color)
                                    val gradientDrawable = GradientDrawable().apply {
                                        colors = gradientColors
                                        gradientType = GradientDrawable.LINEAR_GRADIENT
                                        shape = GradientDrawable.RECTANGLE
                                    }

                                    backgroundView.setBackgroundColor(color)
                                    foregroundView.background = gradientDrawable
                                }
                            }
                        })
                    }

                    // Returning true again keeps Glide from setting the target; the bitmap was
                    // already set above.
                    return true
                }
            })
            .into(this)
}
