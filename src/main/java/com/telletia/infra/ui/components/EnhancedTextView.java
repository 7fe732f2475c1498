/*
 * Shows a text label with an optional image beside it. The text sits centred in a FrameLayout
 * container, and the constructors attach only that container. setImage rebuilds the children to
 * put the image on one of four sides. setTextStroke adds a stroked copy of the text behind it, and
 * setTextSize reapplies the stroke so the sizes match.
 */
package com.telletia.infra.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import alnovio.AppUtils;
import alnovio.Dimension;

/**
 * Compound view combining a textView and imageView.
 */
public class EnhancedTextView extends LinearLayout {
    public TextView textView;
    public ImageView imageView;
    private TextView strokeText;
    private FrameLayout textContainer;

    public EnhancedTextView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setClickable(false);

        textView = new TextView(context);
        textView.setClickable(false);

        // Container to place the text in the center
        textContainer = new FrameLayout(context);
        textContainer.addView(textView);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER;

        textView.setLayoutParams(params);

        addView(textContainer);
    }

    public EnhancedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        imageView = new ImageView(context);
        imageView.setClickable(false);

        textView = new TextView(context);
        textView.setClickable(false);

        // Container to place the text in the center
        textContainer = new FrameLayout(context);
        textContainer.addView(textView);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER;
        textView.setLayoutParams(params);
        addView(textContainer);
    }

    /**
     * Fresh params carry no margins, so call this before setTextMargins.
     */
    public final void setTextContainerLayout(int width, int height) {
        LayoutParams cly = new LayoutParams(width, height);
        textContainer.setLayoutParams(cly);
    }

    /**
     * A null drawable only clears the image and keeps the child order. Otherwise the children are
     * rebuilt with the image left of the text (0), above (1), right (2) or below (3). Any other
     * position leaves no children.
     */
    @SuppressWarnings("deprecation")
    public final void setImage(Drawable resId, int position) {
        if (resId == null) {
            imageView.setImageDrawable(resId);
        } else {

            removeAllViews();

            switch (position) {
                case 0:
                    setOrientation(HORIZONTAL);
                    addView(imageView);
                    addView(textContainer);
                    break;
                case 1:
                    setOrientation(VERTICAL);
                    addView(imageView);
                    addView(textContainer);
                    break;
                case 2:
                    setOrientation(HORIZONTAL);
                    addView(textContainer);
                    addView(imageView);
                    break;
                case 3:
                    setOrientation(VERTICAL);
                    addView(textContainer);
                    addView(imageView);
                    break;
            }

            imageView.setImageDrawable(resId);
        }
    }

    /**
     * Edits the margins on the ImageView's existing params, which must be MarginLayoutParams, as
     * LinearLayout's are.
     */
    @SuppressWarnings("static-access")
    public final void setImageMargins(int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        if (mlp == null) {
            // Not placed by setImage or sized by setImageSize yet: the params addView would give
            // it, which setImage keeps.
            mlp = generateDefaultLayoutParams();
            imageView.setLayoutParams(mlp);
        }
        mlp.setMargins(left, top, right, bottom);
    }

    /**
     * Ignores a non-positive width or height. New params drop margins from setImageMargins, so set
     * the size first.
     */
    public final void setImageSize(int width, int height) {

        if (width > 0 && height > 0) {
            LayoutParams ilp = new LayoutParams(width, height);
            imageView.setLayoutParams(ilp);
        }
    }

    /**
     * Keeps dimension on the chosen axis and asks AppUtils.scaleDimension for the other, passing a
     * null bitmap when no drawable is set. The result goes through setImageSize, so a non-positive
     * result changes nothing.
     */
    public final void scaleImage(int dimension, Dimension dim) {
        if (dimension > 0) {
            BitmapDrawable bm = (BitmapDrawable) imageView.getDrawable();
            Bitmap bitmap = null;
            if (bm != null) {
                bitmap = bm.getBitmap();
            }

            switch (dim) {
                case HEIGHT:
                    int width = AppUtils.scaleDimension(true, bitmap, dimension);
                    setImageSize(width, dimension);
                    break;
                case WIDTH:
                    int height = AppUtils.scaleDimension(false, bitmap, dimension);
                    setImageSize(dimension, height);
                    break;
                default:
                    break;
            }
        }
    }

    @SuppressWarnings("static-access")
    public final void setTextMargins(int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) textContainer.getLayoutParams();
        mlp.setMargins(left, top, right, bottom);
    }

    /**
     * Raw pixels; non-positive values are ignored. An existing stroke is rebuilt with its own
     * width and colour, copying the new size and text.
     */
    public final void setTextSize(int textSize) {
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            if (strokeText != null) {
                setTextStroke(strokeText.getPaint().getStrokeWidth(), strokeText.getCurrentTextColor());
            }

        }
    }

    /**
     * Recycles the bitmap and nulls imageView only when a drawable is set; the background is
     * cleared either way.
     */
    public final void release() {

        if (imageView != null) {
            if (imageView.getDrawable() != null) {
                ((BitmapDrawable) imageView.getDrawable()).getBitmap().recycle();
                imageView.setImageDrawable(null);
                imageView = null;
            }
        }

        setBackgroundDrawable(null);

    }

    /**
     * Also reaches the image view when it is detached.
     */
    @Override
    public void setVisibility(int visibility) {

        textView.setVisibility(visibility);
        if (strokeText != null)
            strokeText.setVisibility(visibility);

        imageView.setVisibility(visibility);
        super.setVisibility(visibility);
    }

    /**
     * ViewGroup.setSelected passes the state to the container's children, so selector resources on
     * the text can show it.
     */
    public final void highlightText(boolean mustHighlight) {
        textContainer.setSelected(mustHighlight);
    }

    /**
     * Creates the stroke view once. Each call copies params, text and size from textView, so later
     * text changes are not mirrored until this or setTextSize runs again.
     */
    public final void setTextStroke(float width, int color) {

        boolean needToInject = false;
        if (strokeText == null) {
            strokeText = new TextView(getContext());
            needToInject = true;
        }

        strokeText.setLayoutParams(textView.getLayoutParams());
        strokeText.setText(textView.getText());
        strokeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize());
        strokeText.setTextColor(color);

        // These flags replace any paint flags set before.
        strokeText.setPaintFlags(Paint.FAKE_BOLD_TEXT_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);

        // stroke
        TextPaint tp = strokeText.getPaint();

        tp.setStyle(Paint.Style.STROKE);
        tp.setStrokeWidth(width);

        // add the stroke view behind the text
        if (needToInject) {
            // The stroke view goes in first; FrameLayout draws later children on top, so the
            // filled text covers the inner half of the outline.
            textContainer.removeAllViews();
            textContainer.addView(strokeText);
            textContainer.addView(textView);
        }
    }

}
