/*
 * Persists queued HTTP jobs in a single SQLite table so they survive until sent or given up. Each
 * row holds the encrypted JSON of the job's action, uri and body, plus a retry count, a time and a
 * key built from the uri. insertJob writes rows, and loadAllIds and loadJob read them back one at
 * a time. updateRetryCount counts failures down and deletes the row at the end, while trimOldJobs
 * caps the table size. One shared instance, opened on the WebShareSdk application, serves all
 * callers.
 */
package app.job

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.resource.ResourceUtil
import app.crypto.CryptoUtil
import app.webshare.WebShareSdk
import com.brivanix.kuaiya.ws.base.app.PackageUtils
import org.json.JSONException
import org.json.JSONObject

class JobDatabase private constructor() : SQLiteOpenHelper(
    WebShareSdk.getInstance().getApplication(), "job.db", null, 1
) {
    companion object {
        private val instance: JobDatabase = JobDatabase()

        private const val TABLE_NAME = "job"
        private const val ID_COLUMN = "_id"
        private const val KEY_COLUMN = "key"
        private const val MODE_COLUMN = "mode"
        private const val JOB_COLUMN = "job"
        private const val TIME_COLUMN = "time"
        private const val COUNT_COLUMN = "count"
        private const val CREATE_SQL =
            "create table " + TABLE_NAME + " (" +
                    ID_COLUMN + " integer primary key autoincrement, " +
                    COUNT_COLUMN + " integer, " +
                    MODE_COLUMN + " integer, " +
                    TIME_COLUMN + " integer, " +
                    KEY_COLUMN + " text, " +
                    JOB_COLUMN + " blob)"
        private const val DROP_SQL =
            "drop table if exists $TABLE_NAME"

        private const val ID_WHERE = "$ID_COLUMN=?"

        fun getInstance(): JobDatabase {
            return instance
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(CREATE_SQL)
    }

    /**
     * Any version change discards all stored jobs by dropping and recreating the table.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL(DROP_SQL)
        db.execSQL(CREATE_SQL)
    }

    /**
     * Accepts only pending or failed actions and returns 0 without writing for anything else.
     * Otherwise returns the SQLite insert result, which is the new row id or -1 on failure. Resets
     * count to 10 on the passed job, so its first failed send stores 9.
     */
    fun insertJob(job: HttpJob): Long {
        if (job.action != HttpJob.getPendingState() && job.action != HttpJob.getFailedState()) return 0
        job.count = 10
        val db: SQLiteDatabase = writableDatabase
        val values = ContentValues()
        try {
            // Stamps the body with the current version code and the insert time in milliseconds,
            // both as strings. A body that is not JSON is stored without these fields.
            val json = JSONObject(job.body)
            json.put("vcode", PackageUtils.getCurrentVersionCode().toString())
            json.put("gent", System.currentTimeMillis().toString())
            job.body = json.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // job.toString() is the JSON of action, uri and body only, so count goes into its own
        // column. The time column is left empty here and set only by updateRetryCount.
        values.put(JOB_COLUMN, CryptoUtil.encrypt(job.toString()))
        values.put(COUNT_COLUMN, job.count)
        // Appending the current millis makes the key differ between repeated inserts of the same
        // uri.
        values.put(KEY_COLUMN, ResourceUtil.encode(job.uri) + System.currentTimeMillis())
        return db.insert(TABLE_NAME, null, values)
    }

    /**
     * Returns null when no row matches or when decrypting or parsing fails. The retry count comes
     * from its own column, and the caller must set time itself.
     */
    fun loadJob(id: Long): HttpJob? {
        val db: SQLiteDatabase = readableDatabase
        try {
            val projection = arrayOf(JOB_COLUMN, COUNT_COLUMN)
            val selection = "$ID_COLUMN=?"
            val selectionArgs = arrayOf(id.toString())
            val cursor = db.query(
                TABLE_NAME, projection, selection, selectionArgs,
                null, null, null
            )
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        val dataIndex = cursor.getColumnIndex(JOB_COLUMN)
                        val data = CryptoUtil.decrypt(cursor.getBlob(dataIndex))
                        val body = String(data, Charsets.UTF_8)
                        val jobJson = JSONObject(body)
                        val job = HttpJob.fromJson(jobJson)
                        val countIndex = cursor.getColumnIndex(COUNT_COLUMN)
                        job.count = cursor.getInt(countIndex)
                        return job
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    cursor.close()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun trimOldJobs() {
        val db: SQLiteDatabase = writableDatabase
        val columns = arrayOf<String>(ID_COLUMN)
        // The id query has no ordering clause, so which rows get deleted follows the cursor's
        // order.
        val cursor = db.query(
            TABLE_NAME,
            columns, null, null, null, null, null
        )
        if (cursor != null) {
            val count = cursor.getCount()
            // keep at most 1500 rows, dropping the oldest ones first
            var size = count - 1500
            if (size > 0) {
                try {
                    val columnIndex = cursor.getColumnIndex(ID_COLUMN)
                    // The post-decrement in the test stops the walk after exactly size deletions.
                    // With 1503 rows, size is 3 and the first three ids the cursor returns are
                    // deleted.
                    while (cursor.moveToNext() && 0 < size--) {
                        val id = cursor.getLong(columnIndex)
                        db.delete(TABLE_NAME, ID_WHERE, arrayOf(id.toString()))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    cursor.close()
                }
            } else {
                cursor.close()
            }
        }
    }

    /**
     * Treats count as the retries left before this failure. A count of 1 or less deletes the row;
     * otherwise the row gets count minus one and the current time, so count 10 becomes 9.
     */
    fun updateRetryCount(id: Long, count: Int) {
        if (count - 1 <= 0) {
            deleteJob(id)
            return
        }
        val db: SQLiteDatabase = writableDatabase
        val values = ContentValues()
        values.put(TIME_COLUMN, System.currentTimeMillis())
        values.put(COUNT_COLUMN, count - 1)
        try {
            db.update(TABLE_NAME, values, ID_WHERE, arrayOf(id.toString()))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun deleteJob(id: Long) {
        val db: SQLiteDatabase = writableDatabase
        try {
            db.delete(TABLE_NAME, ID_WHERE, arrayOf(id.toString()))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On any error, returns the ids gathered so far, possibly none.
     */
    fun loadAllIds(): MutableList<Long> {
        val ids = ArrayList<Long>()

        try {
            val db: SQLiteDatabase = this.readableDatabase
            val projection = arrayOf(ID_COLUMN)
            val cursor = db.query(
                TABLE_NAME,
                projection, null, null, null, null, null
            )
            if (cursor != null) {
                try {
                    val idIndex: Int = cursor.getColumnIndex(ID_COLUMN)
                    while (cursor.moveToNext()) {
                        val id = cursor.getLong(idIndex)
                        ids.add(id)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    cursor.close()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ids
    }
}
