/*
 * Holds three resource ids for one version entry: its version label, its date and its content. The
 * adapter passes them to setText, and two entries are equal only when all three ids match.
 */
package com.brivanix.kuaiya.web.ui.aboutus.versionchange

/**
 * 版本更新内容
 */
class VersionChangeInfo constructor(
    private val mVersionResId: Int,//资源id标识版本
    private val mDateResId: Int,//资源id标识更新日期
    private val mContentResId: Int//资源id标识版本更新内容
) {
    fun getVersionResId(): Int =mVersionResId

    fun getDateResId(): Int =mDateResId

    fun getContentResId(): Int = mContentResId

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VersionChangeInfo) return false
        return mVersionResId == other.mVersionResId && mDateResId == other.mDateResId && mContentResId == other.mContentResId
    }

    override fun hashCode(): Int {
        // For example, ids 1, 2 and 3 hash to 31 * (31 * 1 + 2) + 3 = 1026.
        return 31 * (31 * mVersionResId + mDateResId) + mContentResId
    }

    override fun toString(): String {
        return "VersionChangeInfo(mVersionResId=$mVersionResId, mDateResId=$mDateResId, mContentResId=$mContentResId)"
    }
}
