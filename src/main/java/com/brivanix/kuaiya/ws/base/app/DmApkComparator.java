/*
 * Sorts DmApk objects by ascending install state, and within the same state by file name using the
 * default-locale Collator.
 */
package com.brivanix.kuaiya.ws.base.app;

import java.text.Collator;
import java.util.Comparator;

public class DmApkComparator implements Comparator<DmApk> {

    private Collator collator = Collator.getInstance();

    @Override
    public int compare(DmApk objLhs, DmApk objRhs) {
        int code1 = objLhs.mApkState;
        int code2 = objRhs.mApkState;

        return code1 < code2 ? -1 : (code1 > code2 ? 1
                : collator.compare(objLhs.getName(), objRhs.getName()));
    }

}
