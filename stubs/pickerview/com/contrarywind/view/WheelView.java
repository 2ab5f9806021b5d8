/*
 * Stand-in for Android-PickerView's WheelView, written for this app: a plain View (no resources)
 * that draws its adapter's items as a vertical wheel, the selected one in the centre between two
 * divider lines, and moves the selection by whole items when dragged.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    public enum DividerType { WRAP }

    private static final int VISIBLE_ROWS = 7;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic;
    private int dividerColor = 0xFFD5D5D5;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private DividerType dividerType;
    private float dividerWidth = 1;
    private int current;
    private float downY, offset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(18);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setDividerType(DividerType type) {
        dividerType = type;
        invalidate();
    }

    public void setDividerWidth(int width) {
        dividerWidth = width;
        invalidate();
    }

    /** Text size in sp; the row height is twice the text size. */
    public void setTextSize(float sp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        if (current >= count()) current = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int index) {
        int n = count();
        current = n == 0 ? 0 : cyclic ? ((index % n) + n) % n : Math.max(0, Math.min(index, n - 1));
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private String text(int index) {
        Object item = adapter.getItem(index);
        return item == null ? "" : item.toString();
    }

    private int rowHeight() {
        return Math.max(1, Math.round(paint.getTextSize() * 2));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float w = 0;
        for (int i = 0; i < count(); i++) w = Math.max(w, paint.measureText(text(i)));
        setMeasuredDimension(resolveSize((int) (w + paint.getTextSize() * 2), widthSpec),
                resolveSize(rowHeight() * VISIBLE_ROWS, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count(), row = rowHeight(), w = getWidth();
        float cy = getHeight() / 2f;
        float textW = n == 0 ? 0 : paint.measureText(text(current));
        float left = 0, right = w;
        if (dividerType == DividerType.WRAP && n > 0) {
            left = Math.max(0, (w - textW) / 2 - paint.getTextSize());
            right = Math.min(w, (w + textW) / 2 + paint.getTextSize());
        }
        paint.setColor(dividerColor);
        paint.setStrokeWidth(dividerWidth);
        canvas.drawLine(left, cy - row / 2f, right, cy - row / 2f, paint);
        canvas.drawLine(left, cy + row / 2f, right, cy + row / 2f, paint);
        if (n == 0) return;
        float pos = current - offset / row; // fractional index shown at the centre
        int half = (int) (cy / row) + 1, base = (int) Math.floor(pos);
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int j = base - half; j <= base + half + 1; j++) {
            int idx = j;
            if (cyclic) idx = ((j % n) + n) % n;
            else if (j < 0 || j >= n) continue;
            float y = cy + (j - pos) * row;
            paint.setColor(Math.abs(y - cy) < row / 2f ? textColorCenter : textColorOut);
            String s = text(idx);
            canvas.drawText(s, (w - paint.measureText(s)) / 2, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int n = count(), row = rowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                offset = 0;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = event.getY() - downY;
                if (n == 0) offset = 0;
                else if (!cyclic) offset = Math.max((current - (n - 1)) * (float) row,
                        Math.min(offset, current * (float) row));
                if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
                    // Released: snap to the nearest whole item.
                    int old = current;
                    int target = current - Math.round(offset / row);
                    offset = 0;
                    setCurrentItem(target);
                    if (current != old && listener != null) listener.onItemSelected(current);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
