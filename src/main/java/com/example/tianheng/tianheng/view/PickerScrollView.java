/*
 * Draws the data as text rows centered on the selected index and shifted by a drag offset. Rows
 * shrink and fade the further they are from the middle. During a drag, selected steps each time
 * the offset passes half a row, so the selection already follows the finger. On release the offset
 * snaps to zero and the selected item is reported. setData and setSelected both reset the offset
 * and redraw.
 */
package com.example.tianheng.tianheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.tianheng.tianheng.model.PickerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of names: dragging turns it, and on release the row in the middle is selected and
 * reported.
 */
public class PickerScrollView extends View {

    public interface onSelectListener {
        void onSelect(PickerBean item);
    }

    /**
     * Number of rows the default height fits; it also sets how far from the centre rows are still
     * drawn.
     */
    private static final int VISIBLE_ROWS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;
    private final float textSize;
    private List<PickerBean> data = new ArrayList<>();
    /**
     * Index drawn at the centre; setSelected and the touch loops keep it within the data bounds.
     */
    private int selected;
    /**
     * Pixel shift applied to every row; during a drag it is held within half a row either way.
     */
    private float offset;
    private float lastY;
    private onSelectListener listener;

    public PickerScrollView(Context context) {
        this(context, null);
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        rowHeight = 40 * density;
        textSize = 16 * density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<PickerBean> data) {
        // A null list becomes an empty one, so drawing and touch handling never meet null.
        this.data = data == null ? new ArrayList<PickerBean>() : data;
        selected = 0;
        offset = 0;
        invalidate();
    }

    public void setSelected(int position) {
        if (position >= 0 && position < data.size()) {
            selected = position;
            offset = 0;
            invalidate();
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows (for example, 40 dp rows at density 2 give 400 px), but resolveSize
        // lets an exact or smaller size from the parent win.
        int height = resolveSize((int) (rowHeight * VISIBLE_ROWS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        for (int i = 0; i < data.size(); i++) {
            // Row i sits (i − selected) rows from the centre. For example, with selected 3, row 5,
            // offset 10 px and rowHeight 80, the row lands 170 px below centre.
            float y = centerY + (i - selected) * rowHeight + offset;
            float distance = Math.abs(y - centerY) / rowHeight;
            // Rows more than 3.5 rows from the centre are skipped, just past the visible edge.
            if (distance > VISIBLE_ROWS / 2f + 1) {
                continue;
            }
            // Text scale drops by 0.2 per row down to a floor of 0.6, and alpha drops by 0.3 per
            // row down to a floor of 0.3. For example, a row two rows away gets scale 0.6 and
            // alpha 0.4.
            float scale = Math.max(0.6f, 1 - distance * 0.2f);
            paint.setTextSize(textSize * scale);
            // setColor also resets alpha, so the alpha has to be set after it.
            paint.setColor(i == selected ? Color.BLACK : Color.GRAY);
            paint.setAlpha((int) (255 * Math.max(0.3f, 1 - distance * 0.3f)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs vertically on y.
            canvas.drawText(data.get(i).getPickerName(), x, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data the view ignores touches, so data.get(selected) below is never reached on
        // an empty list.
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the drag once it starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down past half a row moves the selection to the previous item and
                // rebases the offset. For example, with rowHeight 80, an offset of 50 becomes
                // selected − 1 with an offset of −30.
                while (offset > rowHeight / 2 && selected > 0) {
                    selected--;
                    offset -= rowHeight;
                }
                while (offset < -rowHeight / 2 && selected < data.size() - 1) {
                    selected++;
                    offset += rowHeight;
                }
                // At either end the loops stop stepping, so this clamp keeps the wheel from
                // drifting more than half a row.
                offset = Math.max(-rowHeight / 2, Math.min(rowHeight / 2, offset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the row already chosen during the move; a tap with no movement reports
                // the current item again.
                offset = 0;
                invalidate();
                if (listener != null) {
                    listener.onSelect(data.get(selected));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
