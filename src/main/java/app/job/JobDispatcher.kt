/*
 * Sends queued HTTP jobs off the caller thread and uses the status code to decide whether to
 * delete them or keep them for retry. enqueue stores and sends a new job at once, while
 * startBackground runs one pass over every stored job. The running flag stops a second pass from
 * starting while one is active, and drainQueue clears it on each of its return paths.
 */
package app.job

import android.text.TextUtils
import app.log.Logger
import app.base.network.NetworkUtil
import app.env.TaskExecutor

object JobDispatcher {
    private var running = false

    /**
     * Incremented on the caller thread for each enqueue. The table is trimmed when a task finds
     * the count at a multiple of 100.
     */
    private var queuedCount: Int = 0

    fun enqueue(job: HttpJob) {
        queuedCount++
        TaskExecutor.getExecutor().execute(object : Runnable {
            override fun run() {
                val db: JobDatabase = JobDatabase.getInstance()
                // The row id becomes job.time so that sendJob can delete or update this row
                // afterwards.
                val id: Long = db.insertJob(job)
                job.time = id
                sendJob(job)
                if (queuedCount % 100 == 0) {
                    db.trimOldJobs()
                }
            }
        })
    }

    private fun sendJob(job: HttpJob) {
        val execute: HttpJobExecutor = HttpJobExecutor()
        val httpcode: Int = execute.execute(job)
        // 2xx and 400 are final; anything else keeps the job for a later retry
        if ((200 <= httpcode && 299 >= httpcode) || 400 == httpcode) {
            JobDatabase.getInstance().deleteJob(job.time)
        } else {
            JobDatabase.getInstance().updateRetryCount(job.time, job.count)
        }
    }

    /**
     * Trims, waits 2 seconds, then stops early if offline. The network is re-checked on every
     * tenth id, so at most nine jobs are tried between checks. Rows that fail to load are skipped,
     * and rows with empty or "{}" bodies are deleted without sending.
     */
    private fun drainQueue() {
        var counter = 0
        val db: JobDatabase = JobDatabase.getInstance()
        db.trimOldJobs()
        try {
            Thread.sleep(2000)
        } catch (e: InterruptedException) {
            Logger.error("HttpJob", "InterruptedException:$e")
        }
        if (!NetworkUtil.isConnected()) {
            running = false
            return
        }

        val ids: List<Long?> = db.loadAllIds()
        for (id in ids) {
            counter++
            if (counter % 10 == 0 && !NetworkUtil.isConnected()) {
                running = false
                return
            }
            val job: HttpJob? = db.loadJob(id!!)
            if (job == null) {
                continue
            }
            job.time = id
            if (TextUtils.isEmpty(job.body) || "{}" == job.body) {
                db.deleteJob(id)
                continue
            }
            sendJob(job)
        }
        running = false
    }

    fun startBackground() {
        Logger.log("pcm", "startBackground, running:$running")
        if (running) {
            return
        }
        running = true
        TaskExecutor.getExecutor().execute { drainQueue() }
    }
}
