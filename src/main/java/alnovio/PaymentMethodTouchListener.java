package alnovio;

import android.view.MotionEvent;
import android.view.View;

import com.telletia.farmslot.components.PaymentMethodGridView;

/**
 * Responds to a touch on a payment method in the grid.
 */
public final class PaymentMethodTouchListener implements View.OnTouchListener
{
	/**
	 * The code of the touched payment method.
	 */
	private int position;
	
	/**
	 * The Payment Grid
	 */
	private PaymentMethodGridView gridView;
	
	/**
	 * Constructor
	 * @param gridView
	 * @param position The payment method's code.
	 */
	PaymentMethodTouchListener(PaymentMethodGridView gridView, int position)
	{
		this.gridView = gridView;
		this.position = position;
	}

	/**
	 * Mark the payment method as selected as long as the user continues to touch it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Down shows the pressed background [1]. Up restores [0] and selects the method by its
		// code. Cancel restores [0] without selecting. The view's tag must be a
		// PaymentMethodViewHolder.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			((PaymentMethodViewHolder) v.getTag()).container.setBackgroundDrawable(PaymentMethodGridView.getButtonDrawables(gridView)[1]);
			break;
		case MotionEvent.ACTION_UP:
			((PaymentMethodViewHolder) v.getTag()).container.setBackgroundDrawable(PaymentMethodGridView.getButtonDrawables(gridView)[0]);
			gridView.act.selectPaymentMethod(position);
			break;
		case MotionEvent.ACTION_CANCEL:
			((PaymentMethodViewHolder) v.getTag()).container.setBackgroundDrawable(PaymentMethodGridView.getButtonDrawables(gridView)[0]);
		}
		// Returning true consumes every event, so the listener keeps receiving the rest of the
		// gesture.
		return true;
	}
}
