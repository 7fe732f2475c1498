/*
 * Builds a white layout holding a single ad image taken from the catalog activity's ad data. The
 * image is decoded from the raw image bytes and sized by converting the ad's dp width and height
 * to pixels. With no ad data, the view stays empty.
 */
package alnovio;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flurry.android.CatalogActivity;

final class CatalogAdView extends LinearLayout { 

	public CatalogAdView(CatalogActivity catalogactivity, Context context) {
		super(context);
		// -1 is the packed ARGB value 0xFFFFFFFF, which is opaque white.
		setBackgroundColor(-1);  
		AdData adData = CatalogActivity.c(catalogactivity).getAdData();
		if (adData != null) {
			ImageView adImgView = new ImageView(context); //Картинка нашей рекламы
			adImgView.setId(10000);
			// Without image bytes no bitmap is set, but the size is still applied, so the ad keeps
			// its space.
			if (adData.imageData != null)
				adImgView.setImageBitmap(BitmapFactory.decodeByteArray(adData.imageData, 0, adData.imageData.length));
  
			AdViewHelper.setImageSize(
					context,
					adImgView,
					AdViewHelper.dpToPixels(context, adData.width), 
					AdViewHelper.dpToPixels(context, adData.height)
				);

			
			// -2 is WRAP_CONTENT for both width and height, and gravity 3 below is LEFT.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
			params.setMargins(0, 0, 0, -3);
			setGravity(3);
			addView (adImgView, params);
		}
	}
}
