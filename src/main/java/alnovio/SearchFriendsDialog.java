/*
 * Player list dialog built from the search friends layouts, with its window and rows sized from
 * the screen helper's scaleX and scaleY. bindRow derives every row size from listHeight, which
 * loadData sets. bindRow then stores rowHeight, rowMargin and buttonWidth, which setButtonLabel
 * reads to size each row's action button. The find methods map the base class's view slots to ids
 * in those layouts.
 */
package alnovio;

import android.graphics.Color;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;

public class SearchFriendsDialog extends PlayerListDialog {

	private int dialogHeight;
	private int listHeight;
	private int rowHeight;
	private int rowMargin;
	private int buttonWidth;
	
	public SearchFriendsDialog(AppGenActivity activity) {
		super(activity);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.search_friends_list);
	}

	@Override
	public void loadData() {
		super.loadData();
		AssetBitmapLoader screenHelper = AppGenManager.getInstance().getScreenHelper();
		dialogHeight = screenHelper.scaleY;
		int dialogWidth = screenHelper.scaleX;
		
		// Window is 70% of the width and 80% of the height. For example, scaleX 1000 and scaleY
		// 600 give a 700 x 480 window.
		int width = (int)(dialogWidth * .70);
		int height = (int)(dialogHeight * .80);

		getWindow().setLayout(width, height);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		// listHeight is 85% of scaleY, not of the window height. For example, scaleY 600 gives
		// 510.
		listHeight = (int)(dialogHeight * .85);
	}

	@Override
	protected View initRow(View layout) {
		return layout.findViewById(R.id.rootLayout);
	}

	@Override
	protected int getItemLayout() {
		return R.layout.search_info_row;
	}

	@Override
	public void bindRow(ViewHolder3 holder, View row) {
		
		// With listHeight 510, this gives photoSize 102, ratio 76, rowHeight 38, name text 22,
		// button font 15 and rowMargin 20. The same values are recomputed on every row.
		int photoSize = (int)(listHeight * .20F);
		int ratio = (int)(photoSize * .75F);
		rowHeight = (int)(ratio * .50F);
		int sizePlayerName = (int)(rowHeight * .60F);
		int buttonFont = (int)(rowHeight * .40F);
		rowMargin = (int)(photoSize * .20F);
		
		// The photo is a ratio-sized square with rowMargin on all sides, centred vertically in the
		// row.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ratio, ratio);
		params.setMargins(rowMargin, rowMargin, rowMargin, rowMargin);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		holder.photo.setLayoutParams(params);
		
		holder.status.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePlayerName);
		holder.status.setGravity(Gravity.CENTER_VERTICAL);
		
		
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, rowHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.setMargins(rowMargin / 2, 0, rowMargin * 2, rowMargin * 4);
		holder.status.setLayoutParams(params);
		
		// The icon is a square of the name text size, left of the status text. Its top margin of
		// (38 - 22) / 2 = 8 centres it within the row height.
		params = new RelativeLayout.LayoutParams(sizePlayerName, sizePlayerName);
		params.addRule(RelativeLayout.ALIGN_TOP, R.id.BalanceText);	
		params.addRule(RelativeLayout.LEFT_OF, R.id.BalanceText);
		params.setMargins(rowMargin, (rowHeight - sizePlayerName) / 2, 0, 0);
		holder.icon.setLayoutParams(params);
		holder.icon.setImageBitmap(AppGenManager.getInstance().getScreenHelper().getBitmap(35, true));
		
		
		holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePlayerName);
		
		// The name fills the space between the photo and the icon, at row height.
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rowHeight);
		params.addRule(RelativeLayout.RIGHT_OF, R.id.PlayerImage);
		params.addRule(RelativeLayout.LEFT_OF, R.id.BalanceIcon);
		params.addRule(RelativeLayout.ALIGN_TOP, R.id.BalanceText);
		params.setMargins(rowMargin, 0, 0, 0);
		
		holder.name.setTextColor(Color.WHITE);
		holder.name.setLayoutParams(params);
		holder.name.setGravity(Gravity.CENTER_VERTICAL);
		
		StateBitmapDrawable background = new StateBitmapDrawable(StateType.PRESSED, 34,33, true);
		// buttonWidth keeps what scaleToSize returns for rowHeight and is the width floor in
		// setButtonLabel.
		buttonWidth = (int) background.scaleToSize(true, rowHeight);
		holder.moreButton.setBackgroundDrawable(background);
		holder.moreButton.setTextColor(Color.BLACK);
		
		holder.moreButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonFont);
		holder.moreButton.setGravity(Gravity.CENTER);
		holder.moreButton.setPadding(0, 0, 0, 0);
	}

	@Override
	protected ImageView findIconView(View layout) {
		return (ImageView) layout.findViewById(R.id.BalanceIcon);
	}

	@Override
	protected TextView findStatusView(View layout) {
		return (TextView) layout.findViewById(R.id.BalanceText);
	}

	@Override
	protected ListView findListView() {
		return (ListView) findViewById(R.id.FriendsList);
	}

	@Override
	protected Button findActionButton() {
		return (Button) findViewById(R.id.closeDialogButton);
	}

	@Override
	protected ImageView findPhotoView(View layout) {
		return (ImageView) layout.findViewById(R.id.PlayerImage);
	}

	@Override
	protected TextView findNameView(View layout) {
		return (TextView) layout.findViewById(R.id.PlayerName);
	}

	@Override
	protected Button findMoreButton(View layout) {
		return (Button) layout.findViewById(R.id.ActionBtn);
	}

	@Override
	protected void setButtonLabel(ViewHolder3 holder, String text) {
		TextPaint paint = holder.moreButton.getPaint();
		float paintWidth = paint.measureText(text);
		int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, paintWidth, getContext().getResources().getDisplayMetrics());
		// The text width only chooses between two widths. With buttonWidth 80, text 60 gives 69,
		// so the width is 80. Text 75 gives 86, so the width is 92.
		width *= 1.15F;
		if (width < buttonWidth) width = buttonWidth;
		else width = (int)(buttonWidth * 1.15F);
		
		// The button sits at the row's right edge, aligned with the bottom of the photo.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, rowHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.PlayerImage);
		params.setMargins(0, 0, rowMargin * 2, rowMargin / 2);
		holder.moreButton.setLayoutParams(params);
		
	}
}
