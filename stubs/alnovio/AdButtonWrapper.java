// Stand-in for the AdMob SDK's ad button cell: a fixed-size frame with a bitmap background holding one button.
package alnovio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.RelativeLayout;

public class AdButtonWrapper extends RelativeLayout {
	public AdButtonWrapper(Context context, Button button, int width, int height, Bitmap background) {
		super(context);
		if (background != null) {
			setBackgroundDrawable(new BitmapDrawable(context.getResources(), background));
		}
		addView(button, new RelativeLayout.LayoutParams(width, height));
	}
}
