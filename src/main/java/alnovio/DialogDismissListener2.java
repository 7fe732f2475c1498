/*
 * Dismiss listener that tells the payment fragment's app activity the flow is complete, by calling
 * onComplete, whenever its dialog is dismissed.
 */
package alnovio;

import android.content.DialogInterface;

final class DialogDismissListener2 implements DialogInterface.OnDismissListener
{
	private PaymentMethodsFragment fragment;
	
	
	DialogDismissListener2(PaymentMethodsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	
	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		fragment.getAppActivity().onComplete();
	}
}
