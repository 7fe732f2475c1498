/*
 * Routes events from the activity to a BaseFragment by getMacroType2: 15 goes to handleMessage, 2
 * is cast to DataObject for handleData, and other values are ignored.
 */
package alnovio;

import com.telletia.infra.protocol.dataobjects.DataObject;

final class FragmentListener  implements EventHandler {
	
	private BaseFragment fragment;
	
	FragmentListener(BaseFragment fragment) {
		this.fragment = fragment;
	}
	
	
	@Override
	public final void handleEvent(Event event) {
		switch (event.getMacroType2()) {
			case 15: fragment.handleMessage(event);
				break;
			case 2: fragment.handleData((DataObject) event);
				break;
		}
	}
}
