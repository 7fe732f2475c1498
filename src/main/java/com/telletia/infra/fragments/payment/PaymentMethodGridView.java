/*
 * Grid of payment methods tied to a PaymentMethodsFragment. init must run before the view is used:
 * it stores the fragment, reads the fragment's skin as a PaymentMethodsPage, and installs a
 * PaymentMethodGridAdapter2 built from this view and the fragment's activity.
 */
package com.telletia.infra.fragments.payment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.GridView;

import alnovio.PaymentMethodGridAdapter2;
import alnovio.PaymentMethodsFragment;
import alnovio.PaymentMethodsPage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PaymentMethodGridView extends GridView {
	public PaymentMethodGridAdapter2 adapter;
	private PaymentMethodsFragment fragment;
	public PaymentMethodsPage paymentMethods;

	/**
	 * Static accessor for the private fragment, for code outside the view.
	 */
	public static PaymentMethodsFragment getFragment(PaymentMethodGridView vw) {
		return vw.fragment;
	}

	@SuppressWarnings("unused")
	public PaymentMethodGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void init(PaymentMethodsFragment fragment) {
		this.fragment = fragment;
		paymentMethods = (PaymentMethodsPage) fragment.getSkin();
		adapter = new PaymentMethodGridAdapter2(this, fragment.getActivity());
		setAdapter(adapter);
	}

	/**
	 * Relies on init having set fragment before it re-registers the fragment's listeners.
	 */
	public final void clear() {
		recycleBitmaps((HashMap) null);
		recycleBitmaps((HashMap) null);
		fragment.registerListeners();
	}

	/**
	 * Recycles the bitmap of each non-null Drawable value in the map, and each of these must be a
	 * BitmapDrawable. A null map does nothing.
	 */
	private static void recycleBitmaps(HashMap images) {
		if (images != null) {
			Iterator it = images.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pairs = (Map.Entry) it.next();
				Drawable value = (Drawable) pairs.getValue();
				if (value != null) {
					Bitmap bmp = ((BitmapDrawable) value).getBitmap();
					bmp.recycle();
				}
			}
		}
	}
}
