/*
 * Uses the Google Consent SDK to fetch the user's consent status and, when consent is still
 * needed, asks for it. updateConsentInfo sends the request, and ConsentUpdateListener receives the
 * answer, sets consentInfoReady and passes the status to the caller. collectConsent waits for that
 * flag by re-posting itself once a second. After that, collectConsentImpl checks on a background
 * dispatcher whether the request is from the EEA or an unknown location with status UNKNOWN.
 * Depending on how many ad providers there are, it then shows the SDK form or opens GdprActivity.
 * updateConsentInfo should run first, or collectConsent keeps retrying while the activity lives.
 */
package com.brivanix.kuaiya.ws.component.gdpr

import android.content.Context
import android.os.Handler
import app.log.Logger
import com.brivanix.kuaiya.recorder.R
import app.ads.AdHelper
import com.brivanix.kuaiya.ws.base.app.PackageUtils
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.consent.DebugGeography
import java.lang.ref.WeakReference
import java.net.URL
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object GdprHelper {

	private val logTag = GdprHelper::class.java.simpleName

	/**
	 * The result arrives asynchronously in ConsentUpdateListener, which also marks the shared
	 * consentInfoReady flag that collectConsent waits on.
	 */
	fun updateConsentInfo(context: Context, debugEea: Boolean, publisherIds: Array<String>, consentCallback: ConsentCallback?) {
		val consentInformation = ConsentInformation.getInstance(context)
		// Add test device ID
		for (testDeviceId in AdHelper.TEST_DEVICE_IDS)
			consentInformation.addTestDevice(testDeviceId)
		if (debugEea)
			// Makes the SDK treat requests as coming from the EEA, so the consent path can be
			// tested from anywhere.
			consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA)
		// Request the consent status for the given publisher IDs.
		consentInformation.requestConsentInfoUpdate(publisherIds, ConsentUpdateListener(consentInformation, consentCallback))
	}

	interface ConsentCallback {

		fun onResult(consentStatus: ConsentStatus?)
	}

	/**
	 * Holds the activity for the pending retry. The reference is weak, so a queued retry does not
	 * keep a finished activity alive, and a cleared reference ends the retry chain.
	 */
	private lateinit var mCollectConsentActivityRef : WeakReference<BaseActivity>
	/**
	 * Set by both the success and the failure callback, and never reset afterwards.
	 */
	private var consentInfoReady = false

	/**
	 * One shared runnable re-enters collectConsent, which either proceeds or posts itself again.
	 */
	private object DelayedShowRunnable : Runnable {
		override fun run() {
			collectConsent(mCollectConsentActivityRef.get())
		}
	}

	/**
	 * Example: if the info becomes ready 2.5 s after the first call, the calls at 0, 1 and 2 s
	 * re-post, and the call at 3 s proceeds. A null activity stops silently.
	 */
	fun collectConsent(activity: BaseActivity?) {
		activity?.let {
			if (consentInfoReady)
				collectConsentImpl(it)
			else {
				mCollectConsentActivityRef = WeakReference(it)
				// The no-argument Handler binds to the calling thread's Looper, so this must be
				// called from a Looper thread such as the main thread.
				Handler().postDelayed(DelayedShowRunnable, 1000)
			}
		}
	}

	private fun collectConsentImpl(activity: BaseActivity) {
		// Runs on Main so the form or activity opens on the UI thread. Because it uses
		// GlobalScope, it is not cancelled with the activity.
		GlobalScope.launch(Dispatchers.Main) {

			// Yields providers only when consent is still required; otherwise it yields null and
			// nothing is shown.
			val adProviders = withContext(Dispatchers.Default) {
				val consentInformation = ConsentInformation.getInstance(activity)
				if (consentInformation.isRequestLocationInEeaOrUnknown && consentInformation.consentStatus == ConsentStatus.UNKNOWN)
					return@withContext consentInformation.adProviders
				null
			}

			if (adProviders != null) {
				// Twelve or fewer providers go to the SDK form; thirteen or more open
				// GdprActivity.
				if (adProviders.size <= 12)
					showConsentForm(activity)
				else
					openGdprActivity(activity)
			}
		}
	}

	private fun openGdprActivity(activity: BaseActivity) {
		GdprActivity.start(activity)
	}

	private fun showConsentForm(context: Context) {
		// The web app and the default case both use the webshare URL. If building the URL fails,
		// null is passed to the builder.
		val privacyUrl = try {
			URL(context.getString(when {
				PackageUtils.isWebApp() -> R.string.statement_privacy_url_webshare
				PackageUtils.isAirPushApp() -> R.string.statement_privacy_url_airpush
				else -> R.string.statement_privacy_url_webshare
			}))
		} catch (e: Exception) {
			e.printStackTrace()
			null
		} catch (e: Error) {
			e.printStackTrace()
			null
		}
		// The holder lets the listener reach the form even though the form is built after the
		// listener is created.
		var form = Ref.ObjectRef<ConsentForm?>()
		form.element = null
		val builder =  ConsentForm.Builder(context, privacyUrl)
		builder.withListener(ConsentFormCallback(form))
		builder.withPersonalizedAdsOption()
		builder.withNonPersonalizedAdsOption()
		builder.withAdFreeOption();
		form.element = builder.build()
		// Loading is asynchronous; the form is shown later in
		// ConsentFormCallback.onConsentFormLoaded.
		form.element!!.load()
	}

	class ConsentUpdateListener(private val consentInformation: ConsentInformation, private val consentCallback: ConsentCallback?) : ConsentInfoUpdateListener {
		override fun onConsentInfoUpdated(consentStatus: ConsentStatus?) {
			// User's consent status successfully updated.
			Logger.info(GdprHelper.logTag, "onConsentInfoUpdated, status is " + consentStatus?.name)

			// The location only changes what is logged, not what happens next.
			if (consentInformation.isRequestLocationInEeaOrUnknown) {
				// User is in EEA or unknown.
				Logger.info(GdprHelper.logTag, "Location in EEA or Unknown")
			}
			else {
				// User is not in EEA.
				Logger.info(GdprHelper.logTag, "Location not in EEA")
			}
			// The flag is set before the callback so that any collectConsent call made from it
			// goes straight to collectConsentImpl.
			consentInfoReady = true
			consentCallback?.onResult(consentStatus)
		}

		override fun onFailedToUpdateConsentInfo(errorDescription: String?) {
			// User's consent status failed to update.
			Logger.debug(GdprHelper.logTag, "onFailedToUpdateConsentInfo, reason is " + errorDescription)
			consentInfoReady = true
			// On failure, the caller gets the status the SDK already has stored.
			consentCallback?.onResult(consentInformation.consentStatus)
		}
	}

	/**
	 * Only onConsentFormLoaded acts, by showing the form; the other callbacks only log, so the
	 * choice made when the form closes is not stored here.
	 */
	class ConsentFormCallback(val form : Ref.ObjectRef<ConsentForm?>?) : ConsentFormListener() {

		/**
		 * 授权表格开始显示.
		 */
		override fun onConsentFormLoaded() {
			Logger.debug(GdprHelper.logTag, "onConsentFormLoaded")
			form?.element?.show()
		}

		/**
		 * 用户同意/点击条款退出表格
		 * @param consentStatus - 用户是同意的？授权结果
		 * @param userPrefersAdFree - 用户选择免费还是关闭表格?
		 */
		override fun onConsentFormClosed(consentStatus: ConsentStatus?, userPrefersAdFree: Boolean?) {
			Logger.debug(GdprHelper.logTag, "onConsentFormClosed, status is " + consentStatus + ", userPrefersAdFree is " + userPrefersAdFree)
		}

		/**
		 * @param reason - 错误原因描述
		 */
		override fun onConsentFormError(reason: String?) {
			Logger.debug(GdprHelper.logTag, "onConsentFormError, reason is " + reason)
		}

		/**
		 * 授权表格已打开.
		 */
		override fun onConsentFormOpened() {
			Logger.debug(GdprHelper.logTag, "onConsentFormOpened")
		}
	}
}
