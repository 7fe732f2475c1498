/*
 * A button component built from up to three child components for its default, pressed and disabled
 * looks. It sizes itself to the largest of them and draws only one per frame. setButtonImages or
 * setButtonResources load bitmaps, and buildStates wraps them in BitmapComponents. setStates then
 * adds them as children, stretches each to the group's size and reapplies alignment. Alpha and
 * cancel calls are passed on to every existing state, and touch handling is blocked while enabled
 * is false.
 */
package alnovio;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;

public final class ButtonGroupWidget extends ChildContainer {
    /**
     * These state fields are set only through setStates; disabledState may stay null, and then
     * drawContent uses the default and pressed states even when disabled.
     */
    private Component defaultState;
    private Component clickedState;
    private Component disabledState;
    public boolean enabled;

    public ButtonGroupWidget(GameBase stage) {
        super(stage);
        this.enabled = true;
        this.touchEnabled = true;
        // Starting alignment value, which setStates reapplies to all children at its end.
        this.alignment = 3;
    }

    @Override
    public final void cancel() {
        super.cancel();
        if (this.defaultState != null) {
            this.defaultState.cancel();
        }
        if (this.clickedState != null) {
            this.clickedState.cancel();
        }
        if (this.disabledState != null) {
            this.disabledState.cancel();
        }
    }

    @Override
    public final boolean handleEvent(TouchEventWrapper event) {
        // When disabled, the event is reported as not handled without reaching the container's own
        // handling.
        return !this.enabled ? false : super.handleEvent(event);
    }

    @Override
    public final boolean setAlpha(float alpha) {
        // If the container refuses the alpha change, the states keep their alpha and false is
        // returned.
        if (!super.setAlpha(alpha)) {
            return false;
        }
        if (this.defaultState != null) {
            this.defaultState.setAlpha(alpha);
        }
        if (this.clickedState != null) {
            this.clickedState.setAlpha(alpha);
        }
        if (this.disabledState != null) {
            this.disabledState.setAlpha(alpha);
        }
        return true;
    }

    @Override
    public final void setAlignment(int alignment) {
        super.setAlignment(alignment);
        int i = 0;
        while (i < this.children.size()) {
            ((Component) this.children.get(i)).setAlignment(alignment);
            i++;
        }
    }

    public final void setButtonImages(AppGenActivity activity, int defaultId, int clickedId, int disabledId, String text) {
        // Without multi-language support, images come from plain resource ids with no disabled
        // state (-1) and cached loading. Otherwise the language manager supplies localized
        // bitmaps, optionally with text, and they are built as uncached.
        if (!AppGenManager.getInstance().getSettings().getGameSettings().multiLanguageEnabled) {
            setButtonResources(defaultId, clickedId, -1, true);
            return;
        }
        LanguageManager langMgr = AppGenManager.getInstance().getSessionManager();
        Bitmap defaultBmp;
        Bitmap clicked;
        if (text == null) {
            defaultBmp = langMgr.getBitmap(activity, defaultId);
            clicked = langMgr.getBitmap(activity, clickedId);
        } else {
            defaultBmp = langMgr.getBitmap(activity, defaultId, text);
            clicked = langMgr.getBitmap(activity, clickedId, text);
        }
        buildStates(defaultBmp, clicked, null, false);
    }

    /**
     * The second setBitmap argument is the inverse of cached, and each state gets its own label
     * string.
     */
    private void buildStates(Bitmap defaultBmp, Bitmap clickedBmp, Bitmap disabledBmp, boolean cached) {
        BitmapComponent defaultState;
        BitmapComponent clickedState = null;
        BitmapComponent disabledState = null;
        defaultState = new BitmapComponent(this.stage);
        BitmapComponent defaultState2 = new BitmapComponent(this.stage);
        defaultState.setBitmap(defaultBmp, !cached, "ButtonDefault");
        defaultState2.setBitmap(clickedBmp, !cached, "ButtonClicked");
        if (disabledBmp != null) {
            disabledState = new BitmapComponent(this.stage);
            disabledState.setBitmap(disabledBmp, !cached, "ButtonGone");
        }
        Component disabledState2 = disabledState;
        clickedState = defaultState2;
        // A null disabled bitmap yields a null disabled state, which setStates accepts.
        setStates(defaultState, clickedState, disabledState2);
    }

