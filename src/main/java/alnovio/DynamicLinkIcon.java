/*
 * Holds link data, a Drawable, a width and a height, all public and set by one of two
 * constructors. Only the Drawable constructor assigns drawable, and only when the argument is
 * non-null; otherwise the field stays null.
 */
package alnovio;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.telletia.infra.protocol.dataobjects.DynamicLinkGenData;

public final class DynamicLinkIcon {
	
	public DynamicLinkGenData	data;
	public Drawable 			drawable;
	public int 					width;
	public int 					height;
	
	public DynamicLinkIcon(final DynamicLinkGenData metaDataObject, final Bitmap bitmap, final int width, final int height) {
		this.data = metaDataObject;
		this.width = width;
		this.height = height;
	}
	
	public DynamicLinkIcon(final DynamicLinkGenData metaDataObject, final Drawable drawable, final int width, final int height) {
		this.data = metaDataObject;
		this.width = width;
		this.height = height;
		if (drawable!=null) {
			this.drawable = drawable;
		}
	}
}
