/*
 * Shows a dialog whose content is a RecyclerView driven by an adapter and a layout manager that
 * the caller supplies. The builder stores both and names the content layout. When the built dialog
 * is created, it finds the list and attaches the stored manager and adapter. show() builds and
 * shows the dialog, prints anything thrown and returns the dialog regardless.
 */
package com.brivanix.kuaiya.ws.component.dialog.recyclerview;

import com.brivanix.kuaiya.recorder.R;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import app.res.drawable.ViewIds;

import com.brivanix.kuaiya.ws.component.dialog.base.BaseWrapperDialog;

public class RecyclerViewDialog extends BaseWrapperDialog {

    /**
     * Read during onCreate, so the adapter and layout manager have to be set on it before show().
     */
    private RecyclerViewDialogBuilder builder5;

    private RecyclerView recyclerView;

    private RecyclerViewDialog(RecyclerViewDialogBuilder builder5) {
        super(builder5);
        this.builder5 = builder5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recyclerView = findViewById(ViewIds.recyclerview);
        // Both values are taken from the builder at creation time. Changes made to the builder
        // afterwards are not applied to this list.
        recyclerView.setLayoutManager(builder5.layoutManager);
        recyclerView.setAdapter(builder5.adapter);
    }

    public static class RecyclerViewDialogBuilder extends WrapperBuilder {

        private RecyclerView.Adapter adapter;
        private RecyclerView.LayoutManager layoutManager;

        public RecyclerViewDialogBuilder(Activity activity) {
            super(activity);
            setContentLayoutId(R.layout.dialog_recyclerview);
        }

        @Override
        public RecyclerViewDialog build() {
            return new RecyclerViewDialog(this);
        }

        public RecyclerViewDialogBuilder setAdapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            return this;
        }

        /**
         * A RecyclerView layout manager can be attached to only one RecyclerView, so give a fresh
         * instance for each dialog built.
         */
        public RecyclerViewDialogBuilder setLayoutManager(RecyclerView.LayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        @Override
        public RecyclerViewDialog show() {
            RecyclerViewDialog dialog = build();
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
