/*
 * A plain View that can be inflated from layout XML; it adds no drawing or stored state.
 */
package com.telletia.infra.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import alnovio.ButtonStyle;

public class ButtonView extends View {
		
		public ButtonView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        ButtonStyle style = ButtonStyle.REGULAR;
	    }

}
