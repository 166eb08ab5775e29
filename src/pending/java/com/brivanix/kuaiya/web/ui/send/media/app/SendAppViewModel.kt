/*
 * Builds the list of apps that can be sent, then narrows it by the search key. The constructor
 * registers a listener that calls reload whenever the installed apps change, and then does a first
 * reload. loadItems returns the filtered list to the base view model.
 */
package com.brivanix.kuaiya.web.ui.send.media.app

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseVMInfo
import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import com.brivanix.kuaiya.ws.base.app.AppUtil
import com.brivanix.kuaiya.ws.component.app.AppChangeNotifier
import com.brivanix.kuaiya.ws.component.app.AppItem
import com.brivanix.kuaiya.ws.component.app.AppListManager
import java.util.ArrayList
import java.util.Locale

class SendAppViewModel(sendVMInfo: SendBaseVMInfo) : SendBaseViewModel<SendBaseVMInfo, Any>(sendVMInfo) {
    init {
        // Refresh the list whenever the set of apps changes
        shareTaskManager?.addTaskObserver(AppChangeNotifier.getInstance(), object : AppChangeNotifier.Listener {
            override fun onChange(event: String, success: Boolean) {
                reload()
            }
        })
        reload()
    }

    override fun loadItems() = filterApps()

    protected fun filterApps(): ArrayList<AppItem> {
        // If paths is null, the full list from AppListManager is used. If paths is present, only
        // the apps that are still installed are kept, so a list in which none are installed gives
        // an empty result rather than the full list.
        val appList = vMInfo.paths
                ?.filter { AppUtil.isInstalled(it) }
                ?.map { AppUtil.getAppInfo(it) }
                ?.map { AppItem.from(it) }
                ?.let { ArrayList<AppItem>(it) }
                ?: AppListManager.getInstance().getAppList(true, true)

        return if (vMInfo.searchKey.isNotEmpty()) {
            // Both sides are lowercased with the default locale, so the key "cam" matches an app
            // named "Camera". An empty key returns the same list without filtering.
            val searchKey = vMInfo.searchKey.toLowerCase(Locale.getDefault())
            ArrayList(appList.filter {
                it.name.toLowerCase(Locale.getDefault()).contains(searchKey)
            })
        } else {
            appList
        }
    }
}
