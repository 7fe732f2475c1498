/*
 * Generic view helper for one fragment, holding a data object of type T. BaseFragment drives it:
 * getLayoutId picks the layout, and bindView stores the screen scale in width and height before
 * onViewBound. After the view exists, initView sets the MainBg image to the logo or hides it,
 * registers the back button and calls onLayoutReady; onDispose runs when the fragment's view is
 * destroyed.
 */
package alnovio;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.telletia.farmcasino.R;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.ui.components.backbutton.BackButton;

public abstract class Skin<T> {
	
	private BaseFragment fragment;
	private T data;
	public int width, height;
	
	public Skin(BaseFragment fragment) {
		this.fragment = fragment;
		// createData runs in this super constructor, before subclass fields are initialised.
		data = createData();
	}
	
	public final void bindView(View v) {
		AssetBitmapLoader loader = AppGenManager.getInstance().getScreenHelper();
		width = loader.scaleX;
		height = loader.scaleY;
		onViewBound(v);
	}
		
	public T getData() {
		return data;
	}
	
	public abstract int getLayoutId();
	
	protected abstract T createData();
	
	protected abstract void onViewBound(View v);
	
	protected abstract void onLayoutReady();
	
	protected abstract void onDispose();
	
	public BaseFragment getFragment() {
		return fragment;
	}
	
	public void setupBackButton(View v) {
		BackButton btn = (BackButton) v.findViewById(R.id.BackBtnTop);
		if (btn != null) {
			btn.register();
		}
	}
	
	protected final void initView(View v) {
		final ImageView bg = (ImageView) v.findViewById(R.id.MainBg);
		if (bg != null) {
			Bitmap logoBmp = AppGenManager.getInstance().getLogoBitmap();
			if (logoBmp != null)
				bg.setImageBitmap(logoBmp);
			else bg.setVisibility(View.GONE);
		}

		setupBackButton(v);	
		onLayoutReady();
	}
}
