/*
 * Skin for the payment method screen. onViewBound stores the screen's views in a
 * PaymentMethodsHolder, onLayoutReady sizes the title, header texts and grid from the measured
 * back button and the screen size, and bindPaymentItem sets up each grid item with sizes computed
 * there, so it relies on onLayoutReady having run first. Every item background it creates is kept
 * until onDispose recycles them.
 */
package alnovio;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.infra.fragments.payment.PaymentMethodGridView;
import com.telletia.infra.fragments.payment.PaymentsOptionsListView;
import com.telletia.infra.ui.components.EnhancedTextView;
import com.telletia.infra.ui.components.backbutton.BackButton;

import java.util.ArrayList;

public final class PaymentMethodsPage extends Skin< PaymentMethodsHolder >
{
	/**
	 * Item backgrounds made by bindPaymentItem, kept so onDispose can recycle their bitmaps; it
	 * grows by one each time an item is bound.
	 */
	private ArrayList rowBackgrounds = new ArrayList();

	private int gridWidth;
	/**
	 * Set by onLayoutReady and read by bindPaymentItem; these stay 0 until onLayoutReady runs.
	 */
	private int itemHeight;
	private int logoTextSize;
	private int rowBottomPadding;

	private int backButtonSize;
	private int iconSize;

	public PaymentMethodsPage(BaseFragment fragment)
	{
		super(fragment);
	}

	@Override
	protected void onViewBound(View rootView)
	{
		PaymentMethodsHolder holder = getData();
		holder.backButton = (BackButton)rootView.findViewById(R.id.BackBtnTop);
		holder.paymentGrid = (PaymentMethodGridView)rootView.findViewById(R.id.PaymentGridView);
		holder.optionsContainer = (LinearLayout)rootView.findViewById(R.id.Header);
		holder.container = (RelativeLayout)rootView.findViewById(R.id.OptionsListLayout);
		holder.optionsList = (PaymentsOptionsListView)holder.container.findViewById(android.R.id.list);
		holder.title = (EnhancedTextView)rootView.findViewById(R.id.Title);

		holder.balance = (TextView)holder.optionsContainer.findViewById(R.id.Col1);
		holder.label = (TextView)holder.optionsContainer.findViewById(R.id.Col2);
		holder.message = (TextView)holder.optionsContainer.findViewById(R.id.Col3);
		holder.total = (TextView)holder.optionsContainer.findViewById(R.id.Col4);
		holder.hint = (TextView)holder.optionsContainer.findViewById(R.id.Col5);
		holder.submitButton = (Button)holder.optionsContainer.findViewById(R.id.Col6);
	}

	@Override
	protected void onLayoutReady()
	{
		PaymentMethodsHolder holder = getData();
		// Reads the back button's measured height, which is only meaningful after layout; a 100 px
		// button gives title text size 50 and icons 60 px square.
		backButtonSize = (int)(holder.backButton.getHeight() * 0.50);
		iconSize = (int)(backButtonSize * 1.2);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.title.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_TOP, R.id.BackBtnTop);
		params.addRule(RelativeLayout.ALIGN_LEFT, R.id.PaymentGridView);
		holder.title.setTextSize(backButtonSize);
		holder.title.setImageSize(iconSize, iconSize);

		// Assign default-values for the upper options-box (balance etc.)
		holder = getData();

		// Header text size is 5% of width in pixels, 40 for width 800.
		int textSize = (int)(width * 0.05);
		int color = Color.parseColor("#189A2B"); // Green
		holder.optionsContainer.setBackgroundColor(0xFF000000);

		styleHeaderText(holder.balance, color, textSize);
		styleHeaderText(holder.label, color, textSize);
		styleHeaderText(holder.message, color, textSize);
		styleHeaderText(holder.total, color, textSize);
		styleHeaderText(holder.hint, color, textSize);
		// Hide the submit/action/play button (incase it's assigned)
		holder.submitButton.setVisibility(View.INVISIBLE);

		// The grid width follows height, not width: 80% of height, 384 px for height 480.
		gridWidth = (int)(height * 0.80);

		// For width 800: item height 160, logo text 32, grid padding 24 and row bottom padding 32.
		itemHeight = (int)(width * 0.20);
		logoTextSize = (int)(itemHeight * 0.20);
		int padding = (int)(itemHeight * 0.15);
		rowBottomPadding = (int)(itemHeight * 0.20);
		int bottomPadding = (int)(logoTextSize * 0.80);

		holder = getData();
		// Setup grid width & spacing
		params = (RelativeLayout.LayoutParams)holder.paymentGrid.getLayoutParams();
		params.width = gridWidth;
		// Spacing scales with item height: 24 px between rows and 32 px between columns for a 160
		// px item.
		holder.paymentGrid.setVerticalSpacing((int)(itemHeight * 0.15));
		holder.paymentGrid.setHorizontalSpacing((int)(itemHeight * 0.20));
		holder.paymentGrid.setPadding(padding, padding, padding, padding);
	}

	private static void styleHeaderText(TextView txtView, int color, int size)
	{
		txtView.setTextColor(color);
		txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}


	@Override
	public void onDispose()
	{
		// Recycle all row-backgrounds
		for (Object rawBg : rowBackgrounds)
		{
			// The list holds raw objects, so each is cast back; null entries are skipped.
			StateBitmapDrawable bg = (StateBitmapDrawable)rawBg;
			if (bg != null) bg.recycleBitmaps();
		}
		// Clearing drops the recycled drawables so a second dispose does not recycle them again.
		rowBackgrounds.clear();

	}

	@Override
	public int getLayoutId(){
		return R.layout.payment_method_layout;
	}

	public void bindPaymentItem(PaymentMethodViewHolder2 holder, View convertView)
	{
		holder.container = (RelativeLayout)convertView.findViewById(R.id.MainItemLayout);

		holder.image = (ImageView)convertView.findViewById(R.id.payment_icon);
		holder.label = (EnhancedTextView)convertView.findViewById(R.id.LogoText);
		// Setup layout-height
		AbsListView.LayoutParams parms = (AbsListView.LayoutParams)holder.container.getLayoutParams();
		// Uses the height from onLayoutReady; binding earlier leaves it 0.
		parms.height = itemHeight;

		StateBitmapDrawable bg = new StateBitmapDrawable(StateType.PRESSED, 79, 80, false);
		// Tracked so onDispose can recycle it together with the others.
		rowBackgrounds.add(bg);
		holder.container.setBackgroundDrawable(bg);
		// Setup padding
		holder.container.setPadding(0,0,0, rowBottomPadding);
		// Setup the item's text
		holder.label.setTextSize(logoTextSize);
	}

	@Override
	protected PaymentMethodsHolder createData(){
		return new PaymentMethodsHolder();
	}
}
