/*
 * Base for send-screen fragments that show a four-column grid of send entries and report a
 * clipboard flag to subclasses. initHandler makes a SendHandler with a 1000 ms debounce and sends
 * message 0. That message runs loadData, which reads MessageClipboard's pending-notice flag on the
 * IO executor and gives the result to onLoaded on the main thread. Tapping a grid item checks
 * storage permission and then opens SendMediaActivity for that item. Clipboard changes send
 * message 0 again. Status, send-state and package events call refresh, and status events also
 * reach the onMediaEvent hook. Subclasses supply the RecyclerView and handle onLoaded.
 */
package com.brivanix.kuaiya.web.ui.send;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.message.clipboard.ClipboardNotifier;
import com.brivanix.kuaiya.web.ui.message.clipboard.MessageClipboard;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.send.state.SendStateHelper;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsGridLayoutManager;

import app.env.TaskExecutor;
import app.fragment.FragmentAnimUtils;
import app.handler.throttle.DebounceHandler;
import app.resource.ResourceUtil;
import app.events.status.StatusNotifier;
import app.ui.adapter.listener.OnItemClickListener;
import app.packages.PackageChangeNotifier;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseSendFragment extends BaseFragment {

    /**
     * Holds the fragment as its DebounceHandler target: message 0 reloads the clipboard flag, and
     * the debounced run redraws the grid.
     */
    private static class SendHandler extends DebounceHandler<BaseSendFragment> {

        SendHandler(BaseSendFragment fragment, int debounceTime) {
            super(fragment, debounceTime);
        }

        /**
         * A null target or a fragment marked destroyed means no redraw.
         */
        private boolean isFragmentGone(BaseSendFragment fragment) {
            return fragment == null || fragment.destroyed;
        }

        @Override
        public void performRun() {
            // Redraws every grid item, unless the fragment has gone away since the run was
            // scheduled.
            BaseSendFragment fragment = getTarget();
            if (isFragmentGone(fragment)) {
                return;
            }
            fragment.adapter.notifyAllChanged();
        }

        @Override
        public void handleMessage(Message msg) {
            BaseSendFragment fragment = getTarget();
            // When the target is invalid, every message is dropped, message 0 included, so no load
            // starts for a dead fragment.
            if (FragmentAnimUtils.isInvalid(fragment)) {
                return;
            }
            // Only code 0 means "reload"; every other code is left to DebounceHandler.
            if (msg.what == 0) {
                fragment.loadData();
            } else {
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Receives true when the clipboard has a pending notice, and is always called on the main
     * thread.
     */
    protected abstract void onLoaded(boolean showScanItem);

    protected abstract RecyclerView getRecyclerView();

    /**
     * Emits a single Boolean and completes. The try block only covers errors thrown while the
     * chain is built and subscribed.
     */
    private void loadData() {
        try {
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) {
                    emitter.onNext(MessageClipboard.getInstance().hasPendingNotice());
                    emitter.onComplete();
                }
            })
                    .subscribeOn(Schedulers.from(TaskExecutor.getInstance().getIoExecutor()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean object) {
                            onLoaded(object);
                        }
                    });
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Created in initRecyclerView, and used by SendHandler and onDestroyView, so the adapter must
     * exist before either of them runs.
     */
    private SendAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public void onInitAdapter() {
        initRecyclerView();
    }

    @Override
    public void initHandler() {
        // Refresh requests are coalesced within a 1000 ms window; the message 0 sent right away
        // starts the first clipboard load.
        refreshHandler = new SendHandler(this, 1000);
        hasPendingRefresh = false;
        refreshHandler.sendEmptyMessage(0);
    }

    protected void initRecyclerView() {
        recyclerView = getRecyclerView();
        // Four columns per row.
        WsGridLayoutManager layoutManager = new WsGridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new SendAdapter(getActivity());
        // Stable ids let the RecyclerView keep item views across the full redraws done by
        // SendHandler.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(View view, int position, Integer item) {
                // The clicked item is its send type, unboxed into requestPermissionAndOpen.
                requestPermissionAndOpen(item);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the adapter after the base has torn down the view.
        adapter.reset();
    }

    private void openMediaActivity(int type) {
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        intent.putExtra("intent_data_send_pos", type);
        // Request code 11 identifies this launch when SendMediaActivity returns.
        startActivityWithAnim(intent, 11);
    }

    private void requestPermissionAndOpen(final int type) {
        // Item 5 opens without the storage permission check
        if (type == 5) {
            openMediaActivity(type);
            return;
        }
        // The grant state is read before the request, so the callback can tell a fresh grant from
        // one that already existed.
        int grant = ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final boolean hasPermission = grant == PackageManager.PERMISSION_GRANTED;
        ((BaseActivity) getActivity()).requestPermission(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                ResourceUtil.getString(R.string.permission_explain_external_storage_send),
                new PermissionCallback() {
                    @Override
                    public void onGranted(String... missingPermissions) {

                        // Refreshes only after a new grant. For example, if the permission was
                        // missing, hasPermission is false, so the grid is refreshed and then the
                        // media screen opens. If it was already granted, the media screen opens
                        // directly.
                        if (!hasPermission) {
                            refresh();
                        }
                        openMediaActivity(type);
                    }

                    @Override
                    public void onDenied(String... missingPermissions) {

                    }
                }
        );
    }

    /**
     * Hook with an empty default; it runs after refresh for each status event.
     */
    protected void onMediaEvent(String packageName, boolean installed) {

    }

    @Override
    protected void initListeners() {
        super.initListeners();

        getEventListenerProxy().register(ClipboardNotifier.getInstance(), new ClipboardNotifier.ChangeListener() {
            @Override
            public void onChanged() {
                // A clipboard change goes through the handler's message 0, so the pending-notice
                // flag is read again.
                refreshHandler.sendEmptyMessage(0);
            }
        });

        getEventListenerProxy().register(StatusNotifier.getInstance(), new StatusNotifier.StatusListener() {
            @Override
            public void onStatus(String pkg, boolean installed) {
                refresh();
                BaseSendFragment.this.onMediaEvent(pkg, installed);
            }
        });

        getEventListenerProxy().register(SendStateHelper.instance, new SendStateHelper.StateListener() {
            @Override
            public void onStateChanged() {
                // Send-state changes refresh one second later, posted on the same handler.
                refreshHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                }, 1000);
            }
        });

        getEventListenerProxy().register(PackageChangeNotifier.getInstance(), new PackageChangeNotifier.PackageChangeListener() {
            @Override
            public void onPackageChanged(String pkg, boolean installed) {
                refresh();
            }
        });
    }
}
