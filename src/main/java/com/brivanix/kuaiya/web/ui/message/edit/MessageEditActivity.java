/*
 * Shows one clipboard message for editing. The message comes from the "intent_data_message" extra,
 * or is an empty default. The title bar's right icon stores the edited text as a replacement and
 * resends it through MessageViewModel. If the resend reports success, the screen closes through
 * the base back handling. The inner icon asks for confirmation, deletes on an executor thread and
 * finishes on the main thread. Back saves changed text with a new timestamp before closing. The
 * view model is created in initListeners and is needed by every one of these actions.
 */
package com.brivanix.kuaiya.web.ui.message.edit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.drawable2.StateDrawables;
import app.feature.LogUtil;
import app.layout.ScreenUtils;
import app.env.TaskExecutor;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.message.MessageViewModel;
import com.brivanix.kuaiya.web.ui.message.clipboard.MessageClipboard;
import com.brivanix.kuaiya.web.ui.message.model.DmMessage;
import com.brivanix.kuaiya.web.ui.send.animation.SendAnimHelper;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.view.itemview.InputItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;


public class MessageEditActivity extends BaseActivity {

    /**
     * Reassigned after a send-side edit, so later back, delete or send actions act on the current
     * stored copy.
     */
    private DmMessage message;
    private TextView timeView;
    private InputItemView inputView;
    private TitleView titleView;

    private MessageViewModel viewModel;

    private void showDeleteConfirm(final DmMessage target) {
        final MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(this);
        builder.setTitle(R.string.comm_delete);
        builder.setMessageText(String.format(getString(R.string.comm_sure_to_delete_items), getString(R.string.comm_message_lower)));
        // The cancel button has no listener, so it only closes the dialog.
        builder.setLeftButton(R.string.comm_cancel, null);
        builder.setRightButton(R.string.comm_sure, DialogButtonStyle.RED, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMessage(target);
            }
        });
        builder.show();
    }

    /**
     * The deletion runs on the shared TaskExecutor thread, and finish() runs on the main thread
     * after the single TRUE signal. The emitted value is never read.
     */
    private void deleteMessage(final DmMessage message) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                viewModel.deleteMessage(message);
                emitter.onNext(Boolean.TRUE);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.from(TaskExecutor.getInstance().getExecutor())).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) {
                        LogUtil.logMessage("clipboaredit_delete");
                        finish();
                    }
                });
    }

    @Override
    protected void initListeners() {
        // Click handlers and onBackPressed use viewModel, so they depend on this running first.
        initViewModel();
    }

    @Override
    public void initViews() {
        initTitleView();
        timeView = (TextView) findViewById(R.id.textview_time);
        inputView = (InputItemView) findViewById(R.id.inputitemview_content);
        // Fills the time and content fields from the message chosen in initData.
        if (message != null) {
            timeView.setText(message.getFormattedTime());
            inputView.setInput(message.getMContent());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_edit;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // When no extra is present, an empty default message is used instead.
            message = (DmMessage) intent.getSerializableExtra("intent_data_message");
            if (message == null) {
                message = new DmMessage(2, "", false);
            }
        } else {
            message = new DmMessage(2, "", false);
        }
    }

    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setRightImageView(StateDrawables.createTintedVector(R.drawable.vc_message_send, R.color.white));
        titleView.setRightInnerImageView(StateDrawables.createTintedVector(R.drawable.vc_comm_delete, R.color.white));
        titleView.setOnTitleViewListener(new TitleViewEmptyListener() {
            @Override
            public void onBackClick() {
                MessageEditActivity.this.onBackPressed();
            }

            @Override
            public void onTitleClick() {
                // Empty input does nothing. When startLinkIfConnected opens the link screen, the
                // send stops there and no update is stored.
                String content = inputView.getInput();
                if (!TextUtils.isEmpty(content)) {
                    if (MessageClipboard.startLinkIfConnected(MessageEditActivity.this)) {
                        return;
                    }
                    // The stored copy is replaced by the edited one, which the resend then replaces.
                    DmMessage edited = message.copy(message.getMFrom(), content, message.getMTime(), message.getMSendSuccess());
                    viewModel.updateMessage(message, edited);
                    // The edit keeps the original time, unlike the back path, which stamps the
                    // current time. The field is reassigned so later actions act on the stored
                    // copy.
                    message = edited;
                    if (viewModel.resendMessage(message)) {
                        SendAnimHelper.initSupport(MessageEditActivity.this);
                        // Calling the superclass's back handling skips this class's override, so
                        // the keyboard hiding and content comparison are not repeated. If
                        // resendMessage returns false, the screen stays open, but the edit is
                        // already stored.
                        MessageEditActivity.super.onBackPressed();
                        LogUtil.logMessage("clipboaredit_send");
                    }
                }
            }

            @Override
            public void onMenuClick() {
                // Deletes the current message, which may be the edited copy after a failed send.
                showDeleteConfirm(message);
            }
        });
    }

    protected void initViewModel() {
        final AppViewModelParams params = new AppViewModelParams();
        // The factory builds a MessageViewModel with new params whatever class is requested.
        // ViewModelProvider returns the existing one for this activity if it was already created.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new MessageViewModel(params);
            }
        }).get(MessageViewModel.class);
    }

    @Override
    public void onBackPressed() {
        ScreenUtils.hideKeyboard(inputView.getEditText());
        if (message != null) {
            final String input = inputView.getInput();
            // Unchanged text stores nothing. For example, changing "hi" to "hello" replaces the
            // stored message with a copy that holds "hello" and the current time. The message
            // field is not reassigned, because the screen is closing.
            if (!input.equals(message.getMContent())) {
                DmMessage newMessage = message.copy(message.getMFrom(), input,
                        System.currentTimeMillis(), message.getMSendSuccess()
                );
                viewModel.updateMessage(message, newMessage);
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after destruction so that no later callback acts on a stale message.
        this.message = null;
    }
}
