/*
 * Supplies wheel picker rows from the selecting activity's coin values. The count is that array's
 * length, or 0 when the array is null, and each row is a new centered, bold, black TextView
 * showing one entry's creditValue.
 */
package alnovio;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.telletia.videopoker.activities.SelectCategoryActivity;

public final class CategoryAdapter extends BaseWheelAdapter {

	private SelectCategoryActivity activity;

	public CategoryAdapter(final SelectCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		int retValue = SelectCategoryActivity.getCoinValues(this.activity) != null ? SelectCategoryActivity.getCoinValues(this.activity).length
				: 0;
		return retValue;
	}

	@Override
	public final View getItemView(int index) {

		TextView item = new TextView(this.activity.getApplicationContext());
		item.setLayoutParams(new AbsListView.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				SelectCategoryActivity.getListItemHeight(this.activity)));
		item.setGravity(Gravity.CENTER);
		item.setTextColor(Color.BLACK);
		item.setTypeface(Typeface.DEFAULT_BOLD);
		// Text size is 70% of the row height in pixels: a 100 px row gives (int)(100 * 0.7) = 70
		// px.
		item.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (SelectCategoryActivity.getListItemHeight(this.activity) * 0.7));

		String coint_text = SelectCategoryActivity.getCoinValues(this.activity)[index].creditValue;
		item.setText(coint_text);

		return item;
	}
}
