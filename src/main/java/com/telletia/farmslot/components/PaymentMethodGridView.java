/*
 * Two-column grid of payment methods that works only inside PaymentMethodsActivity. updateLayout
 * derives every size from the activity's screen dimensions and builds the button drawables once.
 * populate sizes methodDrawables to the activity's method count and attaches the adapter. The
 * adapter reads the geometry and drawables back through the static accessors. recycleDrawables
 * frees the button bitmaps and clears the activity's payment methods.
 */
package com.telletia.farmslot.components;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.screens.PaymentMethodsActivity;

import alnovio.PaymentMethodGridAdapter;
import alnovio.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class PaymentMethodGridView extends GridView {
	public PaymentMethodsActivity act;

	public PaymentMethodGridAdapter adapter;

	private int buttonHeight;
	
	private int columnWidth;
	
	private int spacing;
	
	private int padding;
	
	private int cellHeight;
	
	private int innerWidth;

	private Drawable[] buttonDrawables;

	private Drawable[] methodDrawables;
	
	public PaymentMethodGridView(Context context,AttributeSet attrs){
		super(context,attrs);
		// The cast throws ClassCastException if this view is inflated in any activity other than
		// PaymentMethodsActivity.
		act=((PaymentMethodsActivity)context);

		adapter=new PaymentMethodGridAdapter(this,act);
	}
	
	/**
	 * Each non-null button drawable must be a BitmapDrawable; its bitmap is recycled, so it can't
	 * be drawn afterwards.
	 */
	public final void recycleDrawables(){
		// payment button recycle
		if(buttonDrawables!=null){
			if(buttonDrawables[0]!=null)
				((BitmapDrawable)buttonDrawables[0]).getBitmap().recycle();
			if(buttonDrawables[1]!=null)
				((BitmapDrawable)buttonDrawables[1]).getBitmap().recycle();
			for(Drawable dr:buttonDrawables)
				if(dr!=null)
					((BitmapDrawable)dr).getBitmap().recycle();
		}
		
		recycleBitmaps(null);
		
		recycleBitmaps(null);

		act.clearPaymentMethods();
	}
	
	public final void updateLayout(){
		// Column width comes from screenHeight and cell height from screenWidth. Example:
		// screenWidth 1280, screenHeight 720 give columnWidth 576, cellHeight 256, innerWidth 51,
		// border 38, spacing 51, padding 40.
		columnWidth=(int)(act.screenHeight*.8);
		cellHeight=(int)(act.screenWidth*.2);
		innerWidth=(int)(cellHeight*0.2);
		int border=(int)(cellHeight*.15);
		spacing=(int)(cellHeight*0.2);
		padding=(int)(innerWidth*.8);

		// The button drawables are built only on the first call; their height is scaled from the
		// silver button image to fit cellHeight.
		if(buttonDrawables==null){
			buttonDrawables=new Drawable[2];
			buttonHeight=AppUtils.resourceScaledDimension(getResources(), true, R.drawable.payment_silver_btn, cellHeight);
			buttonDrawables[0]= AppUtils.createScaledDrawable(getResources(), R.drawable.payment_silver_btn, buttonHeight, cellHeight);
			buttonDrawables[1]= AppUtils.createScaledDrawable(getResources(), R.drawable.payment_silver_btn_clicked, buttonHeight, cellHeight);
		}
		applyLayoutParams();
		setVerticalSpacing((int)(cellHeight*.15));
		setHorizontalSpacing((int)(cellHeight*.2));
		setPadding(border, border, border, border);
	}

	public final void populate(){
		setVisibility(View.VISIBLE);
		setNumColumns(2);
		// The array is sized only on the first populate, from the method count at that moment.
		if(methodDrawables==null)
			methodDrawables=new Drawable[act.paymentMethods.size()];

		setAdapter(adapter);

		// Reapplies the width from the last updateLayout; before any updateLayout, columnWidth is
		// still 0.
		applyLayoutParams();
	}

	private void applyLayoutParams(){
		// The grid is centred in a RelativeLayout parent, is columnWidth wide, and wraps its
		// content in height.
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(relativeParams);
	}

	/**
	 * A null map does nothing; every non-null value must be a BitmapDrawable.
	 */
	private static void recycleBitmaps(HashMap<String,Drawable> drawables){
		if(drawables!=null)
			for(Map.Entry<String,Drawable> entry:drawables.entrySet()){
				Drawable d=entry.getValue();
				if(d!=null)
					((BitmapDrawable)d).getBitmap().recycle();
			}
	}

	/**
	 * Static accessors through which the adapter reads the grid's computed sizes and drawables.
	 */
	public static Drawable[] getMethodDrawables(PaymentMethodGridView gridView){
		return gridView.methodDrawables;
	}

	public static int getCellHeight(PaymentMethodGridView gridView){
		return gridView.cellHeight;
	}
	
	public static int getInnerWidth(PaymentMethodGridView gridView){
		return gridView.innerWidth;
	}
	
	public static Drawable[] getButtonDrawables(PaymentMethodGridView gridView){
		return gridView.buttonDrawables;
	}
	
	public static int getButtonHeight(PaymentMethodGridView gridView){
		return gridView.buttonHeight;
	}
	
	public static int getSpacing(PaymentMethodGridView gridView){
		return gridView.spacing;
	}
	
	public static int getPadding(PaymentMethodGridView gridView){
		return gridView.padding;
	}
	
	public static void setButtonHeight(PaymentMethodGridView gridView, int height){
		gridView.buttonHeight=height;
	}
}
