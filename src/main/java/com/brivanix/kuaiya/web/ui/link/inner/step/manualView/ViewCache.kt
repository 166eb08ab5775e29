package com.brivanix.kuaiya.web.ui.link.inner.step.manualView

import android.view.View

/** The views the statuses update are looked up from the manual step view by id. */
internal fun <T : View> View.findViewCached(id: Int): T = findViewById(id)
