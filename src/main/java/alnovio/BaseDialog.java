package alnovio;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.telletia.infra.protocol.dataobjects.DataObject;

/**
 * A Dialog that's designed to be populated and shown via a program-provided DTO.
 *
 */
public abstract class BaseDialog extends Dialog {
	private boolean showing;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		// Touching outside the dialog never cancels it.
		this.setCanceledOnTouchOutside(false);
	}

	protected abstract void loadData();
	protected abstract void initViews();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are built before data is loaded, so loadData can fill them.
		this.initViews();
		this.loadData();
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#show()
	 */
	@Override
	public void show() {
		super.show();
		// Set after the window is shown. Only show() and hide() change this flag, and isShowing
		// combines it with the window's own state.
		this.showing = true;
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#hide()
	 */
	@Override
	public void hide() {
		super.hide();
		this.showing = false;
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#isShowing()
	 */
	@Override
	public boolean isShowing() {
		return this.showing && super.isShowing();
	}

	/**
	 * Returns the data object holding the dialog's values.
	 * @return The DataObject.
	 */
	public abstract DataObject getData();
}
