/*
 * Runs after the base full-screen layout adjustment. It pins the fragment container's top to the
 * parent's top and clears any top-to-bottom constraint, so the content starts at the top of the
 * layout.
 */
package com.lanmetra.thechurchapp.handlers.reader

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanmetra.thechurchapp.FullscreenFragmentActivity
import com.lanmetra.thechurchapp.s_R7NBVH.R

class ReaderPostActivity : FullscreenFragmentActivity() {

    override fun adjustContentLayout() {
        super.adjustContentLayout()

        val wrapper = findViewById<View>(R.id.fragment_container)
        val params = wrapper.layoutParams
        // Layout params of any other type are left unchanged.
        if (params is ConstraintLayout.LayoutParams) {
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            params.topToBottom = ConstraintLayout.LayoutParams.UNSET
            // Assigning the params back is what applies the changed constraints to the view.
            wrapper.layoutParams = params
        }
    }
}
