package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's PieChart (JitPack only, not served here): only the members the app
 * calls. Draws one slice per entry, sized by its share of the total, with its label and value, a
 * hole with centre text, and animateY grows the slices in. It takes no touch input, so the
 * rotation, touch and highlight switches have nothing to turn off.
 */
public class PieChart extends View {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circle = new RectF();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final float density;

    private PieData data;
    private CharSequence centerText;
    private boolean drawCenterText = true;
    private float centerTextSize = 12f;
    private Typeface centerTextTypeface = Typeface.DEFAULT;
    private int centerTextColor = 0xFF000000;
    private boolean drawHole = true;
    private int holeColor = 0xFFFFFFFF;
    private float holeRadius = 50f;
    private int transparentCircleColor = 0xFFFFFFFF;
    private int transparentCircleAlpha = 100;
    private boolean usePercentValues;
    private float rotationAngle = 270f;
    private int entryLabelColor = 0xFFFFFFFF;
    private float entryLabelTextSize = 13f;
    private final float[] extraOffsets = new float[4];
    private float phaseY = 1f;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setTransparentCircleColor(int color) {
        this.transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        this.transparentCircleAlpha = alpha;
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
    }

    public void setCenterTextSize(float sizeDp) {
        this.centerTextSize = sizeDp;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        this.centerTextTypeface = typeface;
    }

    public void setCenterTextColor(int color) {
        this.centerTextColor = color;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
    }

    public void setHoleColor(int color) {
        this.holeColor = color;
    }

    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    public void setEntryLabelColor(int color) {
        this.entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float sizeDp) {
        this.entryLabelTextSize = sizeDp;
    }

    public void animateY(int durationMillis, final Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing::getInterpolation);
        animator.addUpdateListener(animation -> {
            phaseY = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft() + extraOffsets[0] * density;
        float top = getPaddingTop() + extraOffsets[1] * density;
        float right = getWidth() - getPaddingRight() - extraOffsets[2] * density;
        float bottom = getHeight() - getPaddingBottom() - extraOffsets[3] * density;
        float radius = Math.min(right - left, bottom - top) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        circle.set(cx - radius, cy - radius, cx + radius, cy + radius);
        if (data != null) {
            drawSlices(canvas, cx, cy, radius);
        }
        if (drawHole) {
            if (transparentCircleAlpha > 0) {
                holePaint.setColor(transparentCircleColor);
                holePaint.setAlpha(transparentCircleAlpha);
                canvas.drawCircle(cx, cy, radius * (holeRadius + 5f) / 100f, holePaint);
            }
            holePaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, holePaint);
        }
        if (drawCenterText && centerText != null) {
            textPaint.setColor(centerTextColor);
            textPaint.setTypeface(centerTextTypeface);
            textPaint.setTextSize(centerTextSize * density);
            String[] lines = centerText.toString().split("\n");
            float lineHeight = textPaint.getFontSpacing();
            float y = cy - lineHeight * (lines.length - 1) / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, textPaint);
                y += lineHeight;
            }
        }
    }

    private void drawSlices(Canvas canvas, float cx, float cy, float radius) {
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        List<Integer> colors = set.getColors();
        float total = 0;
        for (PieEntry entry : entries) {
            total += entry.getValue();
        }
        if (total <= 0) {
            return;
        }
        float space = (float) Math.toDegrees(set.getSliceSpace() * density / radius);
        float labelRadius = radius * (drawHole ? (1f + holeRadius / 100f) / 2f : 0.6f);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = entry.getValue() / total * 360f * phaseY;
            slicePaint.setColor(colors.isEmpty() ? 0xFF888888 : colors.get(i % colors.size()));
            canvas.drawArc(circle, angle + space / 2f, Math.max(0f, sweep - space), true, slicePaint);
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = cx + (float) Math.cos(mid) * labelRadius;
            float y = cy + (float) Math.sin(mid) * labelRadius;
            float value = usePercentValues ? entry.getValue() / total * 100f : entry.getValue();
            textPaint.setTypeface(set.getValueTypeface() != null ? set.getValueTypeface() : Typeface.DEFAULT);
            textPaint.setColor(data.getValueTextColor());
            textPaint.setTextSize(data.getValueTextSize() * density);
            canvas.drawText(data.getValueFormatter().getFormattedValue(value) + (usePercentValues ? " %" : ""),
                    x, y + textPaint.getTextSize(), textPaint);
            if (entry.getLabel() != null) {
                textPaint.setColor(entryLabelColor);
                textPaint.setTextSize(entryLabelTextSize * density);
                canvas.drawText(entry.getLabel(), x, y, textPaint);
            }
            angle += sweep;
        }
    }
}
