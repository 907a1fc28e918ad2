/*
 * Shows SensorReading rows in a RecyclerView. submit replaces the whole list and rebinds every
 * row. Each holder picks one of three looks: a reading with a range, an out-of-range reading, or
 * no data. Rows with a range colour their bar, value text and status dot by fill fraction, from
 * red at minRange to green at maxRange.
 */
package com.misavia.ultrasonic

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.misavia.ultrasonic.databinding.ItemSensorBinding
import java.util.Locale

class SensorAdapter : RecyclerView.Adapter<SensorAdapter.VH>() {

    private val items = mutableListOf<SensorReading>()

    /**
     * The readings are copied into the adapter's own list, so later edits to the caller's list
     * show only after the next submit.
     */
    fun submit(readings: List<SensorReading>) {
        items.clear()
        items.addAll(readings)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemSensorBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    class VH(private val b: ItemSensorBinding) : RecyclerView.ViewHolder(b.root) {

        fun bind(r: SensorReading) {
            b.sensorLabel.text = r.label
            val m = r.range
            if (m != null) {
                // range is in metres, so 0.423 m shows as "42.3 cm".
                val cm = m * 100f
                b.sensorValue.text = String.format(Locale.US, "%.1f cm", cm)
                b.sensorMeta.text =
                    String.format(Locale.US, "%.2f m  (%.2f–%.2f m)", m, r.minRange, r.maxRange)

                // For a range of 1.0 m within 0.2–4.2 m, the fraction is (1.0−0.2)/4.0 = 0.2,
                // which gives progress 20 and hue 24.
                val frac = r.fillFraction()
                b.proximityBar.progress = (frac * 100).toInt()
                val color = colorFor(frac)
                b.proximityBar.progressTintList = ColorStateList.valueOf(color)
                b.sensorValue.setTextColor(color)
                b.statusDot.setColorFilter(color)
            } else if (r.outOfRange) {
                // Out of range: bar full and green, no numeric distance.
                val far = Color.HSVToColor(floatArrayOf(120f, 0.85f, 0.9f))
                b.sensorValue.text = "—"
                b.sensorMeta.text = String.format(Locale.US, "out of range (> %.2f m)", r.maxRange)
                b.proximityBar.progress = 100
                b.proximityBar.progressTintList = ColorStateList.valueOf(far)
                b.sensorValue.setTextColor(far)
                b.statusDot.setColorFilter(far)
            } else {
                b.sensorValue.text = "—"
                b.sensorMeta.text = "no data"
                b.proximityBar.progress = 0
                val gray = Color.parseColor("#9E9E9E")
                b.sensorValue.setTextColor(gray)
                b.statusDot.setColorFilter(gray)
            }
        }

        private fun colorFor(frac: Float): Int {
            // Hue 0 is red and 120 is green, and clamping keeps the hue within that span.
            val hue = 120f * frac.coerceIn(0f, 1f)
            return Color.HSVToColor(floatArrayOf(hue, 0.85f, 0.9f))
        }
    }
}
