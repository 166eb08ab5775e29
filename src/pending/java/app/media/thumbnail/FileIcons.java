package app.media.thumbnail;

import android.graphics.drawable.Drawable;

import androidx.collection.ArrayMap;

import java.io.File;

import app.drawable2.StateDrawables;
import app.cache.dirs.FileUtils;
import app.filescan.util.FileTypeResolver;
import app.res.drawable.DrawableIds;
import app.resource.ResourceUtil;

/**
 * Resolves a drawable for a file by type, caching one instance per type code for the life of the
 * process.
 */
public class FileIcons {

    /**
     * These caches are static and unsynchronized, so lookups are expected on one thread.
     */
    private static ArrayMap<Integer, Drawable> typeIconCache = new ArrayMap<>();
    private static ArrayMap<Integer, Drawable> docIconCache = new ArrayMap<>();

    public static Drawable docIcon(int docType) {
        Drawable d = docIconCache.get(docType);
        if (d == null) {
            d = docSpec(docType).load();
            docIconCache.put(docType, d);
        }
        return d;
    }

    public static Drawable typeIcon(int type) {
        Drawable d = typeIconCache.get(type);
        if (d == null) {
            d = typeSpec(type).load();
            typeIconCache.put(type, d);
        }
        return d;
    }

    public static Drawable fileIcon(File f) {
        int type = FileUtils.getFileType(f);
        // Type 6 is split further by document classification, each document kind having its own
        // cache.
        if (type == 6) {
            int docType = FileTypeResolver.classifyFile(f);
            return docIcon(docType);
        } else {
            return typeIcon(type);
        }
    }

    private static IconSpec docSpec(int docType) {
        IconSpec i = new IconSpec();
        i.resId = docIconRes(docType);
        // Document kinds 4 and 5 use plain resources; all others are themed vector drawables.
        i.fromAppTheme = !(docType == 4
                || docType == 5);
        return i;
    }

    private static IconSpec typeSpec(int type) {
        IconSpec i = new IconSpec();
        i.fromAppTheme = true;
        switch (type) {
            case 1:
                i.resId = DrawableIds.vc_file_image;
                break;
            case 2:
                i.resId = DrawableIds.vc_file_audio;
                break;
            case 3:
                i.resId = DrawableIds.vc_file_video;
                break;
            case 4:
                i.resId = DrawableIds.vc_file_apk;
                break;
            case 7:
                i.resId = DrawableIds.vc_file_folder;
                break;
            case 5:
                i.resId = DrawableIds.vc_file_zip;
                break;
            // Unknown types fall back to the generic document icon, loaded as a plain resource,
            // not themed.
            default:
                i.resId = DrawableIds.ic_comm_doc_other;
                i.fromAppTheme = false;
        }
        return i;
    }

    private static int docIconRes(int docType) {
        switch (docType) {
            case 0:
                return DrawableIds.vc_doc_word;
            case 1:
                return DrawableIds.vc_doc_ppt;
            case 2:
                return DrawableIds.vc_doc_xls;
            case 3:
                return DrawableIds.vc_doc_pdf;
            case 5:
                return DrawableIds.ic_comm_doc_other;
            case 4:
                return DrawableIds.ic_comm_doc_txt;
            default:
                return DrawableIds.ic_comm_doc_other;
        }
    }

    /**
     * Says whether resId is built as a themed vector drawable or fetched as an ordinary resource.
     */
    private static class IconSpec {

        boolean fromAppTheme;
        int resId;

        public Drawable load() {
            if (fromAppTheme) {
                return StateDrawables.createVectorDrawable(resId);
            } else {
                return ResourceUtil.getDrawable(resId);
            }
        }

    }

}
