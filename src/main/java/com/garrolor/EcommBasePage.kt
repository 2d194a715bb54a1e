package com.garrolor

import android.os.Bundle

import com.norvalia.BaseActivity

/**
 * Only inflates its layout. No toolbar or listeners are set up here.
 */
class EcommBasePage: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ecomm_page)
    }

}
