/*
 * Composite view with a count badge on the left and a progress bar clipped from the left to its
 * right, topped by a "current / max" label. The label is drawn twice, black stroked text under
 * white text, which gives it an outline. setBarSize lays out the children and must get positive
 * sizes. setProgress sets the fill, the label and the count. updateTextLayout sizes and pads the
 * count text by how many digits it has and by the screen size class.
 */
package com.telletia.farmslot.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.farmslot.application.AppManager;

import alnovio.AssetBitmapLoader;
import alnovio.AppUtils;

public class RankBarView extends RelativeLayout {

	private ImageView barImage;

	private TextView countLabel, valueText, shadowText;
	
	private int barHeight, count;
	
	private ClipDrawable clipDrawable;
	
	private Bitmap barBitmap;

	public RankBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		AssetBitmapLoader helper = AppManager.getInstance2().getScreenHelper();
		countLabel = new TextView(context);
		// Fixed ids let the RelativeLayout rules in setBarSize refer to countLabel and barImage.
		countLabel.setId(10101);
		barBitmap = helper.getBitmap(210, false);
		countLabel.setBackgroundDrawable(new BitmapDrawable(getResources(), barBitmap));
		countLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		countLabel.setPaintFlags(Paint.FAKE_BOLD_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		countLabel.setTextColor(Color.BLACK);
		
		BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), helper.getBitmap(209, false));
		// The ClipDrawable shows the part of the bitmap from its left edge that matches its level,
		// on the 0 to 10000 scale.
		clipDrawable = new ClipDrawable(bitmapDrawable,Gravity.LEFT, ClipDrawable.HORIZONTAL);
		
		barImage = new ImageView(context);
		barImage.setId(10102);
		barImage.setScaleType(ScaleType.FIT_XY);
		barImage.setImageDrawable(clipDrawable);
		
		valueText = new TextView(context);
		valueText.setGravity(Gravity.CENTER);
		valueText.setTextColor(Color.WHITE);

		shadowText = new TextView(context);
		shadowText.setGravity(Gravity.CENTER);
		shadowText.setTextColor(Color.BLACK);
		// The 3px black stroke sits behind valueText and forms its outline.
		TextPaint paint = shadowText.getPaint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(3f);
		
		// Children draw in the order they are added, so the bar is at the back and the white text
		// is in front of its shadow.
		addView(barImage);
		addView(countLabel);
		addView(shadowText);
		addView(valueText);
	}
	
	public final void setProgress(int count,long current, final long max, final float percent){
		// The percent is a fraction; for example 0.35 becomes level 3500, which shows the left 35%
		// of the bar.
		clipDrawable.setLevel((int)(percent*10000));

		String msg=new StringBuilder(String.valueOf(AppUtils.formatNumber(current))).append(
				" / ").append(AppUtils.formatNumber(max)).toString();
		
		valueText.setText(msg);
		shadowText.setText(msg);
		
		// count is stored before updateTextLayout, which reads it.
		this.count = count;
		
		countLabel.setText(String.valueOf(this.count));

		updateTextLayout();
	}
	
	public final void setLevel(final float percent){
		clipDrawable.setLevel((int)(percent*10000));
	}
	
	public final void setBarBackground(Bitmap d){
		barImage.setBackgroundDrawable(new BitmapDrawable(getResources(), d));
	}
	
	public final void setBarSize(int width,int height){
		// Non-positive sizes are ignored and the previous layout stays in place.
		if(height<=0||width<=0)
			return;
		barHeight=height;

		// set count layout
		final RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
							AppUtils.scaleDimension(true, barBitmap, height),height);
		textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		countLabel.setLayoutParams(textLayoutParams);

		// Called after barHeight is set, because updateTextLayout derives the text size from it.
		updateTextLayout();

		// The bar is 90% of the height and overlaps the badge by 20% of the height. Example:
		// height 100 gives a bar 90 high, a margin of -20 and label text of 45px.
		int h = (int) (height * 0.9);
		
		// set bar layout
		final RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(width,h);
		imgLayoutParams.leftMargin = -(int)(height*0.2);
		imgLayoutParams.addRule(RelativeLayout.RIGHT_OF, countLabel.getId());
		imgLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		barImage.setLayoutParams(imgLayoutParams);
		
		// set label layout
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
												RelativeLayout.LayoutParams.WRAP_CONTENT,
												RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The label spans from the badge's right edge to the bar's right edge and is centred
		// there.
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, barImage.getId());
		layoutParams.addRule(RelativeLayout.RIGHT_OF, countLabel.getId());

		int f=(int)(height*0.45);
		valueText.setLayoutParams(layoutParams);
		valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
		// Both texts share one LayoutParams object, so the shadow lies exactly under the white
		// text.
		shadowText.setLayoutParams(layoutParams);
		shadowText.setTextSize(TypedValue.COMPLEX_UNIT_PX,f);
	}
	
	private void updateTextLayout(){
		// If count is 0 or less, the badge keeps its current text size and padding.
		int paddingRight=0;

		float ratio=0.45f;

		if(count>0){
			// Padding is a fraction of the badge bitmap width, and counts of 100 and over also get
			// smaller text. Example: MEDIUM, count 42, bitmap width 200 give padding 15 and
			// barHeight*0.45 text. The default case covers every size class except SMALL and
			// MEDIUM.
			switch (AppManager.getInstance2().getScreenHelper().screenSize) {
			case SMALL:
				if(count<10){
					paddingRight=(int)(barBitmap.getWidth()*0.09);
				}else if(count<100){
					paddingRight=(int)(barBitmap.getWidth()*0.05);
				}else{
					paddingRight=(int)(barBitmap.getWidth()*0.04);
					ratio=0.4f;
				}
				break;
			case MEDIUM:
				if(count<10){
					paddingRight=(int)(barBitmap.getWidth()*0.1);
				}else if(count<100){
					paddingRight=(int)(barBitmap.getWidth()*0.075);
				}else{
					paddingRight=(int)(barBitmap.getWidth()*0.05);
					ratio=0.4f;
				}
				break;
			default:
				if(count<10){
					paddingRight=(int)(barBitmap.getWidth()*0.23);
				}else if(count<100){
					paddingRight=(int)(barBitmap.getWidth()*0.1);
				}else{
					paddingRight=(int)(barBitmap.getWidth()*0.06);
					ratio=0.4f;
				}
				break;
			}
			countLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(barHeight*ratio));
			countLabel.setPadding(0, 0, paddingRight, 0);
		}
	}
}
