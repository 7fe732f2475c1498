/*
 * StateListDrawable built from a normal bitmap and an optional alternate bitmap for one state:
 * checked, pressed or selected. Both constructors pass their state type to addStateBitmaps; when
 * no alternate bitmap exists the normal bitmap is reused for that state and onStateChange darkens
 * it with a color filter while pressed. It also scales a size by the bitmap's aspect ratio and can
 * recycle its bitmaps unless they were loaded with the keep flag.
 */
package alnovio;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import com.telletia.infra.application.AppGenManager;

public final class StateBitmapDrawable extends StateListDrawable
{
    private Bitmap normalBitmap;
    private Bitmap alternateBitmap;
    /**
     * Set from the boolean given to the resource-index constructor; when true, recycleBitmaps
     * leaves the bitmaps alone.
     */
    private boolean keepBitmaps;
    /**
     * True when the state entry reuses the normal bitmap, which turns on the pressed tint in
     * onStateChange.
     */
    private boolean singleBitmap;
    private static int[] stateTypeSwitchMap;
    
    public StateBitmapDrawable(final StateType stateType, final int n, final int n2, final boolean b) {
        this.keepBitmaps = false;
        this.singleBitmap = false;
        final AssetBitmapLoader screenHelper = AppGenManager.getInstance().getScreenHelper();
        this.normalBitmap = null;
        this.alternateBitmap = null;
        // A negative index means no bitmap for that slot; with no alternate the drawable falls
        // back to single-bitmap mode.
        if (n >= 0) {
            this.normalBitmap = screenHelper.getBitmap(n, b);
        }
        if (n2 >= 0) {
            this.alternateBitmap = screenHelper.getBitmap(n2, b);
        }
        this.keepBitmaps = b;
        this.addStateBitmaps(null, stateType);
    }
    
    /**
     * Bitmaps passed in directly are not marked to keep, so recycleBitmaps will recycle them.
     */
    public StateBitmapDrawable(final StateType stateType, final Bitmap normalBitmap, final Bitmap alternateBitmap) {
        this.keepBitmaps = false;
        this.singleBitmap = false;
        this.normalBitmap = normalBitmap;
        this.alternateBitmap = alternateBitmap;
        this.addStateBitmaps(null, stateType);
    }
    
    /**
     * After recycling, both fields are null, so getBitmapHeight and getBitmapWidth would throw on
     * a recycled drawable.
     */
    public final void recycleBitmaps() {
        if (!this.keepBitmaps) {
            if (this.normalBitmap != null) {
                this.normalBitmap.recycle();
                this.normalBitmap = null;
            }
            if (this.alternateBitmap != null) {
                this.alternateBitmap.recycle();
                this.alternateBitmap = null;
            }
        }
    }
    
    public final int getBitmapHeight() {
        return this.normalBitmap.getHeight();
    }
    
    public final int getBitmapWidth() {
        return this.normalBitmap.getWidth();
    }
    
    /**
     * With b true, n is a target height and the matching width is returned: a 200×100 bitmap and n
     * = 50 give round(50 / 100 × 200) = 100. With b false, n is a width and the height is
     * returned: 50 / 200 × 100 = 25. The result is 0 when there is no bitmap or n is not positive.
     */
    public final float scaleToSize(final boolean b, final float n) {
        float n2 = 0.0f;
        if (this.normalBitmap != null && n > 0.0f) {
            if (b) {
                n2 = (float)Math.round(n / this.normalBitmap.getHeight() * this.normalBitmap.getWidth());
            }
            else {
                n2 = Math.round(n / this.normalBitmap.getWidth() * this.normalBitmap.getHeight());
            }
        }
        return n2;
    }
    
    private void addStateBitmaps(int[] array, final StateType type) {
        // A null type adds no state entry, so only the default normal-bitmap entry is added.
        if (type != null) {
            switch (getStateTypeSwitchMap()[type.ordinal()]) {
                case 1: {
                    array = new int[] { android.R.attr.state_checked };
                    break;
                }
                case 2: {
                    array = new int[] { android.R.attr.state_pressed };
                    break;
                }
                case 3: {
                    array = new int[] { android.R.attr.state_selected };
                    break;
                }
            }
        }
        if (array != null) {
            if (this.alternateBitmap == null) {
                this.singleBitmap = true;
                this.addState(array, new BitmapDrawable(this.normalBitmap));
            }
            else {
                this.addState(array, new BitmapDrawable(this.alternateBitmap));
            }
        }
        // The empty state set matches any state, so it is added last; StateListDrawable picks the
        // first entry that matches, and the state-specific entry must come before this one.
        this.addState(new int[0], new BitmapDrawable(this.normalBitmap));
    }
    
    @Override
    protected final boolean onStateChange(final int[] array) {
        if (this.singleBitmap) {
            // The loop sets the filter once a pressed state is seen and otherwise clears it for
            // each state; an empty state array leaves the current filter unchanged.
            for (final int n : array) {
                if (n == android.R.attr.state_pressed) {
                    this.setColorFilter(-7829368, PorterDuff.Mode.MULTIPLY);
                    break;
                }
                this.setColorFilter(null);
            }
        }
        return super.onStateChange(array);
    }
    
    // Lazily built lookup from StateType ordinals to switch cases.
    private static int[] getStateTypeSwitchMap() {
        // The map is built on first use and cached in a static field; each entry is guarded so a
        // constant missing at runtime leaves its slot at 0, which matches no case.
        final int[] switchMap = StateBitmapDrawable.stateTypeSwitchMap;
        if (switchMap != null) {
            return switchMap;
        }
        final int[] newSwitchMap = new int[StateType.values().length];
        try {
            newSwitchMap[StateType.CHECKED.ordinal()] = 1;
        }
        catch (final NoSuchFieldError noSuchFieldError) {}
        try {
            newSwitchMap[StateType.PRESSED.ordinal()] = 2;
        }
        catch (final NoSuchFieldError noSuchFieldError2) {}
        try {
            newSwitchMap[StateType.SELECTED.ordinal()] = 3;
        }
        catch (final NoSuchFieldError noSuchFieldError3) {}
        return StateBitmapDrawable.stateTypeSwitchMap = newSwitchMap;
    }
}
