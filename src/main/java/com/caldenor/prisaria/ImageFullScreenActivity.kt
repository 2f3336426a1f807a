/*
 * Shows ImageFullScreenFragment in a full-screen window with no title bar. The fragment is placed
 * in fl_content with an empty arguments bundle.
 */
package com.caldenor.prisaria

import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import app.util.FragmentTransactions
import com.caldenor.prisaria.base.BasePubuActivity

class ImageFullScreenActivity : BasePubuActivity() {

    lateinit var contentLayout: FrameLayout

    override fun onBackPressed() {
        // Finishes explicitly before the default back handling runs.
        finish()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so these calls come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_img_full_screen)
        contentLayout = findViewById(R.id.fl_content)
        val curFragment = ImageFullScreenFragment()
        curFragment.arguments = Bundle()
        FragmentTransactions.replaceFragment(R.id.fl_content, curFragment, this)
    }
}
