package com.brivanix.kuaiya.web.ui.qrshare

import android.content.Intent
import android.os.Bundle
import com.brivanix.kuaiya.web.application.OpenGpsHelper
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrShareFile
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrShareManager
import java.io.File

class QrShareActivity : FragmentWrapperActivity() {
    companion object {
        fun start(activity: BaseActivity, qrShareFile: QrShareFile) {
            // The shared file is stored and the screen opened only inside the location callback,
            // so nothing is set if that step does not run.
            OpenGpsHelper.runWithLocation(activity, QrShareHelper.needOpenGps(activity)) {
                QrShareManager.setSharedFile(qrShareFile)
                val intent =
                    Intent(activity, QrShareActivity::class.java)
                activity.startActivityWithAnim(
                    intent,
                    12
                )
            }
        }

        /**
         * A null file or path is ignored and nothing is started.
         */
        fun startWithFile(activity: BaseActivity, file: File?) {
            file?.let { f ->
                startWithPath(activity, f.absolutePath)
            }
        }

        /**
         * A single file takes the single-path form; every other size, including zero, goes through
         * the path list.
         */
        fun startWithFiles(activity: BaseActivity, fileList: ArrayList<File>) {
            if (fileList.size == 1) {
                startWithFile(activity, fileList[0])
            } else {
                fileList.mapTo(ArrayList<String>()) { it.absolutePath }.let { list ->
                    startWithPaths(activity, list)
                }
            }
        }

        fun startWithPath(activity: BaseActivity, mPath: String?) {
            mPath?.let { path ->
                val qrFile = QrShareFile()
                qrFile.mPath = path
                start(activity, qrFile)
            }
        }

        fun startWithPaths(activity: BaseActivity, pathList: ArrayList<String>) {
            val qrFile = QrShareFile()
            qrFile.mPathList = pathList
            start(activity, qrFile)
        }
    }

    override fun createFragment(): BaseFragment {
        return QrShareFragment()
    }

    private val fileKey: String = "qrshare_file"

    /**
     * 需要先检测一下
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        // The shared file lives in QrShareManager, which may be empty after process restart, so it
        // is restored from the saved state before super.onCreate recreates the fragment that reads
        // it.
        if(savedInstanceState!=null){
            val temp = savedInstanceState.getSerializable(fileKey)
            if(temp!=null){
                QrShareManager.setSharedFile(temp as QrShareFile)
            }
        }

        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved so onCreate can put it back into QrShareManager if the activity is recreated.
        outState.putSerializable(fileKey,QrShareManager.getSharedFile())
        super.onSaveInstanceState(outState)
    }

    override fun getFragmentTag() = "QrShareFragment"

}
