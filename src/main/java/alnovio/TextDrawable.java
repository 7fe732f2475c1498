/*
 * Component that draws one line of text clipped to its bounds. The setters store text, size and
 * scale mode and clear layoutDirty. The next drawContent then measures the text, may resize the
 * paint to fit the box, fills in any non-positive width or height, and places the baseline from
 * the alignment bits and offsets. That layout is reused until a setter clears the flag again;
 * layoutDirty true means the layout is current.
 */
package alnovio;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public final class TextDrawable extends Component
{
	private String text;
	// Text Dimensions
	private Rect textBounds;
	private float textX;
	private float textY;

	private boolean layoutDirty = false;
	// Text Scales
	private float scaleX2;
	private float scaleY2;

	public boolean fitToText = false;

	/**
	 * The scale mode starts at -1,-1, meaning text is drawn at the paint's own size.
	 */
	public TextDrawable(GameBase listener) {
		this(listener, null);
		scaleX2 = -1;
		scaleY2 = -1;
	}

	private TextDrawable(GameBase listener, String text) {
		this(listener, null, createDefaultPaint());
	}

	private TextDrawable(GameBase listener, String text, Paint paint) {
		this(listener, text, paint, -1f, -1f, 20);
	}

	/**
	 * The default paint is black, filled, anti-aliased and 20 px.
	 */
	private static Paint createDefaultPaint() {
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setTextSize(20);

		return paint;
	}

	private TextDrawable(GameBase telletiaActivity2, String text2, Paint paint2, float dW, float dH, int dA) {
		super(telletiaActivity2);
		this.paint = paint2;
		// Alignment 20 sets only bits 4 and 16, which drawContent does not test, so the text
		// starts at the top left plus the offsets.
		this.alignment = 20;
		textBounds = new Rect();
		// Size -1,-1 marks both dimensions as automatic; getUnscaledWidth later fills them from
		// the measured text.
		setSize(-1, -1);
		setText(text2);
	}

	public void setText(String text) {
		// Only a changed string clears the layout flag. Setting null while the text is already
		// null also clears it.
		if ((this.text == null) || (!this.text.equals(text))) {
			this.text = text;
			layoutDirty = false;
		}
	}

	@Override
	public void setSize(float width, float height) {
		if ((this.width != width || this.height != height)) {
			super.setSize(width, height);
			layoutDirty = false;
		}
	}

	public void setTextSize(float textSize) {
		paint.setTextSize(textSize);
		layoutDirty = false;
	}

	public void setTextColor(int textColor) {
		paint.setColor(textColor);
	}

	/**
	 * Scale mode per axis: -1 keeps the paint size and -2 fits that axis to the box. This does not
	 * clear layoutDirty, so it takes effect before the first draw or after another setter.
	 */
	public void setTextScale(float x, float y) {
		scaleX2 = x;
		scaleY2 = y;
	}

	/**
	 * Measures the text into textBounds. With fitToText, the top and bottom come from a fixed
	 * sample with tall and descending glyphs, so every text gets the same height whatever its
	 * letters.
	 */
	private void getUnscaledHeight() {
		if (text != null) {
			Rect testBounds = new Rect();
			// Find any text with full Ascent+Descent height
			if (fitToText) {
				String line = "YgjT419p";
				paint.getTextBounds(line, 0, line.length(), testBounds);
				paint.getTextBounds(text, 0, text.length(), textBounds);
				textBounds.set(textBounds.left, testBounds.top, textBounds.right, testBounds.bottom);
			} else {
				paint.getTextBounds(text, 0, text.length(), textBounds);
			}
		}
	}

	@Override
	protected final void updateContent(ScreenSize2 canvas) {
	}

	@Override
	protected final void drawContent(Canvas canvas) {
		// Blank or whitespace-only text draws nothing and leaves the layout untouched.
		if (text == null || text.trim().length() == 0) {
			return;
		}

		if (!layoutDirty) {
			// Seems a first time, normalize every thing
			layoutDirty = true;

			getUnscaledHeight();

			if ((scaleX2 == -1) && (scaleY2 == -1)) // no change
			{
				getUnscaledWidth();
			} else if ((scaleX2 == -1) && (scaleY2 == -2)) // vertical map by
															// default
			{
				float map;
				map = anchorMap();
				// Sets the size to ratio times measured height, which equals the available height.
				// For example, a 60 px box with text measured 15 high gives ratio 4 and size 60.
				paint.setTextSize(map * textBounds.height());
				getUnscaledHeight();
				getUnscaledWidth();
			} else if ((scaleX2 == -2) && (scaleY2 == -1)) // horizontal map
			{
				float map;
				map = horizontalMap();
				// For example, a box 200 wide with text measured 100 wide and 15 high gives ratio
				// 2 and size 30.
				paint.setTextSize(map * textBounds.height());
				getUnscaledHeight();
				getUnscaledWidth();
			} else if ((scaleX2 == -2) && (scaleY2 == -2)) // fit
			{
				float mapH;
				float mapV;
				mapH = horizontalMap();
				mapV = anchorMap();
				// Fit takes the smaller ratio, so the text fits in both directions.
				if (mapH < mapV) {
					paint.setTextSize(mapH * textBounds.height());
				} else {
					paint.setTextSize(mapV * textBounds.height());
				}
				getUnscaledHeight();
				getUnscaledWidth();
			}

			// Calculate text position
			textY = getStageY() - textBounds.top;
			textX = getStageX();

			// For example, width 100 and text 60 wide adds 20 when centred or 40 when
			// right-aligned.
			if ((alignment & 1) == 1) // centered horizontally
				textX += (width - textBounds.width()) / 2;
			else if ((alignment & 8) == 8) // aligned right
				textX += (width - textBounds.width());

			if ((alignment & 2) == 2) // centered vertically
				textY += (height - textBounds.height()) / 2;
			else if ((alignment & 32) == 32) // aligned bottom
				textY += (height - textBounds.height());
			// anchor
			if (offsetLeft != 0)
				textX += offsetLeft;
			// Left and bottom offsets move the text right and down; right and top offsets move it
			// back.
			if (offsetRight != 0)
				textX -= offsetRight;
			if (offsetBottom != 0)
				textY += offsetBottom;
			if (offsetTop != 0)
				textY -= offsetTop;
		}
		// Text wider or taller than the component is cut off at its rectangle.
		canvas.clipRect(stageX, stageY, stageX + width, stageY + height);
		canvas.drawText(text, textX, textY, paint);
	}

	private void getUnscaledWidth() {
		// A non-positive width or height becomes the measured text size plus offsets. Calling
		// super.setSize skips the override, so layoutDirty stays set.
		float autoWidth = width > 0 ? width : textBounds.width() + offsetLeft + offsetRight;
		float autoHeight = height > 0 ? height : textBounds.height() + offsetTop + offsetBottom;
		super.setSize(autoWidth, autoHeight);
	}

	private float horizontalMap() {
		float ratio;

		// Zero-width text gives ratio 0 rather than dividing by zero.
		if (textBounds.width() != 0) {
			ratio = (width - offsetLeft - offsetRight) / textBounds.width();
		} else {
			ratio = 0;
		}

		return ratio;
	}

	private float anchorMap() {
		float ratio;

		// Zero-height text gives ratio 0 rather than dividing by zero.
		if (textBounds.height() != 0) {
			ratio = (height - offsetBottom - offsetTop) / textBounds.height();
		} else {
			ratio = 0;
		}

		return ratio;
	}
}
