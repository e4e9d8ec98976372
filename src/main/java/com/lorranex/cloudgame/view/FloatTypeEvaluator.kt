/*
 * Interpolates a Point linearly for ValueAnimator and truncates each coordinate to Int, e.g.
 * fraction 0.5 from (0,0) to (10,5) gives (5,2).
 */
package com.lorranex.cloudgame.view

import android.animation.TypeEvaluator
import android.graphics.Point

class FloatTypeEvaluator : TypeEvaluator<Point?> {
    override fun evaluate(fraction: Float, startValue: Point?, endValue: Point?): Point {
        val point = Point()
        point.x = (startValue!!.x + fraction * (endValue!!.x - startValue.x)).toInt()
        point.y = (startValue.y + fraction * (endValue.y - startValue.y)).toInt()
        return point
    }
}
