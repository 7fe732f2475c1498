/*
 * Handles the start of each action element during SAX parsing: it copies the type, url and eventId
 * attributes into a new OrderItem and appends that item to the shared OrderGroup.
 */
package alnovio;

import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import brilezo.OrderGroup;
import brilezo.OrderItem;

final class ActionStartListener implements StartElementListener {
	ActionStartListener(OrderGroup zgRespond) {
		this.response = zgRespond;
	}

	@Override
	public final void start(Attributes attributes) {
		OrderItem orderAction = new OrderItem();
		String type = attributes.getValue("type");
		String url = attributes.getValue("url");
		String eventId = attributes.getValue("eventId");
		orderAction.setName(type);
		orderAction.setValue(url);
		orderAction.setLabel(eventId);
		// Each action gets an empty sub-item list so ParamStartListener can append params to it.
		orderAction.setSubItems(new ArrayList());
		this.response.getItems().add(orderAction);

	}

	private final OrderGroup response;
}
