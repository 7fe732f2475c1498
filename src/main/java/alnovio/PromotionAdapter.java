/*
 * Backs the promotion list. It holds the PromotionItemData rows plus paging stub rows, and builds
 * each row's view. setItems replaces the rows, clears the activity's loading flag, and can add a
 * previous-page stub first and a next-page stub last. getView sizes each newly inflated row from
 * the list and screen heights. It then shows a paging button for a stub, or, for a real item, the
 * sender, description, date and an action button chosen by btnStatus. Clicks go to
 * CollectClickListener, SendBackClickListener or PagingClickListener. removeItem deletes a row and
 * asks for the empty message when nothing is left.
 */
package alnovio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.PromotionListActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.PromotionItemData;

import java.util.ArrayList;
import java.util.Arrays;

public final class PromotionAdapter extends BaseAdapter {

	/**
	 * Package-private so that the click listeners can reach the activity through the adapter.
	 */
	PromotionListActivity activity;
	private LayoutInflater inflater;
	/**
	 * Raw list of PromotionItemData, including stubs; it stays null until setItems receives a
	 * non-null array.
	 */
	public ArrayList items;
	/**
	 * Reassigned on every getView call, so it only refers to the row bound most recently.
	 */
	private ViewHolder holder;
	/**
	 * Recomputed from the list height each time a row is inflated.
	 */
	private int textSize;
	
	public PromotionAdapter(PromotionListActivity activity, Context context)
	{
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * A null array leaves the current list, stubs included, in place. Any pending page request is
	 * marked finished before the stubs are added.
	 */
	public final void setItems(PromotionItemData[] items)
	{
		if (items != null) {
			this.items = new ArrayList(Arrays.asList(items));
		}
		
		if (PromotionListActivity.isLoading(activity)) {
			PromotionListActivity.setLoading(activity, false);
		}
		
		if (items == null) {
			return;
		}
		
		// paging stubs: "next page" at the end, "previous page" at the start
		if (PromotionListActivity.getTotalPromotions(activity) + 15 < PromotionListActivity.getResultCount(activity)) {
			this.items.add(new PromotionItemData(true));
		}
		
		// Inserted at index 0 after the data, which shifts every real row down by one; a start of
		// 0 gets no previous-page stub.
		if (PromotionListActivity.getTotalPromotions(activity) > 0) {
			this.items.add(0, new PromotionItemData(true));
		}	
	}
	
	@Override
	public final int getCount() {
		// Counts stub rows too, and returns 0 before any items are set.
		return this.items != null ? this.items.size() : 0;
	}
	
	public final PromotionItemData getPromotionItem(int position)
	{		   
		// Returns null for a position past the end or when no items are set.
		return  this.items != null && this.items.size() > position ? (PromotionItemData) this.items.get(position) : null;
	}	
	
	@Override
	public final Object getItem(int position)
	{
		return getPromotionItem(position);
	}
	
	@Override
	public final long getItemId(int position)
	{
		return position;
	}
	
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PromotionItemData item;
		// A recycled view without a tag is inflated fresh, and only fresh rows are sized. The
		// holder is stored as the tag so later binds reuse the looked-up children.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.promotion_row, null);
			holder = new ViewHolder();
			holder.senderName = (TextView) convertView.findViewById(R.id.SenderName);
			holder.playerImage = (ImageView) convertView.findViewById(R.id.PlayerImage);
			holder.giftDate = (TextView) convertView.findViewById(R.id.GiftDate);
			holder.giftDescription = (TextView) convertView.findViewById(R.id.GiftDescription);
			holder.actionButton = (Button) convertView.findViewById(R.id.ActionButton);
			holder.pagingButton = (Button) convertView.findViewById(R.id.PromotionPagingBtn);			
			holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.LoadingProgressBar);
			
