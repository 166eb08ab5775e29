/*
 * Shows a bottom-styled grid of menu actions, each identified by a string tag, and reports the
 * chosen tag to a listener. The builder carries the tag list, an optional title and the listener.
 * onCreate inflates dialog_menu, binds a MenuDialogAdapter to the grid and wires the cancel button
 * to dismiss. The adapter pads the grid with "null" placeholder tags, which the click handler
 * ignores.
 */
package com.brivanix.kuaiya.ws.component.dialog.menu;

import com.brivanix.kuaiya.recorder.R;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import app.res.drawable.ViewIds;

import com.brivanix.kuaiya.ws.component.dialog.base.BaseDialog;

import java.util.ArrayList;

public class MenuDialog extends BaseDialog {

    public MenuDialog(MenuDialogBuilder builder) {
        super(builder);
        this.builder = builder;
    }

    private MenuDialogBuilder builder;
    private GridView gridView;
    private MenuDialogAdapter adapter;
    private TextView titleView;
    private Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.dialog_menu);
        this.titleView = (TextView)findViewById(ViewIds.textview_title);
        // With an empty or null title, the layout's own title text stays.
        if(!TextUtils.isEmpty(this.builder.title)){
            this.titleView.setText(this.builder.title);
        }

        this.cancelButton = (Button) findViewById(ViewIds.button_cancel);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        this.gridView = (GridView)findViewById(ViewIds.gridview);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Placeholders arrive as the literal string "null", not a null reference, so
                // equals is called on a real string and tapping a placeholder does nothing.
                String tag = (String) adapter.getItem(i);
                if(tag.equals("null")) return;
                // The dialog is dismissed before the listener runs, so the listener always acts
                // with this dialog already dismissed.
                dismiss();
                if(builder.listener != null){
                    builder.listener.onItemSelected(tag);
                }
            }
        });
        this.adapter = new MenuDialogAdapter(this.getContext());
        // items must be non-null by this point, because the adapter's setData reads its size.
        this.adapter.setData(this.builder.items);
        this.gridView.setAdapter(this.adapter);

        this.applyBottomWindowStyle();
    }

    public static class MenuDialogBuilder extends BaseDialog.DialogBuilder{

        public OnMenuItemClickListener listener;
        public ArrayList<String> items;
        /**
         * No setter exists for the title, so callers assign this field directly.
         */
        public String title;

        public MenuDialogBuilder setListener(OnMenuItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public MenuDialogBuilder setItems(ArrayList<String> items){
            this.items = items;
            return this;
        }


        public MenuDialogBuilder(Activity context) {
            super(context);
        }

        public MenuDialog build() {
            return new MenuDialog(this);
        }

        /**
         * Exceptions and Errors from show are printed and swallowed, and the dialog is returned
         * either way.
         */
        public MenuDialog showDialog() {
            MenuDialog dialog = build();
            try {
                dialog.show();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            return dialog;
        }
    }


    public interface OnMenuItemClickListener{
        void onItemSelected(String tag);
    }



}
