package ua.com.eldera.shop.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The filters' range bar: a line between an absolute minimum and maximum with two thumbs that select a range in it.
 * Dragging a thumb moves the selected value; the listener hears each move (not final) when notify-while-dragging is
 * on, and the final values when the thumb is let go or when {@link #notifyListener()} is called (after the values
 * were typed in). Setting a selected value by code tells no one.
 *
 * @param <T> the number type the listener gets the selected values in (that of the absolute minimum)
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, T minValue, T maxValue, boolean isNotifyListener);
    }

    private static final int NONE = 0, MIN_THUMB = 1, MAX_THUMB = 2;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;

    private T absoluteMin;
    private double absoluteMinValue = 0, absoluteMaxValue = 100;
    private double selectedMinValue = 0, selectedMaxValue = 100;
    private boolean notifyWhileDragging;
    private int pressedThumb = NONE;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2 * density);
        rangePaint.setColor(Color.rgb(0x00, 0x96, 0x88));
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.rgb(0x00, 0x79, 0x6B));
        setFocusable(true);
    }

    public void setAbsoluteMinValue(T value) {
        absoluteMin = value;
        absoluteMinValue = value.doubleValue();
        invalidate();
    }

    public void setAbsoluteMaxValue(T value) {
        absoluteMaxValue = value.doubleValue();
        invalidate();
    }

    public double getAbsoluteMinValue() {
        return absoluteMinValue;
    }

    public double getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    /** Kept inside the absolute range; the selected maximum is raised to it when below it. */
    public void setSelectedMinValue(T value) {
        selectedMinValue = clamp(value.doubleValue(), absoluteMinValue, absoluteMaxValue);
        selectedMaxValue = Math.max(selectedMaxValue, selectedMinValue);
        invalidate();
    }

    /** Kept inside the absolute range and not below the selected minimum. */
    public void setSelectedMaxValue(T value) {
        selectedMaxValue = clamp(value.doubleValue(), selectedMinValue, absoluteMaxValue);
        invalidate();
    }

    public double getSelectedMinValue() {
        return selectedMinValue;
    }

    public double getSelectedMaxValue() {
        return selectedMaxValue;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /** Hands the selected values on as final. */
    public void notifyListener() {
        notify(true);
    }

    private void notify(boolean isFinal) {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, typed(selectedMinValue), typed(selectedMaxValue), isFinal);
        }
    }

    /** The value in the number type of the absolute minimum (a Double when none was set). */
    @SuppressWarnings("unchecked")
    private T typed(double value) {
        Number number;
        if (absoluteMin instanceof Integer) {
            number = (int) Math.round(value);
        } else if (absoluteMin instanceof Long) {
            number = Math.round(value);
        } else if (absoluteMin instanceof Float) {
            number = (float) value;
        } else {
            number = value;
        }
        return (T) number;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float toX(double value) {
        double span = absoluteMaxValue - absoluteMinValue;
        double part = span <= 0 ? 0 : (value - absoluteMinValue) / span;
        return (float) (left() + part * (right() - left()));
    }

    private double toValue(float x) {
        float width = right() - left();
        double part = width <= 0 ? 0 : clamp((x - left()) / width, 0, 1);
        return absoluteMinValue + part * (absoluteMaxValue - absoluteMinValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (200 * getResources().getDisplayMetrics().density) : MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        float minX = toX(selectedMinValue);
        float maxX = toX(selectedMaxValue);
        canvas.drawLine(left(), y, right(), y, linePaint);
        canvas.drawLine(minX, y, maxX, y, rangePaint);
        canvas.drawCircle(minX, y, thumbRadius, thumbPaint);
        canvas.drawCircle(maxX, y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float toMin = Math.abs(x - toX(selectedMinValue));
                float toMax = Math.abs(x - toX(selectedMaxValue));
                if (Math.min(toMin, toMax) > 2 * thumbRadius) {
                    return false;
                }
                // On a tie (both thumbs at one place) the side of the touch decides.
                pressedThumb = toMin < toMax || (toMin == toMax && x < toX(selectedMinValue)) ? MIN_THUMB : MAX_THUMB;
                setPressed(true);
                getParent().requestDisallowInterceptTouchEvent(true);
                move(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != NONE) {
                    move(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != NONE) {
                    move(x);
                    pressedThumb = NONE;
                    setPressed(false);
                    notify(true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void move(float x) {
        double value = toValue(x);
        if (pressedThumb == MIN_THUMB) {
            selectedMinValue = Math.min(value, selectedMaxValue);
        } else {
            selectedMaxValue = Math.max(value, selectedMinValue);
        }
        invalidate();
        if (notifyWhileDragging) {
            notify(false);
        }
    }
}
