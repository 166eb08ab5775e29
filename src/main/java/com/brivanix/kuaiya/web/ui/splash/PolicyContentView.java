/*
 * Builds the body of the policy dialog. It inflates a layout and puts two link labels into a
 * template string. Each label becomes an underlined, red, tappable span that opens a page chosen
 * by locale. The span offsets come from where the placeholders sit. The movement method is set
 * last so the text view passes taps to the spans.
 */
package com.brivanix.kuaiya.web.ui.splash;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.layout.LocaleUtils;
import app.res.drawable.LinkOpener;

import com.brivanix.kuaiya.recorder.R;

/**
 * Built only in code; the one constructor inflates, fills and styles the content in a single pass.
 */
public class PolicyContentView extends LinearLayout {
    public PolicyContentView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Attaches the layout to this view, so the findViewById call at the end can find the
        // content text view.
        inflate(context, R.layout.policy_layout, this);
        String content1 = context.getString(R.string.policy_dialog_content);
        // idx is taken from the raw template, before any substitution, so it marks the first label
        // in the final text only while %2$s comes after %1$s in the template.
        int idx = content1.indexOf("%1$s");
        final String link1 = context.getString(R.string.policy_dialog_super_link_1);
        // replace swaps every occurrence, but a span is added only at the first one.
        content1 = content1.replace("%1$s", link1);
        // idx2 is taken after the first substitution, so it already allows for the first label's
        // length. Example: template "Read %1$s and %2$s" with label "Terms" gives idx 5, the text
        // becomes "Read Terms and %2$s", and idx2 is 15.
        int idx2 = content1.indexOf("%2$s");
        final String link2= context.getString(R.string.policy_dialog_super_link_2);
        content1= content1.replace("%2$s", link2);
        SpannableString spannableString = new SpannableString(content1);

        //设置第一个链接的点击事件和字体颜色
        if (idx > 0) {
            // The idx > 0 guard skips styling when the placeholder is missing (-1) and also when
            // it sits at the very start of the template (0).
            spannableString.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            // The page is chosen at tap time, so the locale check uses the
                            // language in effect when the link is tapped.
                            if (LocaleUtils.isChinese()){
                                LinkOpener.openTitledPage(context.getString(R.string.statement_use_url_webshare_cn));}
                            else{
                                LinkOpener.openTitledPage(context.getString(R.string.statement_use_url_webshare));
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(ds.linkColor);
                            ds.setUnderlineText(true);

                        }
                    },idx,idx+link1.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // A red foreground span covers the same range as the clickable span.
            spannableString.setSpan(
                    new ForegroundColorSpan(0xffff0000),
                    idx,idx+link1.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        //设置第二个链接的点击事件和字体颜色
        if(idx2>0){
            // Same pattern as the first link, using idx2, the second label's length and the
            // privacy page addresses.
            spannableString.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            if (LocaleUtils.isChinese()){
                                LinkOpener.openTitledPage(context.getString(R.string.statement_privacy_url_webshare_cn));}
                            else{
                                LinkOpener.openTitledPage(context.getString(R.string.statement_privacy_url_webshare));
                            }
                        }
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(ds.linkColor);
                            ds.setUnderlineText(true); //设置下划线

                        }
                    },idx2,idx2+link2.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            spannableString.setSpan(
                    new ForegroundColorSpan(0xffff0000),
                    idx2,idx2+link2.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        TextView content = findViewById(R.id.content);
        content.setText(spannableString);
        //在textview中只有设置了MovementMethod后才能响应点击事件
        content.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
