/*
 * Requests one page of promotions when a paging stub's button is clicked. It also sets the list
 * activity's loading flag, so repeat clicks do nothing until PromotionAdapter.setItems clears the
 * flag.
 */
package alnovio;

import android.view.View;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.PromotionListActivity;

final class PagingClickListener implements View.OnClickListener {

	private PromotionAdapter adapter;
	private int pageStart;
	private int pageSize;
	
	public PagingClickListener(PromotionAdapter adapter, int pageStart, int pageSize)
	{
		this.adapter = adapter;
		this.pageStart = pageStart;
		this.pageSize = pageSize;
	}
	
	@Override
	public final void onClick(View view)
	{
		if ( !PromotionListActivity.isLoading(adapter.activity) ) {
			AppManager.getInstance2().getDialogManager().requestPromotions(pageStart, pageSize);
			PromotionListActivity.setLoading(adapter.activity, true);
		}
	}
}
