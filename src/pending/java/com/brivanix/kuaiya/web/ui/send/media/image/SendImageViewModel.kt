/*
 * Builds the list of image files to offer for sending. The list comes from explicit paths, a
 * non-empty folder path, or a media query, tried in that order. The constructor watches either
 * that folder or the media source before the first refresh.
 */
package com.brivanix.kuaiya.web.ui.send.media.image

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.ws.component.file.media.image.MediaDirectories
import java.io.File

class SendImageViewModel(sendImageVmInfo: SendImageVmInfo):SendBaseViewModel(sendImageVmInfo) {

    init {
        if(hasFolderPath()){
            watchFolder((vmInfo as SendImageVmInfo).folderPath)
        }else {
            watchMedia(getMediaSource())
        }
        refresh()
    }

    override fun getItems():Any{
        return getImageFiles()
    }

    private fun hasFolderPath():Boolean{
        return !(vmInfo as SendImageVmInfo).folderPath.isEmpty()
    }

    protected fun getImageFiles():ArrayList<File>{

        var imageFiles = if((vmInfo as SendImageVmInfo).imagePaths != null){
            val paths: ArrayList<String> = (vmInfo as SendImageVmInfo).imagePaths!!
            val fileLists = ArrayList<File>()
            paths.forEach {
                val file = File(it)
                // Missing files are skipped, and an empty result does not fall back to the folder
                // or media sources.
                if(file.exists()){
                    fileLists.add(file)
                }
            }
            fileLists
        }else if(hasFolderPath()){
            // the last argument sorts the files by time
            FileUtils.getSortFileList((vmInfo as SendImageVmInfo).folderPath,
                1, 1)
        }else {
            // 1 sorts the images by time
            MediaDirectories.queryImageFiles(1)
        }

        return imageFiles

    }

    override fun isValidPath(path: String): Boolean {
        return if(hasFolderPath()){
            // Exact string comparison of the parent excludes images in subfolders and any
            // differently written path.
            val itemFolderPath = File(path).parent
            FileUtils.isImageFile(path)
                    && (vmInfo as SendImageVmInfo).folderPath == itemFolderPath
        }else FileUtils.isImageFile(path)

    }

}
