/*
 * List of purchase options for the chosen payment method, used inside PaymentMethodsActivity. The
 * adapter is attached lazily, the first time the list is made visible, and setPaymentMethod swaps
 * its data and scrolls back to the top. The static initRowViews runs once per row view to find and
 * style its columns, and bindRow fills them for each option.
 */
package com.telletia.farmslot.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.PaymentMethodsActivity;
import com.telletia.infra.protocol.dataobjects.PaymentMethodData;
import com.telletia.infra.protocol.dataobjects.PaymentOptionData;

import alnovio.PaymentOptionsAdapter;
import alnovio.PaymentOptionViewHolder;
import alnovio.StateBitmapDrawable;
import alnovio.StateType;

import java.text.NumberFormat;

public class PaymentsOptionsListView extends ListView {
	
	public PaymentMethodsActivity act;
	
	public PaymentOptionsAdapter adapter;

	public PaymentsOptionsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast throws if the hosting context is not a PaymentMethodsActivity.
		act=((PaymentMethodsActivity)context);

		adapter=new PaymentOptionsAdapter(this, act);
	}
	
	/**
	 * All sizes are in pixels. The button gets the translated BUTTON_BUY label, white text and a
	 * pressed-state background, and only the button receives the columnWidth by rowHeight layout.
	 */
	public static void initRowViews(final View rowView,PaymentOptionViewHolder holder, int columnWidth, int rowHeight, int textFontSize, int padding){
		holder.container = (LinearLayout)rowView.findViewById(R.id.BgLayout);
		holder.container.setPadding(padding, padding, padding, padding);
		
		holder.col1 = (TextView)rowView.findViewById(R.id.Col1);
		holder.col1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSize);
		
		holder.col2 = (TextView)rowView.findViewById(R.id.Col2);
		holder.col2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSize);
		
		holder.col3 = (TextView)rowView.findViewById(R.id.Col3);
		holder.col3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSize);
		
		holder.col4 = (TextView)rowView.findViewById(R.id.Col4);
		holder.col4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSize);
		
		holder.col5 = (TextView)rowView.findViewById(R.id.Col5);
		holder.col5.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSize);
		
		holder.button = (Button)rowView.findViewById(R.id.Col6);
		holder.button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSize);
		holder.button.setText(AppManager.getInstance2().getStringTable().getTranslation("BUTTON_BUY"));
		holder.button.setTextColor(Color.WHITE);
		holder.button.setBackgroundDrawable(new StateBitmapDrawable(StateType.PRESSED, 23, 22, true));
		
		ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(columnWidth,rowHeight);
		
		holder.button.setLayoutParams(layoutParams);
	}
	
	public static void bindRow(PaymentOptionViewHolder holder,final PaymentOptionData o,final NumberFormat formatter){
		// Joins the currency symbol and the formatted amount with no space; with a two-decimal
		// formatter, "$" and 4.99 give "$4.99".
		holder.col1.setText(new StringBuilder(String.valueOf(o.currencySymbol)).append(
				formatter.format(o.amount)).toString());
		
		holder.col2.setText(o.text);

		holder.col3.setText(o.bonus);

		holder.col4.setText(o.description);
		
		holder.col5.setText(o.valueForPriceUnit);
	}
	
	@Override
	public void setVisibility(int visibility){
		// Attaches the adapter only when the list becomes visible without one, so no rows are
		// built while it is hidden; later calls keep the existing adapter.
		if(visibility==View.VISIBLE&&getAdapter()==null)
			setAdapter(adapter);
		super.setVisibility(visibility);
	}

	public final void setPaymentMethod(PaymentMethodData paymentMethod){
		// notifyDataSetChanged rebuilds the rows for the new method, and setSelection(0) brings
		// the list back to its first row.
		adapter.setMethod(paymentMethod);
		adapter.notifyDataSetChanged();
		setSelection(0);
	}
}
