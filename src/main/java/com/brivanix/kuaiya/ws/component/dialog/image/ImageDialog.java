/*
 * Shows a wrapper dialog built from the dialog_image layout, filling an image view and a
 * description text view from values held on the builder. The builder collects the bitmap, an
 * optional pixel size and the description. build passes the builder itself to the dialog, which
 * reads those fields only in onCreate, once the views exist.
 */
package com.brivanix.kuaiya.ws.component.dialog.image;

import com.brivanix.kuaiya.recorder.R;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.drawable.ViewIds;

import com.brivanix.kuaiya.ws.component.dialog.base.BaseWrapperDialog;

public class ImageDialog extends BaseWrapperDialog {

    private ImageDialogBuilder builder;

    protected ImageDialog(ImageDialogBuilder builder) {
        super(builder);
        this.builder = builder;
    }

    private ImageView imageView;
    private TextView descView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.imageView = (ImageView)findViewById(ViewIds.imageview);
        // Without a bitmap the image view is set to GONE, so only the description takes space.
        if(this.builder.bitmap != null){
            // The size is applied only when both sides are positive, so the zero defaults of an
            // unset builder keep the layout's own size. The cast requires the image view's parent
            // in dialog_image to be a LinearLayout.
            if(this.builder.width > 0 && this.builder.height > 0){
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)imageView.getLayoutParams();
                lp.width =  this.builder.width;
                lp.height =  this.builder.height;
                imageView.setLayoutParams(lp);
            }
            imageView.setImageBitmap(this.builder.bitmap);
        } else{
            imageView.setVisibility(View.GONE);
        }

        this.descView = (TextView)findViewById(ViewIds.textview_desc);
        if(!TextUtils.isEmpty(this.builder.description)){
            this.descView.setText(this.builder.description);
        } else{
            // An empty or null description collapses the text view to zero height instead of
            // hiding it.
            this.descView.setHeight(0);
        }
    }

    public static class ImageDialogBuilder extends BaseWrapperDialog.WrapperBuilder{



        public ImageDialogBuilder(Activity context) {
            super(context);
            this.setContentLayoutId(R.layout.dialog_image);
        }

        @Override
        public ImageDialog build() {
            return new ImageDialog(this);
        }


        public Bitmap bitmap;
        public int width, height;
        /**
         * No setter exists for the description, so callers assign this public field directly
         * before build.
         */
        public String description;


        public ImageDialogBuilder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }


        public ImageDialogBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        @Override
        public ImageDialog show() {
            ImageDialog dialog = build();
            // Any Exception or Error thrown while showing is printed and swallowed, so the
            // returned dialog may not be on screen.
            try {
                dialog.show();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            return dialog;
        }
    }

}
