/*
 * Builds and toggles two overlay banners on an AdView2: a 34-unit top strip with the ad text and
 * an attribution label, and a 50-unit bottom strip holding one button per AdButton in the
 * recipient's ad data plus a skip button. Every size is multiplied by scale, so a scale of 1.5
 * gives a 480 by 51 pixel top bitmap. init must run before show or hide, because both dereference
 * the banners it creates. Both banners start INVISIBLE, and show and hide change the visible flag
 * after the AdView2 helpers change each banner's visibility.
 */
package alnovio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Vector;

public final class AdBanner {

	/**
	 * Passed to every ad button's click listener; a WeakReference does not by itself keep the
	 * dialog reachable.
	 */
	private WeakReference dialogRef;

	/**
	 * Both banners are created by init, and show and hide assume init has already run.
	 */
	private RelativeLayout topBanner = null;
	private RelativeLayout bottomBanner = null;
	ViewGroup container = null;
	private Button closeButton = null;
	/**
	 * Records the last show or hide call; it is not read back from the views themselves.
	 */
	boolean visible = false;

	/**
	 * Builds both banners, adds them to adView and then installs a WeakTouchListener on adView.
	 * scale turns the 320-wide design units into pixels, skipLabel becomes the skip button's text,
	 * and r supplies the button list and the bitmaps looked up by each button's backgroundKey and
	 * iconKey.
	 */
	public final void init(final Context context, String skipLabel, AdInfo adInfo, float scale, AdView2 adView, Recipient r, WeakReference dialogRef) {
		this.dialogRef = dialogRef;
		// Top banner.
		Rect bannerRect = new Rect(0, 0, (int)(320 * scale), (int)(34 * scale));
		Bitmap bitmap = Bitmap.createBitmap(bannerRect.width(), bannerRect.height(), Config.ARGB_8888);

		if (bitmap != null) {
			Canvas canvas = new Canvas(bitmap);

			// The background is filled through CanvasUtils first, so the border lines below are
			// drawn over it.
			CanvasUtils.drawBackground(canvas, bannerRect, Color.BLACK, 127, 0.5f);

			Paint paint = new Paint();
			paint.setColor(Color.GRAY);
			// drawLines takes four values per segment, so this draws two gray lines across the
			// full width: one on row 0 and one on the last row, height minus 1.
			canvas.drawLines(new float[] {0, 0, 320 * scale, 0, 0, (34 * scale) - 1, 320 * scale, (34 * scale) - 1}, paint);

			topBanner = new RelativeLayout(context);
			BitmapDrawable buttonBackground = new BitmapDrawable(bitmap);
			// Alpha 200 out of 255 leaves the strip slightly see-through.
			buttonBackground.setAlpha(200);
			topBanner.setBackgroundDrawable(buttonBackground);
		}

		TextView title = new TextView(context);
		title.setText(adInfo.text);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		title.setTextSize(14);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextColor(Color.WHITE);
		title.setPadding((int)(3 * scale), 0, 0, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// The title is pinned to the left edge and the attribution to the right, both centered
		// vertically.
		topBanner.addView(title, params);

		TextView attribution = new TextView(context);
		attribution.setText(Strings.get("Ads by AdMob"));
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		attribution.setTextSize(11);
		attribution.setTextColor(Color.WHITE);
		attribution.setPadding(0, 0, (int)(3 * scale), 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		topBanner.addView(attribution, params);

		// Full width at the scaled 34-unit height, pinned to the top of adView, and hidden until
		// show is called.
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)(34 * scale));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topBanner.setVisibility(View.INVISIBLE);
		adView.addView(topBanner, params);

		// Bottom banner.
		bannerRect = new Rect(0, 0, (int)(320 * scale), (int)(50 * scale));
		bitmap = Bitmap.createBitmap(bannerRect.width(), bannerRect.height(), Config.ARGB_8888);

		if (bitmap != null) {
			Canvas canvas = new Canvas(bitmap);

			CanvasUtils.drawBackground(canvas, bannerRect, Color.BLACK, 127, 0.5f);

			Paint paint = new Paint();
			paint.setColor(Color.GRAY);
			canvas.drawLines(new float[] {0, 0, 320 * scale, 0, 0, (50 * scale) - 1, 320 * scale, (50 * scale) - 1}, paint);

			bottomBanner = new RelativeLayout(context);
			BitmapDrawable buttonBackground = new BitmapDrawable(bitmap);
			buttonBackground.setAlpha(200);
			bottomBanner.setBackgroundDrawable(buttonBackground);
		}

		// Without a button list, the bottom banner holds only the skip button.
		Vector buttons = r.adData.buttons;
		if (buttons != null) {
			
			LinearLayout buttonLayout = new LinearLayout(context);
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

			// One layout shared by every separator: its own width, the full height of the row.
			LinearLayout.LayoutParams parent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
			for (Iterator iter = buttons.iterator(); iter.hasNext();) {
				AdButton buttonData = (AdButton)iter.next();
				
				// Each button cell is 64 units wide.
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int)(64 * scale), LinearLayout.LayoutParams.WRAP_CONTENT);
				final Button button = new Button(context);
				// Both bitmaps come from the recipient's map; backgroundKey feeds the wrapper and
				// iconKey the icon.
				Bitmap buttonBitmap = (Bitmap)r.getBitmaps().get(buttonData.backgroundKey);
				Bitmap labelBitmap = (Bitmap)r.getBitmaps().get(buttonData.iconKey);
				BitmapDrawable d = new BitmapDrawable(labelBitmap);
				// setCompoundDrawables needs explicit bounds, here 28 by 28 units; passing it as
				// the top drawable puts the icon above the label.
				d.setBounds(0, 0, (int)(28 * scale), (int)(28 * scale));
				button.setCompoundDrawables(null, d, null, null);
				// Clearing the default frame leaves only the icon and the white label on the
				// button.
				button.setBackgroundDrawable(null);
				button.setBackgroundColor(Color.TRANSPARENT);
				button.setTextSize(12);
				button.setTextColor(Color.WHITE);
				button.setText(buttonData.label);
				button.setPadding(0, (int)(2 * scale), 0, (int)(2 * scale));
				// Each listener receives adView, this button's data and the shared dialog
				// reference.
				button.setOnClickListener(new AdButtonClickListener(adView, buttonData, this.dialogRef));				
				
				AdButtonWrapper layout = new AdButtonWrapper(context, button, (int)(64 * scale), (int)(50 * scale), buttonBitmap);
				buttonLayout.addView(layout, params2);
				
				//add separator
				ImageView separator = new ImageView(context);
				// The separator is a 1-pixel-wide, 34-unit-tall bitmap holding one vertical gray
				// line, and one follows every button, the last included.
				Bitmap separatorBitmap = Bitmap.createBitmap(1, (int)(34 * scale), Config.ARGB_8888);
				if (separatorBitmap == null) {
					separator = null;
				} else {
					Canvas canvas = new Canvas(separatorBitmap);
					Paint paint = new Paint();
					paint.setColor(Color.GRAY);
					canvas.drawLines(new float[] {0, 0, 0, 34*scale}, paint);
					separator.setBackgroundDrawable(new BitmapDrawable(separatorBitmap));					
				}
				buttonLayout.addView(separator, parent);

			}

