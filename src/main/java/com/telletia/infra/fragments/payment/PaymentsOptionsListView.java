/*
 * List of payment options for one payment method, backed by a PaymentOptionsAdapter2. init stores
 * the fragment and installs the adapter. The static initRow and bindRowData first wire a
 * PaymentOptionViewHolder2 to a row's views and then fill it from a PaymentOptionData.
 * setPaymentMethod swaps the adapter's method, refreshes the list and scrolls to the top.
 */
package com.telletia.infra.fragments.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.infra.protocol.dataobjects.PaymentMethodData;
import com.telletia.infra.protocol.dataobjects.PaymentOptionData;

import alnovio.PaymentMethodsFragment;
import alnovio.PaymentOptionViewHolder2;
import alnovio.PaymentOptionsAdapter2;

public class PaymentsOptionsListView extends ListView {
	public PaymentOptionsAdapter2 adapter;
	private PaymentMethodsFragment fragment;

	public static PaymentMethodsFragment getFragment(PaymentsOptionsListView vw) {
		return vw.fragment;
	}

	@SuppressWarnings("unused")
	public PaymentsOptionsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void init(PaymentMethodsFragment fragment) {
		this.fragment = fragment;
		adapter = new PaymentOptionsAdapter2(this, fragment.getActivity());
		setAdapter(adapter);
	}

	@SuppressWarnings("boxing")
	public static void initRow(View parent, PaymentOptionViewHolder2 holder, int buttonWidth, int textFontSizePixels, int padding) {
		holder.row = (LinearLayout) parent.findViewById(R.id.BgLayout);
		holder.row.setPadding(padding, padding, padding, padding);
		holder.titleText = (TextView) parent.findViewById(R.id.Col1);
		holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSizePixels);
		holder.subtitleText = (TextView) parent.findViewById(R.id.Col2);
		holder.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSizePixels);
		holder.infoText = (TextView) parent.findViewById(R.id.Col3);
		holder.infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSizePixels);
		holder.detailText = (TextView) parent.findViewById(R.id.Col4);
		holder.detailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSizePixels);
		holder.statusText = (TextView) parent.findViewById(R.id.Col5);
		holder.statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSizePixels);
		holder.button = (Button) parent.findViewById(R.id.Col6);
		holder.button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSizePixels);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		holder.button.setLayoutParams(params);
	}

	/**
	 * The title joins the currency symbol and amount with no separator, e.g. "$" and "4.99" give
	 * "$4.99". The button's text is not set here.
	 */
	public static void bindRowData(PaymentOptionViewHolder2 holder, PaymentOptionData data) {
		holder.titleText.setText(data.currencySymbol + data.amount);
		holder.subtitleText.setText(data.text);
		holder.infoText.setText(data.bonus);
		holder.detailText.setText(data.description);
		holder.statusText.setText(data.valueForPriceUnit);
	}

	@Override
	@SuppressWarnings("all")
	public void setVisibility(int visibility) {
		// Showing the list after its adapter was removed reattaches the adapter built in init.
		if (visibility == View.VISIBLE && this.getAdapter() == null) {
			this.setAdapter(adapter);
		}
		super.setVisibility(visibility);
	}

	public final void setPaymentMethod(PaymentMethodData paymentMethod) {
		adapter.setPaymentMethod(paymentMethod);
		adapter.notifyDataSetChanged();
		// Returns to the first option so that the list for a newly chosen method starts at the
		// top.
		setSelection(0);
	}
}
