/*
 * Supplies the app list for the send screen: either the apps named in the selected paths, or all
 * installed apps from the shared manager, then narrowed by a case-insensitive label search. A
 * refresh is requested once at construction and again whenever the package notifier reports an
 * install or removal.
 */
package com.brivanix.kuaiya.web.ui.send.media.app

import app.packages.AppInfo
import app.packages.InstalledAppManager
import app.packages.PackageChangeNotifier
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaViewModel
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo
import com.brivanix.kuaiya.ws.base.app.PackageUtils
import java.util.Locale

class AppListLoader(
    sendVMInfo: SendVMInfo
): SendMediaViewModel<SendVMInfo, ArrayList<AppInfo>>(sendVMInfo) {

    init {
        loader.register(PackageChangeNotifier.getInstance(), object : PackageChangeNotifier.PackageChangeListener {
            override fun onPackageChanged(packageName: String?, installed: Boolean) {
                requestRefresh()
            }
        })
        requestRefresh()
    }

    override fun loadData(): ArrayList<AppInfo> {
        // Each selected path is used as a package name; packages no longer installed are dropped,
        // so the result can be shorter than the selection.
        var datas: ArrayList<AppInfo> = if (vmInfo.selectedPaths != null) {
            val dataList = ArrayList<AppInfo>()
            for (path in vmInfo.selectedPaths!!) {
                if (PackageUtils.isPackageInstalled(path)) {
                    val info = AppInfo.fromPath(PackageUtils.getSourcePathOfPackage(path))
                    dataList.add(info)
                }
            }
            dataList
        } else {
            InstalledAppManager.getInstance().getInstalledApps(true, true)
        }
        // An empty key keeps the whole list; key "Map" matches label "Maps" because both sides are
        // lowercased with the default locale.
        if (vmInfo.searchKey.isNotEmpty()) {
            val filter = ArrayList<AppInfo>()
            val key = vmInfo.searchKey.lowercase(Locale.getDefault())
            for (info in datas) {
                if (info.label.lowercase(Locale.getDefault()).contains(key)) {
                    filter.add(info)
                }
            }
            datas = filter
        }
        return datas
    }
}