			// The button row is centered vertically and, with no horizontal rule, sits at the
			// left.
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			bottomBanner.addView(buttonLayout, params);
		}

		// Skip button.
		closeButton = new Button(context);
		closeButton.setOnClickListener(new SkipClickListener(adView, false));
		closeButton.setBackgroundResource(android.R.drawable.btn_default_small);
		// Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the label is 13 dp.
		closeButton.setTextSize(1, 13);
		closeButton.setText(skipLabel);

		// 54 by 36 units, on the right edge, centered vertically, with a 2-unit right margin.
		params = new RelativeLayout.LayoutParams((int)(54 * scale), (int)(36 * scale));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(0, 0, (int)(2 * scale), 0);
		bottomBanner.addView(closeButton, params);

		// Pinned to the bottom of adView at full width, and hidden until show.
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)(50 * scale));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomBanner.setVisibility(View.INVISIBLE);
		adView.addView(bottomBanner, params);

		adView.setOnTouchListener(new WeakTouchListener(adView));
	}

	/**
	 * Hides both banners through AdView2's static helper, then clears visible.
	 */
	public final void hide() {
		AdView2.hideView(topBanner);
		AdView2.hideView(bottomBanner);

		visible = false;
	}

	/**
	 * bringToFront draws both banners over adView's other children before they are shown and
	 * visible is set.
	 */
	public final void show() {
		bottomBanner.bringToFront();
		topBanner.bringToFront();

		AdView2.showView(bottomBanner);
		AdView2.showView(topBanner);

		visible = true;
	}
}
