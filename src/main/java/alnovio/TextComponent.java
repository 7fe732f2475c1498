/*
 * Draws one string with its own Paint, aligned inside its box by bit flags in alignment, with an
 * optional rounded background and outline. The constructor measures the text, or a sample string
 * when the text is null, to set the height from the text bounds. Passing -2147483648 as the width
 * defers it to the first non-empty setText. setText then either widens the box around its center
 * when autoSize is set, or shrinks the text size when autoShrink is set. setSize and setOffsets
 * clear the cached lines.
 */
package alnovio;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public final class TextComponent extends Component {

	private boolean autoWidth;
	
	private boolean autoShrink = false;
	private boolean multiline = false;
	
	private float minTextScale;
	private float shrinkRatio = 0.4f;
	private Rect textBounds;
	private String lastText = null;
	private String text;
	
	private Paint backgroundPaint;
	private String[] lines;
	private Paint outlinePaint;
	private float outlineWidth;
	private boolean outlined = false;

	private int outlineColor;

	private int backgroundColor = Integer.MIN_VALUE;
	
	private TextComponent(GameBase machine, String text, Paint paint, float availableWidth, float height, int align) {
		super(machine);
		this.paint = paint;
		backgroundPaint = new Paint();
		alignment = 20;
		textBounds = new Rect();
		float preWidth = this.width, preHeight = this.height;
		
		// -2147483648 requests an automatic width. Until then the width keeps its field default of
		// 0.
		if (availableWidth == -2147483648) {
			autoWidth = true; availableWidth = preWidth;
		}
		
		// setSize clears autoWidth, so the request is saved and put back around the call.
		boolean autoWidthRequested = autoWidth;
		// With no text, the sample "1Ay" still gives a height that covers tall letters and a
		// descender.
		measureBounds(text != null ? text : "1Ay");
		setSize(availableWidth, textBounds.bottom - textBounds.top);
		autoWidth = autoWidthRequested;

		setText(text);
	}
	
	public TextComponent(GameBase machine) {
		this(machine, null);		
		paint = createDefaultPaint();
	}
	
	public TextComponent(GameBase machine, String text) {
		this(machine, text, createDefaultPaint());
	}
	
	public TextComponent(GameBase machine, String text, Paint paint) {		
		// Null text asks for an automatic width; otherwise the width is the text's measured
		// advance.
		this(machine, text, paint, text == null ? -2147483648 : paint.measureText(text), -2147483648, 20);
	}
	
	public static Paint createDefaultPaint() {
		Paint paint = new Paint();
		paint.setColor(0xff000000);
		paint.setStyle(Paint.Style.FILL);				
		paint.setAntiAlias(true);
		paint.setTextSize(20);
		return paint;
	}
	
	public final String getText() {
		return text;
	}
	
	@Override
	public final void setAutoSize(boolean autoSize) {
		super.setAutoSize(autoSize);
		this.autoWidth = false;		
	}
	
	@Override
	public final void setOffsets(float offsetLeft, float offsetRight, float offsetTop, float offsetBottom) {
		super.setOffsets(offsetLeft, offsetRight, offsetTop, offsetBottom);
		lines = null;
	}
	
	@Override
	public final void setSize(float width, float height) {
		super.setSize(width, height);
		autoWidth = false;
		lines = null;
	}
	
	/**
	 * Sets the text and updates the size or the text scale accordingly
	 */
	public final void setText(String text) {
		this.text = text;
		if (text != null && text.length() > 0) {
			
			float preWidth = this.width;

			// The automatic width applies once, when the first non-empty text sets the width to
			// its measured advance.
			if (autoWidth) {
				float textWidth = paint.measureText(text);
				setSize(textWidth > 0 ? textWidth : 0, this.height);
				autoWidth = false;
			}

			measureBounds(text);

			// With SELF targets, applyAnchor only shifts posX. The box collapses to its center and
			// then grows back around it. For posX 0 and width 100, posX moves to 50 with width 0.
			// A new width of 140 then gives posX -20, still centered on 50.
			if (autoSize) {

				int layoutCount = Component.layoutState.save();
				Component.layoutState.setTargets(AnchorTarget.SELF, AnchorTarget.SELF);

				// If the width was 0 before this call, this shift cancels the next one, so the
				// final box is centered on the old posX.
				if (preWidth == 0) {
					this.applyAnchor(-this.width / 2, 0);
				}
				
				if (this.width > 0 ) {
					this.applyAnchor((this.width - 0) / 2, 0);
					setSize(0, this.height);
				}				

				float newWidth = textBounds.width() + offsetLeft + offsetRight;
				
				if (newWidth > this.width) {
					this.applyAnchor((this.width - newWidth) / 2, 0);
					setSize(newWidth,this.height);
				}

				Component.layoutState.restore(layoutCount);
			} else if (autoShrink) {				
				float prevMin = minTextScale;				
				autoSize = false;
				minTextScale = prevMin;
				autoShrink = true;
				if (this.text != null) {
					// scale the text size down so the text fits the width
					paint.setTextSize(height);				
					measureBounds(this.text);
					float newScale = ((textBounds.right - textBounds.left) - offsetLeft - offsetRight) / width;
					if (newScale < 1) {
						paint.setTextSize(Math.min(newScale, minTextScale) * height);
					} else {					
						paint.setTextSize(Math.min(1.0f, minTextScale) * height);
					}												
					measureBounds(this.text);
				}
			}

			lines = null;
		}		
	}

	/**
	 * Measures the bounds of the given text and outputs it to textBounds 
	 * @param text
	 */
	private void measureBounds(String text) {
		paint.getTextBounds(text, 0, text.length(), textBounds);	
	}

	@Override
	protected final void drawContent(Canvas canvas) {	
		if (text == null || text.trim().length() == 0) {			
			return;
		}				
		// The clip keeps the text inside the box, and draw's canvas restore removes it afterwards.
		canvas.clipRect(stageX, stageY, stageX + width, stageY + height);
		float textHeight = textBounds.bottom - textBounds.top;
		
		float w = paint.measureText(text);
		// textBounds.top is negative, so subtracting it puts the baseline where the text's top
		// meets the box's top.
		float x = stageX, y = stageY - textBounds.top;
		// horizontal alignment
		if ((this.alignment & 1) == 1) {
			x += (width - w) / 2;
		} else if ((this.alignment & 8) == 8) {
			x += width - w;
		}
		
		// vertical alignment
		if ((this.alignment & 2) == 2) {
			y += (height - textHeight) / 2;
		} else if ((this.alignment & 32) == 32) {
			y += height - textHeight;
		}
		
		// offsets
		if (offsetLeft != 0) {
			x += offsetLeft;
		}
		if (offsetRight != 0) {
			x -= offsetRight;
		}
		if (offsetBottom != 0) {
			y += offsetBottom;
		}
		if (offsetTop != 0) {
			y -= offsetTop;
		}

		// Integer.MIN_VALUE means no background is drawn.
		if (backgroundColor != Integer.MIN_VALUE) {
			RectF shadowRectF = new RectF();
			shadowRectF.left = stageX;
			shadowRectF.top = stageY;
			shadowRectF.right = stageX + width;
			shadowRectF.bottom = stageY + height;
			backgroundPaint.setColor(backgroundColor);
			canvas.drawRoundRect(shadowRectF, 3f, 3f, backgroundPaint);
		}
		
		if (outlined) {						
			// The outline is a stroked copy of the text paint drawn first, so the fill paints over
			// its inner half.
			outlinePaint.set(paint);			
			outlinePaint.setStyle(Paint.Style.STROKE);
			outlinePaint.setFlags(Paint.ANTI_ALIAS_FLAG|Paint.FAKE_BOLD_TEXT_FLAG|Paint.DITHER_FLAG);
			outlinePaint.setColor(outlineColor);
			outlinePaint.setStrokeWidth(outlineWidth);
			canvas.drawText(text, x, y, outlinePaint);

		}
		canvas.drawText(text, x, y, paint);			
	}
	
	public final void setOutline(int color, Float...width) {
		outlinePaint = new Paint();
		this.outlineColor = color;
		// If no width is given, the outline is 1 wide; only the first width passed is used.
		if (width == null || width.length <= 0) this.outlineWidth = 1;
		else this.outlineWidth = width[0];
		this.outlined = true;
	}

	@Override
	protected final void updateContent(ScreenSize2 screenSize) {		
	}

}
