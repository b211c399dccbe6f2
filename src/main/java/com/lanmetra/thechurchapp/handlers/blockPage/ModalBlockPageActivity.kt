/*
 * BlockPageHandler picks this host for MODAL pages; it reuses the fullscreen host but inflates a
 * modal layout.
 */
package com.lanmetra.thechurchapp.handlers.blockPage

import com.lanmetra.thechurchapp.FullscreenFragmentActivity
import com.lanmetra.thechurchapp.s_R7NBVH.R

class ModalBlockPageActivity : FullscreenFragmentActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.modal_fragment_host_activity
    }

}
