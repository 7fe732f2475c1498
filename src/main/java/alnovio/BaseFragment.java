/*
 * Base fragment paired with a Skin built in its constructor. onCreateView inflates the skin's
 * layout, wires the top back button and binds the skin; onViewCreated then lets the skin
 * initialise the view before the subclass's setupViews runs. Subclasses set dataListening or
 * backListening so that onResume, onPause and onHiddenChanged register or unregister one shared
 * FragmentListener with the activity for back and data events, and that listener calls back into
 * handleMessage or handleData. Destroying the view disposes the skin.
 */
package alnovio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telletia.farmcasino.R;
import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.ui.components.backbutton.BackButton;

public abstract class BaseFragment extends Fragment {
	
	private EventHandler listener = new FragmentListener(this);
	
	protected boolean dataListening = false;
	
	protected boolean backListening = false;

	
	protected abstract void setupViews();
	
	protected abstract void handleData(DataObject data);
	
	protected abstract void handleMessage(Event event);

	public Skin skin;
	protected abstract Skin createSkin();
	
	public final Skin getSkin() {
		return skin;
	}
	
	@Override
	public void onDestroyView() {
		dispose();
		super.onDestroyView();
	}
	
	public BaseFragment() {
		super();
		// createSkin runs from the base constructor, before subclass field initialisers, so
		// implementations must not depend on their own fields.
		skin = createSkin();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = null;
		try {			
			if (skin != null) {
				v = inflater.inflate(skin.getLayoutId(), container, false);			
				BackButton btn = (BackButton) v.findViewById(R.id.BackBtnTop);
				if (btn != null) {
					btn.setOnClickListener(new BackClickListener(this));
				}
				
				skin.bindView(v);
			} else v = super.onCreateView(inflater, container, savedInstanceState);
			
		} catch (InflateException e) {
			e.printStackTrace();
			// The original exception is printed, then replaced with one that names the two ways to
			// supply a layout.
			throw new InflateException("You must specify an inflate id in the skin class or override the oncreateview method");
		}	
		
		
		return v;
	}
	
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {	
		if (skin != null) {
			skin.initView(view);
		}
		
		// setupViews runs after the skin's initView, and before onResume, so flags it sets are
		// seen by the first registerListeners.
		setupViews();
		super.onViewCreated(view, savedInstanceState);
	}
	
	public final AppGenActivity getAppActivity() {
		return (AppGenActivity) this.getActivity();
	}
	
	@Override
	public void onResume() {
		if (!isHidden()) registerListeners();	
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// When hidden, onHiddenChanged has already unregistered the listener, so it is not removed
		// twice.
		if (!isHidden()) unregisterListeners();
	}
	
	public void dispose() {
		if (skin != null) {
			skin.onDispose();
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// A hidden fragment stops receiving back and data events until it is shown again. While
		// paused it has none, and onResume registers them.
		if (isResumed()) {
			if (hidden) unregisterListeners();
			else registerListeners();
		}
		
		super.onHiddenChanged(hidden);
	}

	private void registerListeners() {		
		if (this.backListening) {
			((AppGenActivity)this.getActivity()).postEvent(PaymentNavigationType.BACK, listener);
		}
		
		if (this.dataListening) {
			((AppGenActivity)this.getActivity()).postEvent(DataKind.DATA, listener);
		}
	}
		
	private void unregisterListeners() {
		if (this.backListening) {
			((AppGenActivity)this.getActivity()).consumeEvent(PaymentNavigationType.BACK, listener);
		}
		
		if (this.dataListening) {
			((AppGenActivity)this.getActivity()).consumeEvent(DataKind.DATA, listener);
		}
	}
	
}