    public final void setButtonResources(int defaultResource, int clickedResource, int disabledResource, boolean cached) {
        Bitmap disabledBmp;
        Bitmap defaultBmp = AppGenManager.getInstance().getScreenHelper().getBitmap(defaultResource, cached);
        Bitmap clickedBmp = AppGenManager.getInstance().getScreenHelper().getBitmap(clickedResource, cached);
        // A negative disabled resource means no disabled image; setButtonImages passes -1 for
        // this.
        if (disabledResource >= 0) {
            disabledBmp = AppGenManager.getInstance().getScreenHelper().getBitmap(disabledResource, cached);
        } else {
            disabledBmp = null;
        }
        buildStates(defaultBmp, clickedBmp, disabledBmp, cached);
    }

    public final void setStates(Component defaultState, Component clickedState, Component disabledState) {
        // Children are added in the order default, clicked, then disabled, but drawContent picks
        // its state from the fields, not from child order.
        addChild(defaultState);
        addChild(clickedState);
        if (disabledState != null) {
            addChild(disabledState);
            this.disabledState = disabledState;
        }
        this.defaultState = defaultState;
        this.clickedState = clickedState;
        float newWidth;
        float newHeight;
        if (disabledState != null) {
            // The group takes the largest width and height among the states; for example, a 120x40
            // default and a 124x44 pressed state give 124x44.
            newWidth = Math.max(Math.max(defaultState.width, clickedState.width), disabledState.width);
            newHeight = Math.max(Math.max(defaultState.height, clickedState.height), disabledState.height);
        } else {
            newWidth = Math.max(defaultState.width, clickedState.width);
            newHeight = Math.max(defaultState.height, clickedState.height);
        }
        setSize(newWidth, newHeight);
        int i = 0;
        while (i < this.children.size()) {
            Component child = (Component) this.children.get(i);
            // Each child is anchored at 0,0 against a reset shared layoutState, which is then
            // restored so the caller's layout context is unchanged; the child is then stretched to
            // the group's size.
            int stateIdx = Component.layoutState.save();
            Component.layoutState.reset();
            child.applyAnchor(0.0f, 0.0f);
            Component.layoutState.restore(stateIdx);
            child.setSize(this.width, this.height);
            i++;
        }
        // Alignment is reapplied now that the children exist, so each one receives it.
        setAlignment(this.alignment);
    }

	@Override
	public final void updateContent(ScreenSize2 screenSize) {
	}

	@Override
	public final String toString() {
		return new StringBuilder().append(this.defaultState).append(",")
				.append(this.clickedState).append(",")
				.append(this.disabledState == null ? "" : this.disabledState)
				.toString();
	}

	@Override
	public final void getUnscaledHeight() {
	}

	@Override
	protected final void drawContent(Canvas canvas) {
		// The pressed look shows while pressedInside is set, and the disabled look shows only when
		// the button is disabled and a disabled state exists.
		boolean pressed = this.pressedInside;
		// A zero width or height, as before setStates runs, draws nothing, which also keeps the
		// null state fields from being used.
		if (this.width != 0.0F && this.height != 0.0F) {
			Component target = null;
			if ((this.enabled) || (this.disabledState == null)) {
				if (pressed) {
					target = this.clickedState;
				} else {
					target = this.defaultState;
				}
			} else {
				target = this.disabledState;
			}
			// Positions the chosen state relative to this group before drawing it.
			target.obtainStagePosition2(this);
			target.draw(canvas);
		}
	}
}
