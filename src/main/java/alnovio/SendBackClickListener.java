/*
 * Handles the Send Back button on a promotion row. It marks the item claimed so the row shows its
 * loading bar, refreshes the list, and asks the dialog manager to create a promotion for the
 * sender with the item's type and code.
 */
package alnovio;

import android.view.View;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.PromotionListActivity;
import com.telletia.infra.protocol.dataobjects.PromotionItemData;

final class SendBackClickListener implements View.OnClickListener {

	
	private final PromotionItemData item;
	private PromotionAdapter adapter;
	
	SendBackClickListener(PromotionAdapter parent, PromotionItemData item)
	{
		this.adapter = parent;
		this.item = item;
	}
	
	@Override
	public final void onClick(View v)
	{
		item.claimed = true;
		PromotionListActivity.getPromotionAdapter(adapter.activity).notifyDataSetChanged();
		AppManager.getInstance2().getDialogManager().createPromotion(item.senderId, item.type, item.code);
	}	
}