			// Row sizes come from the list height, e.g. 1000 gives an image of 220, padding of 20,
			// text of 77 and an action button height of 132.
			int imageHeight = (int) (PromotionListActivity.getListHeight(activity) * 0.22);
			int padding = (int) (PromotionListActivity.getListHeight(activity) * 0.02);
			textSize = (int) (imageHeight * 0.35);
			int actionBtnHeight = (int) (imageHeight * 0.6);
		
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageHeight, imageHeight);		
			imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
			imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT); 
			imageParams.setMargins(0, 0, padding, 0);
			holder.playerImage.setLayoutParams(imageParams);
			
			RelativeLayout.LayoutParams senderNameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			senderNameParams.addRule(RelativeLayout.RIGHT_OF, R.id.PlayerImage);
			senderNameParams.addRule(RelativeLayout.ALIGN_BASELINE, R.id.PlayerImage);	
			holder.senderName.setLayoutParams(senderNameParams);		
			holder.senderName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			
			RelativeLayout.LayoutParams giftDescriptionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			giftDescriptionParams.addRule(RelativeLayout.RIGHT_OF, R.id.PlayerImage);
			giftDescriptionParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.PlayerImage);
			holder.giftDescription.setLayoutParams(giftDescriptionParams);
			holder.giftDescription.setTextColor(activity.getResources().getColor(R.color.BtnTextColor));
			holder.giftDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.9F);
			
			RelativeLayout.LayoutParams giftDateParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			giftDateParams.addRule(RelativeLayout.LEFT_OF, R.id.ActionButton);
			giftDateParams.addRule(RelativeLayout.ALIGN_TOP, R.id.SenderName);
			giftDateParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.SenderName);
			giftDateParams.setMargins(0, 0, padding * 2, 0);
			holder.giftDate.setLayoutParams(giftDateParams);
			holder.giftDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.6F);
			
			
			StateBitmapDrawable claimBtnBitmap = new StateBitmapDrawable(StateType.PRESSED, activity.headerBitmapOne, activity.headerBitmapTwo);
			// The button width is whatever scaleToSize returns for the chosen height, so the
			// drawable decides the width.
			int newActionBtnWidth = (int) claimBtnBitmap.scaleToSize(true, actionBtnHeight);
			
			
			RelativeLayout.LayoutParams actionBtnParams = new RelativeLayout.LayoutParams(newActionBtnWidth,actionBtnHeight);
			actionBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
			actionBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			holder.actionButton.setBackgroundDrawable(claimBtnBitmap); 
			holder.actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.9F);
			holder.actionButton.setLayoutParams(actionBtnParams);
			holder.actionButton.setGravity(Gravity.CENTER);			
			holder.actionButton.setPadding(0, 0, 0, 0);
			
			holder.actionButton.setLayoutParams(actionBtnParams);
					
			RelativeLayout.LayoutParams loadingActionBtnParams = new RelativeLayout.LayoutParams(actionBtnHeight, actionBtnHeight);
			loadingActionBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
			loadingActionBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// Centres the square loading bar where the action button sits, e.g. width 200 and
			// height 132 give a right margin of 34.
			loadingActionBtnParams.rightMargin = (newActionBtnWidth - actionBtnHeight) / 2;
			holder.loadingBar.setLayoutParams(loadingActionBtnParams);
				
			View infoView = convertView.findViewById(R.id.PlayerTitleInfo);
			infoView.setPadding(padding, padding, padding, padding); 
			
			Button pagingBtn = holder.pagingButton;
			// The paging button uses the screen height instead, e.g. 800 gives a height of 96 and
			// text size 43.
			int pagingBtnHeight = (int) (PromotionListActivity.getScreenHeight(activity) * 0.12);
			int textSizePaging = (int) (PromotionListActivity.getScreenHeight(activity) * 0.054);
			StateBitmapDrawable newButtonBitmap = new StateBitmapDrawable(StateType.PRESSED, activity.headerBitmapOne, activity.headerBitmapTwo);
			int pagingBtnWidth = (int) newButtonBitmap.scaleToSize(true, pagingBtnHeight);
			// Reuses the params from the inflated layout, keeping its XML rules and changing only
			// width and height.
			RelativeLayout.LayoutParams btnLayoutParam = (RelativeLayout.LayoutParams)pagingBtn.getLayoutParams();
			
			btnLayoutParam.width = pagingBtnWidth;
			btnLayoutParam.height = pagingBtnHeight;
			
			pagingBtn.setBackgroundDrawable(newButtonBitmap);
			pagingBtn.setTextColor(Color.WHITE);
			pagingBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePaging);
			pagingBtn.setLayoutParams(btnLayoutParam);
			pagingBtn.setGravity(Gravity.CENTER);
			pagingBtn.setPadding(0, 0, 0, 0);
			
			convertView.setTag(holder);
	    }else{
	    	holder = (ViewHolder) convertView.getTag();	
	    }
		
		item = getPromotionItem(position);
		if (item != null) {
			
			
			if (item.stub) {
		
				GameSettingsStore stringHelper = AppManager.getInstance2().getStringTable();
				
				PagingClickListener btnListener = null;
				String btnLabel = stringHelper.getTranslation("BUTTON_NEXT_PAGE");
				// Position 0 holds a stub only when it is the previous-page stub; any other stub
				// is the next-page one.
				if (position == 0)
				{
					// The previous page starts 15 earlier, floored at 0, e.g. 20 gives 5 and 10
					// gives 0.
					int firstOffset = PromotionListActivity.getTotalPromotions(activity) - 15 > 0 ? PromotionListActivity.getTotalPromotions(activity) - 15 : 0;
					btnListener = new PagingClickListener(this, firstOffset, 15);
					btnLabel = stringHelper.getTranslation("BUTTON_PREV_PAGE");
				} else
				{
					// The next page starts 15 past the current start, e.g. 0 gives 15.
					btnListener = new PagingClickListener(this, PromotionListActivity.getTotalPromotions(activity) + 15, 15);
				}
				holder.pagingButton.setOnClickListener(btnListener);				
				// Rows are recycled between stub and real items, so each branch sets the
				// visibility of every child.
				holder.senderName.setVisibility(View.GONE);
				holder.loadingBar.setVisibility(View.GONE);
				holder.actionButton.setVisibility(View.GONE);
				holder.giftDate.setVisibility(View.GONE);
				holder.giftDescription.setVisibility(View.GONE);
				holder.playerImage.setVisibility(View.GONE);
				
				holder.pagingButton.setVisibility(View.VISIBLE);
				
				holder.pagingButton.setText(btnLabel);
							
			} else 
			{
				holder.senderName.setVisibility(View.VISIBLE);
				holder.loadingBar.setVisibility(View.VISIBLE);
				holder.actionButton.setVisibility(View.VISIBLE);
				holder.giftDate.setVisibility(View.VISIBLE);
				holder.giftDescription.setVisibility(View.VISIBLE);
				holder.playerImage.setVisibility(View.VISIBLE);
				
				holder.pagingButton.setVisibility(View.GONE);
				
				Bitmap playerImg = activity.helperAdapter.getImage(item.senderImageUrl, "PlayerImage");
				holder.playerImage.setImageBitmap(playerImg);	
				holder.senderName.setText(item.senderName);
				holder.giftDescription.setText(item.description);
				holder.giftDate.setText(item.date);
				// A claimed item shows the loading bar in place of the button, until the list is
				// replaced or the row is removed.
				if (item.claimed) {
					holder.loadingBar.setVisibility(View.VISIBLE);
					holder.actionButton.setVisibility(View.INVISIBLE);
				} else
				{
					holder.loadingBar.setVisibility(View.INVISIBLE);
					// A new listener is attached on every bind, so the button acts on the item
					// currently in this row.
					switch (item.btnStatus) {
					case COLLECT:
						holder.actionButton.setVisibility(View.VISIBLE);
						holder.actionButton.setText(AppGenManager.getInstance().getSettings().getTranslation("COLLECT"));	
						holder.actionButton.setOnClickListener(new CollectClickListener(this, item));
						break;
					case SEND_BACK:
						holder.actionButton.setVisibility(View.VISIBLE);
						holder.actionButton.setText(AppGenManager.getInstance().getSettings().getTranslation("SEND_BACK"));
						holder.actionButton.setOnClickListener(new SendBackClickListener(this, item));
						break;
					case NONE:
						holder.actionButton.setVisibility(View.INVISIBLE);
						break;
					default:
						break;
					}
				}			
	
			}
	  
		}
		if (convertView != null) {
			GradientDrawable drawable;
			// Positions include stubs, so adding a previous-page stub swaps the alternating
			// colours of the real rows.
			if (position % 2 == 1) {
				drawable = PromotionListActivity.getOddItemBackground(activity);
			} else
			{
				drawable = PromotionListActivity.getEvenItemBackground(activity);
			}
			// The gradient radius scales with the screen helper's scaleX, at a quarter of it.
			drawable.setGradientRadius(AppManager.getInstance2().getScreenHelper().scaleX * 0.25f);
			convertView.setBackgroundDrawable(drawable);		
		}
	    
	    return convertView;
	}
	
	/**
	 * An out-of-range position is ignored. Stubs count as rows, so the empty message appears only
	 * when no row, stub or real, remains.
	 */
	public final static void removeItem(PromotionAdapter theAdapter, int position)
	{
		if ( theAdapter.items != null && theAdapter.items.size() > position ) {
			 theAdapter.items.remove(position);
			 
			if (theAdapter.items.size() == 0) 
			{
				PromotionListActivity.displayEmptyMessage(theAdapter.activity);
			}
			theAdapter.notifyDataSetChanged();
		}
		
	}
}
