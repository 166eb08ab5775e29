/*
 * Static TextView helpers. One cuts text to a given number of lines after layout and marks the cut
 * with three dots. The other turns on underline and anti-aliasing on the view's paint.
 */
package app.text;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * TextView相关工具类
 */
public class TextViews {

    /**
     * 当{@link TextView}的行数超过指定行数时，在布局完成后从指定方向截断文字并加上省略号
     *
     * @param textView  要处理的TextView
     * @param lineCount 保留的行数
     * @param where     截断的方向
     */
    public static void ellipsizeLines(final TextView textView, final int lineCount, final TextUtils.TruncateAt where) {
        // Returns at once when the laid-out text already fits; before layout getLineCount() is 0, so a
        // view not yet laid out waits for its layout.
        if (textView.getLayout() != null && textView.getLineCount() <= lineCount) {
            return;
        }
        // 等待布局完成后再进行截断
        textView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first so it runs only once; the setText
                        // below triggers another layout pass.
                        textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        if (textView.getLineCount() <= lineCount) {
                            return;
                        }

                        // 获取文字的总长度
                        int length = textView.getText().length();
                        String textStr = textView.getText().toString();
                        if (where == TextUtils.TruncateAt.START) {
                            int startPos = textView.getLayout().getLineStart(textView.getLineCount() - lineCount);
                            textStr = "..." + textStr.substring(startPos + 3, length);
                        } else if (where == TextUtils.TruncateAt.END) {
                            // END keeps text through line lineCount-1 (0-based) and drops its last
                            // 3 characters before appending the dots. For example, lineCount 2
                            // cuts at the end of the second line.
                            int endPos = textView.getLayout().getLineEnd(lineCount - 1);
                            textStr = textStr.substring(0, endPos - 3) + "...";
                        }
                        // With any other TruncateAt value, textStr is unchanged and is set back as
                        // is.
                        textView.setText(textStr);
                    }
                });
    }


    public static void underlineText(TextView textView){
        // setFlags replaces every paint flag with underline alone, so anti-aliasing is turned back
        // on afterwards.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
    }

}
