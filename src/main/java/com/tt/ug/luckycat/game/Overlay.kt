/*
 * Defines a view the page can lay over itself, with show, hide and a visibility test, and a white
 * loading cover that implements it.
 */
package com.tt.ug.luckycat.game

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

/** A view laid over the page. */
interface Overlay {
    fun getView(): View

    fun show()

    fun hide()

    fun isVisible(): Boolean
}

/** A full-size white cover with a spinner, hidden at first. */
class LoadingOverlay(context: Context) : Overlay {
    private val view = FrameLayout(context).apply {
        setBackgroundColor(Color.WHITE)
        // Clickable, so touches land on the cover instead of passing through to the page beneath
        // while it loads.
        isClickable = true
        visibility = View.GONE
        addView(ProgressBar(context), FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    override fun getView(): View = view

    override fun show() {
        view.visibility = View.VISIBLE
    }

    override fun hide() {
        view.visibility = View.GONE
    }

    /**
     * INVISIBLE counts as not visible; only VISIBLE returns true.
     */
    override fun isVisible() = view.visibility == View.VISIBLE
}
