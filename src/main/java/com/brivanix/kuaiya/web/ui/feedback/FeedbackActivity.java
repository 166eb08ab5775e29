/*
 * Screen where the user types feedback text and submits it. On creation it reads an email from
 * this activity's preferences and hands it to FeedbackManager, which stores it only when it is
 * non-empty. Submitting checks the trimmed text. When the stored email passes ResourceUtil.isValid
 * it sends at once; otherwise a dialog offers to submit anyway or open the settings screen.
 * Sending needs a connection, builds a Feedback from the type description and the raw input,
 * passes it to FeedbackManager for background upload, and clears the input. The type picker
 * answers through onActivityResult with request code 100.
 */
package com.brivanix.kuaiya.web.ui.feedback;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import app.feature.LogUtil;
import app.drawable2.StateDrawables;
import app.layout.ScreenUtils;
import app.toast.ToastUtils;
import app.resource.ResourceUtil;
import app.network.NetworkState;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.feedback.model.Feedback;
import com.brivanix.kuaiya.web.ui.feedback.model.UserInfo;
import com.brivanix.kuaiya.web.ui.feedback.selecttype.SelectTypeActivity;
import com.brivanix.kuaiya.web.ui.feedback.setting.FbsActivity;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.view.itemview.InputItemView;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;

/**
 * 反馈
 */
public class FeedbackActivity extends BaseActivity {

    private ItemView selectTypeItem;
    private InputItemView contentInput;
    private WsButton submitButton;

    private Feedback feedback;
    private TitleView titleView;
    /**
     * Last type returned by SelectTypeActivity. It is sent back to that screen as the "type" extra
     * so the current choice is preselected there.
     */
    private String selectedType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        // Android names this preference file after the activity class, so it is a different file
        // from the "pref_name_feedback" one FeedbackManager writes. A missing "email" key yields
        // "", which saveUserEmail ignores.
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        UserInfo userInfo = new UserInfo();
        userInfo.setMEmail(prefs.getString("email", ""));
        FeedbackManager.saveUserEmail(userInfo);
        // Each submission from this screen gets its own Feedback object, so an upload still
        // running keeps the fields it was given.
        feedback = new Feedback();
    }

    @Override
    public void initData() {
        initTitleView();

        selectTypeItem = (ItemView) findViewById(R.id.itemview_selecttype);
        selectTypeItem.setVisibility(View.GONE);
        contentInput = (InputItemView) findViewById(R.id.inputitemview_content);

        submitButton = (WsButton) findViewById(R.id.button_submit);
        // Clicks land in this activity's onClick, which tells views apart by id.
        submitButton.setOnClickListener(this);
        submitButton.setBg(R.drawable.comm_button_rz_gradient_bg);
    }

    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setLeftButtonText(R.string.comm_more);
        titleView.setRightImageView(StateDrawables.createTintedVector(R.drawable.vc_titleview_edit_profile, R.color.white));
        titleView.setOnTitleViewListener(new TitleViewEmptyListener() {

            @Override
            public void onBackClick() {
                onBackPressed();
            }

            // A title click opens the settings screen, the same screen the email dialog's right
            // button leads to.
            @Override
            public void onTitleClick() {
                openFbsActivity();
            }
        });
    }

    // 打开设置界面
    private void openFbsActivity() {
        startActivityWithAnim(new Intent(this, FbsActivity.class), 12);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's reply is read, and only when it was confirmed. A cancelled pick leaves
        // both selectedType and the row description unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            selectedType = data.getStringExtra("type");
            selectTypeItem.setDesc(selectedType);
            LogUtil.logMessage("feedback_selecttype");
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the base class finishes the screen, so it does not stay
        // open over the previous screen.
        ScreenUtils.hideKeyboard(contentInput.getEditText());
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.itemview_selecttype) {
            Intent intent = new Intent(this, SelectTypeActivity.class);
            intent.putExtra("type", selectedType);
            startActivityForResultWithAnim(intent, 100, 11);
        } else if (v.getId() == R.id.button_submit) {
            if (checkInput()) {
                // The email comes from FeedbackManager's stored UserInfo, which initViews may have
                // just updated from this screen's preferences.
                String userEmail = FeedbackManager.loadUserInfo().getMEmail();
                if (ResourceUtil.isValid(userEmail)) {
                    submitFeedback();
                } else {
                    // The left button submits without any email check. The blue right button only
                    // opens settings and does not submit, so the user must tap submit again
                    // afterwards.
                    MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(this);
                    builder.setTitle(R.string.comm_tip);
                    builder.setMessageResId(R.string.feedback_write_email_tip);
                    builder.setLeftButton(R.string.feedback_submit, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitFeedback();
                        }
                    });
                    builder.setRightButton(R.string.feedback_write_email, DialogButtonStyle.BLUE, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openFbsActivity();
                            LogUtil.logMessage("feedback_write_email");
                        }
                    });
                    builder.show();
                }
            }
        }
    }

    private boolean checkInput() {
        // The type item is hidden, so its value is not required.
        TextUtils.isEmpty(selectTypeItem.getDesc());

        // Whitespace-only text counts as empty: "   " trims to "", which shows the empty-content
        // toast and blocks submission.
        String trim = contentInput.getInput().trim();
        if (TextUtils.isEmpty(trim)) {
            ToastUtils.showResToast(R.string.feedback_submit_empty_tip);
            return false;
        }
        return true;
    }

    /**
     * Static entry point, so callers do not build the intent themselves. The second argument is
     * passed through to startActivityWithAnim unchanged.
     */
    public static void start(BaseActivity activity) {
        activity.startActivityWithAnim(new Intent(activity, FeedbackActivity.class), 11);
    }

    private void submitFeedback() {
        // This check runs before anything is built, so an offline tap keeps the typed text for a
        // later try.
        if (!NetworkState.isConnected()) {
            ToastUtils.showResToast(R.string.comm_network_error);
            return;
        }

        feedback = new Feedback();
        feedback.setMType(selectTypeItem.getDesc());
        // The untrimmed text is sent, even though checkInput only judged the trimmed form.
        feedback.setMContent(contentInput.getInput());
        FeedbackManager.submitFeedback(feedback);
        ToastUtils.showResToast(R.string.feedback_submit_success);
        // The input is cleared and success is shown right after the hand-off, before the
        // background upload has run. A later network failure is reported by FeedbackManager's own
        // toast.
        contentInput.setInput("");

        LogUtil.logMessage("feedback_submit");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        feedback = null;
    }

}
