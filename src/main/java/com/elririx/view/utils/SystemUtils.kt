/*
 * Converts dp to pixels with rounding: 3 dp at density 1.5 gives 5.
 */
package com.elririx.view.utils

import android.content.Context

object SystemUtils {
    fun dp2px(dp: Int, ctx: Context): Int = (dp * ctx.resources.displayMetrics.density + 0.5f).toInt()
}
