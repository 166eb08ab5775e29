/*
 * Shows a list dialog for picking one entry, using a SingleSelectAdapter supplied through the
 * builder. Unlike a general list dialog, it creates its own linear layout manager and adds a row
 * divider, so callers provide only the adapter. The builder names the choice layout. show() builds
 * and shows the dialog, prints anything thrown and returns the dialog either way.
 */
package com.brivanix.kuaiya.ws.component.dialog.singlechoice;

import com.brivanix.kuaiya.recorder.R;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import app.res.drawable.DrawableIds;
import app.res.drawable.ViewIds;
import app.ui.adapter.singleselect.SingleSelectAdapter;

import com.brivanix.kuaiya.ws.component.dialog.base.BaseWrapperDialog;
import com.brivanix.kuaiya.ws.component.fragment.recycler.RecyclerUtils;
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsLinearLayoutManager;

public class SingleChoiceDialog extends BaseWrapperDialog {

    private SingleChoiceDialogBuilder builder6;

    private RecyclerView recyclerView;

    private SingleChoiceDialog(SingleChoiceDialogBuilder builder6) {
        super(builder6);
        this.builder6 = builder6;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recyclerView = findViewById(ViewIds.recyclerview);
        // A new manager is made on each creation, so this list never shares one with another
        // RecyclerView.
        recyclerView.setLayoutManager(new WsLinearLayoutManager(getContext()));
        RecyclerUtils.Companion cp = RecyclerUtils.Companion;
        // Draws a divider between rows using the given drawable id.
        cp.setDecoration(recyclerView, DrawableIds.divider_recyclerview_black200);
        // If no adapter was set on the builder, null is attached and the list shows no rows.
        recyclerView.setAdapter(builder6.adapter);
    }

    public static class SingleChoiceDialogBuilder extends WrapperBuilder {

        public SingleChoiceDialogBuilder(Activity activity) {
            super(activity);
            setContentLayoutId(R.layout.dialog_choice);
        }

        @Override
        public SingleChoiceDialog build() {
            return new SingleChoiceDialog(this);
        }

        /**
         * Holds the adapter until onCreate attaches it. The wildcard lets an adapter of any item
         * type be passed.
         */
        private SingleSelectAdapter<?> adapter;

        /**
         * The adapter is attached only when the dialog is created, so it should be set before
         * build or show.
         */
        public SingleChoiceDialogBuilder setChoiceAdapter(SingleSelectAdapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        @Override
        public SingleChoiceDialog show() {
            // Exceptions and errors from show() are printed, and the dialog is still returned.
            SingleChoiceDialog dialog = build();
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            return dialog;
        }
    }
}
