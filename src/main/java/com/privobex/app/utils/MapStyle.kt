/*
 * Turns a chosen map style into Google Maps MapStyleOptions. Predefined objects carry a raw
 * resource id whose JSON is read on each call, while CUSTOM holds the JSON itself and overrides
 * the reader.
 */
package com.privobex.app.utils

import android.content.Context
import android.content.res.Resources
import androidx.annotation.Keep
import com.privobex.app.R
import com.google.android.gms.common.util.IOUtils
import com.google.android.gms.maps.model.MapStyleOptions
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

@Keep
sealed class MapStyle(val resourceId: Int? = null) {
    @Keep
    data class CUSTOM(val data: String) : MapStyle() {
        override fun getStyleOptions(context: Context): MapStyleOptions {
            return MapStyleOptions(data)
        }

    }

    @Keep
    object AUBERGINE : MapStyle(R.raw.map_aubergine_style)

    @Keep
    object DARK : MapStyle(R.raw.map_dark_style)

    @Keep
    object NIGHT : MapStyle(R.raw.map_night_style)

    @Keep
    object RETRO : MapStyle(R.raw.map_retro_style)

    @Keep
    object SILVER : MapStyle(R.raw.map_silver_style)

    @Keep
    object STANDARD : MapStyle(R.raw.map_standard_style)

    open fun getStyleOptions(context: Context): MapStyleOptions {
        try {
            // Only CUSTOM leaves resourceId null, and it overrides this method, so the !! holds
            // here.
            val inputStream: InputStream = context.resources.openRawResource(resourceId!!)
            val outStream = ByteArrayOutputStream()

            var i: Int
            try {
                val buffer = ByteArray(1024)

                // Copies in 1024-byte chunks until read returns -1; a 2500-byte file takes reads
                // of 1024, 1024 and 452.
                while (true) {
                    i = inputStream.read(buffer, 0, 1024)
                    if (i == -1) {
                        break
                    }

                    outStream.write(buffer, 0, i)
                }
            } finally {
                // Runs even when a read throws, so the resource stream is released.
                IOUtils.closeQuietly(inputStream)
                IOUtils.closeQuietly(outStream)
            }

            // Read after closing, which a ByteArrayOutputStream still allows.
            val bytes = outStream.toByteArray()
            val json = String(bytes, Charsets.UTF_8)

            return MapStyleOptions(json)
        } catch (e: IOException) {
            // Rewraps I/O failures as the unchecked type openRawResource throws for a missing id.
            throw Resources.NotFoundException("Failed to read resource $resourceId: $e")
        }
    }
}
