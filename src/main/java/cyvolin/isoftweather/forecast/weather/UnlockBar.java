package cyvolin.isoftweather.forecast.weather;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Slide to unlock: dragging the thumb to the end tells the listener; let go earlier and it slides
 * back.
 */
public class UnlockBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    /**
     * A release at 90 of 100 or more counts as unlocked, so the thumb need not reach the very end.
     */
    private static final int UNLOCK_PROGRESS = 90;
    private OnUnlockListener onUnlockListener;

    public interface OnUnlockListener {
        void onUnlock();
    }

    public UnlockBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        setOnSeekBarChangeListener(this);
    }

    public void setOnUnlockListener(OnUnlockListener onUnlockListener) {
        this.onUnlockListener = onUnlockListener;
    }

    /** Nudges the thumb once, to show which way to slide. */
    public void setAnimationImage() {
        // Animates through the progress setter, 0 to 20 and back over 1.2 s. It never unlocks,
        // since only a released touch can.
        ObjectAnimator.ofInt(this, "progress", 0, 20, 0).setDuration(1200).start();
    }

    /** A touch that does not start on the thumb does nothing: a SeekBar would jump to it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Puts the touch into the thumb's coordinates before comparing it with the thumb's bounds.
        float x = event.getX() - getPaddingLeft() + getThumbOffset();
        if (event.getAction() == MotionEvent.ACTION_DOWN && (x < getThumb().getBounds().left || x > getThumb().getBounds().right)) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (getProgress() >= UNLOCK_PROGRESS) {
            if (onUnlockListener != null) onUnlockListener.onUnlock();
        } else {
            setProgress(0);
        }
    }
}
