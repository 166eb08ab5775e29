/*
 * Each create call builds a new QrShareViewModel from the stored params and casts it to the
 * requested type, so it suits only requests for QrShareViewModel.
 */
package com.brivanix.kuaiya.web.ui.qrshare

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams

/**
 * 用给定参数创建 QrShareViewModel
 */
class ViewModelFactory(val baseVMInfo: AppViewModelParams) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return QrShareViewModel(baseVMInfo) as T
    }
}
