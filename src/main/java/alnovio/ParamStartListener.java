/*
 * For each param element, builds an OrderParam from its name, value and isAndroidParameter
 * attributes and adds it to the sub-items of the last OrderItem in the shared group.
 */
package alnovio;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

import brilezo.OrderGroup;
import brilezo.OrderItem;
import brilezo.OrderParam;

final class ParamStartListener implements StartElementListener {
	ParamStartListener(OrderGroup zgRespond) {
		this.response = zgRespond;
	}

	@Override
	public final void start(Attributes attributes) {
		OrderParam orderParam = new OrderParam();

		String name = attributes.getValue("name");
		String value = attributes.getValue("value");
		String isAndroidParameter = attributes.getValue("isAndroidParameter");

		orderParam.setName(name);
		orderParam.setValue(value);
		orderParam.setAndroidParam(isAndroidParameter);

		// The enclosing action must have started first so that an item exists with a list; with an
		// empty item list, get(-1) throws.
		int itemsSize = this.response.getItems().size();
		OrderItem orderAction = (OrderItem) this.response.getItems().get(
				itemsSize - 1);
		orderAction.getSubItems().add(orderParam);
	}

	private final OrderGroup response;
}
