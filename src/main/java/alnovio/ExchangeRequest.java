/*
 * Pairs a parsed OrderGroup with the action to run next, which is the last OrderItem in its list,
 * or an empty OrderItem when that list is null or empty.
 */
package alnovio;

import java.util.ArrayList;

import brilezo.OrderGroup;
import brilezo.OrderItem;

public final class ExchangeRequest {

	public ExchangeRequest() {
		response = null;
		action = null;
	}

	public ExchangeRequest(OrderGroup zgRespond) {
		response = null;
		action = null;
		response = zgRespond;
		ArrayList actions = zgRespond.getItems();
		if (actions != null && actions.size() > 0) {
			// With three items, for example, index 2 is taken.
			action = (OrderItem) actions.get(actions.size() - 1);
		} else {
			action = new OrderItem();
		}
	}

	public OrderGroup response;
	public OrderItem action;
}
