/*
 * Builds anti-aliased fill and stroke paints from a BoardConfig's colors, and maps a cluster's
 * label types to a TileStyle that holds an intensity, a fill and a stroke. The init block makes
 * two base paints and derives every other paint by copying one of them and changing only its
 * color. As a result, all fills share the FILL style, and all strokes share the STROKE style and
 * width.
 */
package app.board

import app.dispatch.SwitchDispatcher
import app.util3.AppHelper2
import route.BoardConfig
import route.Cluster
import route.LabelType

import android.content.res.Resources
import android.graphics.Paint

abstract class BoardPainter(val config: BoardConfig, priceFormatter: SwitchDispatcher) : AppHelper2() {

    val fillPaintA: Paint
    val strokePaintA: Paint

    val fillPaintB: Paint
    val fillPaintC: Paint
    val fillPaintD: Paint
    val fillPaintE: Paint
    val fillPaintF: Paint
    val fillPaintG: Paint
    val strokePaintB: Paint
    val strokePaintC: Paint
    val strokePaintD: Paint
    val strokePaintE: Paint
    val strokePaintF: Paint
    val strokePaintG: Paint

    init {

        // Stroke width scales with the system display density factor, not the dpi: at density 2.0
        // this value is 1.2, so each stroke is 1.2 pixels wide.
        val densityDpi = Resources.getSystem().displayMetrics.density * 0.6F
        fillPaintA = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = config.e

            style = Paint.Style.FILL
        }
        strokePaintA = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = config.f

            style = Paint.Style.STROKE
            strokeWidth = 1 * densityDpi
        }

      // Each copy keeps fillPaintA's anti-alias flag and FILL style and changes only its color, so
      // fillPaintA must be built first; the stroke copies below inherit strokePaintA's style and
      // width the same way.
      fillPaintB = Paint(fillPaintA).apply {
          color = config.g
      }
        fillPaintC = Paint(fillPaintA).apply {
            color = config.i
        }
        fillPaintD = Paint(fillPaintA).apply {
            color = config.k
        }
       fillPaintE = Paint(fillPaintA).apply {
           color = config.m
       }
        fillPaintF = Paint(fillPaintA).apply {
            color = config.o
        }
        fillPaintG = Paint(fillPaintA).apply {
            color = config.q
        }
        strokePaintB = Paint(strokePaintA).apply {
            color = config.h
        }

        strokePaintC = Paint(strokePaintA).apply {
            color = config.j
        }
       strokePaintD = Paint(strokePaintA).apply {
           color = config.l
       }
        strokePaintE = Paint(strokePaintA).apply {
            color = config.n
        }

        strokePaintF = Paint(strokePaintA).apply {
            color = config.p
        }
        strokePaintG = Paint(strokePaintA).apply {
            color = config.r
        }
    }

    fun resolvePaintPair(
        types: ArrayList<LabelType>,
        hexo: Cluster
    ): TileStyle {
        // An empty list is not single, so it resolves to MIX. For a single type, intensity is that
        // type's entry in the cluster map, or 0.3 if it has none. Otherwise intensity is the mean
        // of every value in the map, not only the listed types: 0.2 and 0.6 give 0.4, and an empty
        // map gives 0.3. The cluster's intensity must be a HashMap, or the cast throws.
        val single = types.size == 1
        val resolved = if (single) types.first() else LabelType.MIX
        val intensity =
            if (single) {
                (hexo.intensity as HashMap<LabelType, Float>)
                    .getOrElse(resolved) { 0.3F }
            } else {
                val intensities = hexo.intensity as HashMap<LabelType, Float>
                if (intensities.isEmpty())
                    0.3F
                else
                    intensities.values.sum() / intensities.size
            }

        // Each call gets a fresh copy of the fill paint, so a caller may change it without
        // touching the cached one, while the stroke paint is shared; PARK uses paint D at zoom 0
        // or above and paint E below.
        return when (resolved) {
            LabelType.STORE ->
                TileStyle(intensity, Paint(fillPaintA), strokePaintA)
            LabelType.RESTAURANT ->
                TileStyle(intensity, Paint(fillPaintB), strokePaintB)
            LabelType.PARK ->
                if (hexo.zoom >= 0)
                    TileStyle(intensity, Paint(fillPaintD), strokePaintD)
                else
                    TileStyle(intensity, Paint(fillPaintE), strokePaintE)
            LabelType.BUSSTOP ->
                TileStyle(intensity, Paint(fillPaintF), strokePaintF)
            LabelType.PETROLSTATION ->
                TileStyle(intensity, Paint(fillPaintC), strokePaintC)
            LabelType.MIX ->
                TileStyle(intensity, Paint(fillPaintG), strokePaintG)
        }
    }
}
