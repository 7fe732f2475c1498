/*
 * At the end of each action's message element, stores the trimmed text as the description of the
 * last OrderItem in the shared group, which is the item ActionStartListener appended when that
 * action began.
 */
package alnovio;

import android.sax.EndTextElementListener;

import brilezo.OrderGroup;
import brilezo.OrderItem;

final class MessageEndListener implements EndTextElementListener {
	MessageEndListener(OrderGroup zgRespond) {
		this.response = zgRespond;
	}

	@Override
	public final void end(String body) {
		int itemsSize = this.response.getItems().size();
		OrderItem orderAction = (OrderItem) this.response.getItems().get(
				itemsSize - 1);
		orderAction.setDescription(body.trim());
	}

	private final OrderGroup response;
}
