/*
 * Lets the user pick personalized or non-personalized ads and stores the choice through the
 * consent SDK's ConsentInformation. initData preselects the yes item, then reads the stored status
 * on a background dispatcher and shows it in the two items and in consentStatus. While that loaded
 * status is UNKNOWN, item clicks only change the selection, system back is ignored, and saving
 * happens through the title bar's back button. Once a status is known, each click saves it
 * immediately.
 */
package com.brivanix.kuaiya.ws.component.gdpr

import com.brivanix.kuaiya.recorder.R

import android.content.Intent
import android.view.View
import android.widget.TextView

import app.text.TextViews

import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.gdpr.adprovider.AdProviderActivity
import com.brivanix.kuaiya.ws.component.view.itemview.SelectItemView
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GdprActivity : BaseActivity() {

    private val textview_how_use get() = findViewById<TextView>(R.id.textview_how_use)
    private val selectitemview_yes get() = findViewById<SelectItemView>(R.id.selectitemview_yes)
    private val selectitemview_no get() = findViewById<SelectItemView>(R.id.selectitemview_no)
    private val titleview get() = findViewById<TitleView>(R.id.titleview)

    /**
     * Holds only the status read in initData. Selecting an item never changes it, so this value
     * decides whether clicks are saved and whether system back works.
     */
    private var consentStatus = ConsentStatus.UNKNOWN

    private fun initHowUseClick() {
        TextViews.underlineText(textview_how_use)
        textview_how_use.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Intent(this@GdprActivity, AdProviderActivity::class.java).let {
                    startActivityWithAnim(it, 12)
                }
            }
        })
    }

    private fun initSelectItems() {
        // Both listeners ignore isChecked. Every callback forces its own option on and the other
        // option off.
        selectitemview_yes.setOnSelectItemViewListener(object : SelectItemView.OnSelectItemViewListener {
            override fun onSelectChanged(isChecked: Boolean) {
                updateSelectionViews(ConsentStatus.PERSONALIZED)
                // Saves only when a decision was already stored; otherwise saving waits for the
                // title back button.
                if (!isConsentUnknown()) {
                    saveConsentStatus(ConsentStatus.PERSONALIZED)
                }
            }
        })
        selectitemview_no.setOnSelectItemViewListener(object : SelectItemView.OnSelectItemViewListener {
            override fun onSelectChanged(isChecked: Boolean) {
                updateSelectionViews(ConsentStatus.NON_PERSONALIZED)
                if (!isConsentUnknown()) {
                    saveConsentStatus(ConsentStatus.NON_PERSONALIZED)
                }
            }
        })

    }

    companion object {
        fun start(activity: BaseActivity) {
            Intent(activity, GdprActivity::class.java).let {
                activity.startActivityWithAnim(it, 12)
            }
        }
    }

    private fun isConsentUnknown() = consentStatus == ConsentStatus.UNKNOWN

    private fun saveConsentStatus(status: ConsentStatus) {
        ConsentInformation.getInstance(this).setConsentStatus(status)
    }

    private fun updateSelectionViews(status: ConsentStatus) {
        // Any status other than NON_PERSONALIZED, including UNKNOWN, selects the yes item, so
        // exactly one of the two items is selected.
        selectitemview_yes.isSelected = status != ConsentStatus.NON_PERSONALIZED
        selectitemview_no.isSelected = status == ConsentStatus.NON_PERSONALIZED
    }

    override fun initData() {
        updateSelectionViews(ConsentStatus.PERSONALIZED)
        GlobalScope.launch(Dispatchers.Main) {
            // The consent read runs on Dispatchers.Default, and the result is assigned and applied
            // on the main thread.
            consentStatus = withContext(Dispatchers.Default) {
                ConsentInformation.getInstance(this@GdprActivity).consentStatus
            }
            // If nothing is stored, the status stays UNKNOWN and yes remains selected.
            updateSelectionViews(consentStatus)
        }
    }

    override fun initViews() {
        initTitleView()
        initSelectItems()
        initHowUseClick()
    }

    override fun getLayoutId() = R.layout.activity_gdpr

    protected fun initTitleView() {
        titleview.setOnTitleViewListener(object : TitleViewEmptyListener() {
            override fun onBackClick() {
                // With no stored decision, the current selection is saved when the title's back
                // button is clicked. Leaving this way always records a status.
                if (isConsentUnknown()) {
                    // The yes item's state decides the saved status; because the items are
                    // exclusive, anything other than yes is saved as non-personalized.
                    val personalized = selectitemview_yes.isSelected
                    saveConsentStatus(if (personalized) ConsentStatus.PERSONALIZED else ConsentStatus.NON_PERSONALIZED)
                }
                finish()
            }
        })
    }

    override fun onBackPressed() {
        // This also applies before the background read completes, since consentStatus starts as
        // UNKNOWN.
        if (consentStatus == ConsentStatus.UNKNOWN) {
            return
        }
        super.onBackPressed()
    }
}
