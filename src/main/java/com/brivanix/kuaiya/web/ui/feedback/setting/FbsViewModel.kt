/*
 * Holds the feedback user's name and e-mail for the settings screen. On creation it starts a
 * one-shot RxJava load, which calls FeedbackManager.loadUserInfo on TaskExecutor's executor. The
 * result is posted on the main thread into a lazily created MutableLiveData, and the screen reads
 * it through the read-only userInfo property. saveUserInfo writes straight to FeedbackManager and
 * does not update the LiveData.
 */
package com.brivanix.kuaiya.web.ui.feedback.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import app.env.TaskExecutor

import com.brivanix.kuaiya.web.ui.feedback.FeedbackManager
import com.brivanix.kuaiya.web.ui.feedback.model.UserInfo

class FbsViewModel : ViewModel() {
    private val userInfoHolder by lazy {
        MutableLiveData<UserInfo>()
    }

    init {
        // Loads the saved user info on the thread pool and publishes it on the main thread
        Observable.create<UserInfo>(UserInfoSource.instance)
                .subscribeOn(Schedulers.from(TaskExecutor.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<UserInfo> {
                    override fun accept(t: UserInfo?) {
                        // Setting value directly is allowed here because observeOn has moved
                        // delivery to the main thread.
                        mutableUserInfo.value = t
                    }
                })
    }

    val userInfo: LiveData<UserInfo>
        get() = mutableUserInfo

    fun saveUserInfo(name: String, email: String) {
        FeedbackManager.saveUserInfo(UserInfo(name, email))
    }

    private val mutableUserInfo: MutableLiveData<UserInfo>
        get() = userInfoHolder

    private class UserInfoSource : ObservableOnSubscribe<UserInfo> {
        @Throws(Exception::class)
        override fun subscribe(emitter: ObservableEmitter<UserInfo>) {
            emitter.onNext(FeedbackManager.loadUserInfo())
            emitter.onComplete()
        }

        companion object {
            /**
             * One shared source serves every subscription, and each subscription calls
             * loadUserInfo again.
             */
            val instance = UserInfoSource()
        }
    }
}
