/*
 * At the end of the view element, stores its text untrimmed as the shared OrderGroup's id.
 */
package alnovio;

import android.sax.EndTextElementListener;

import brilezo.OrderGroup;

final class ViewEndListener implements EndTextElementListener {
	ViewEndListener(OrderGroup zgRespond) {
		this.response = zgRespond;
	}

	@Override
	public final void end(String body) {
		this.response.setId(body);

	}

	private final OrderGroup response;
}
