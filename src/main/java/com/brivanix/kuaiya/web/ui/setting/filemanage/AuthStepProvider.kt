/*
 * Builds the ordered list of four SD-card authorization steps, each pairing a step image with its
 * instruction text, where list index 0 to 3 matches steps 1 to 4.
 */
package com.brivanix.kuaiya.web.ui.setting.filemanage

import com.brivanix.kuaiya.recorder.R

import java.util.ArrayList

object AuthStepProvider {
    fun createAuthSteps(): ArrayList<AuthStep> {
        // Capacity 4 matches the four adds below, and a fresh list is returned on each call.
        val authStepList = ArrayList<AuthStep>(4)
        authStepList.add(AuthStep(R.drawable.img_auth_sdcard_step_1, R.string.comm_sdcard_auth_step1))
        authStepList.add(AuthStep(R.drawable.img_auth_sdcard_step_2, R.string.comm_sdcard_auth_step2))
        authStepList.add(AuthStep(R.drawable.img_auth_sdcard_step_3, R.string.comm_sdcard_auth_step3))
        authStepList.add(AuthStep(R.drawable.img_auth_sdcard_step_4, R.string.comm_sdcard_auth_step4))
        return authStepList
    }

}
