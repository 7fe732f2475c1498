/*
 * Feeds avatar images to the image-selection Gallery, one ImageView per AvatarData in the avatars
 * list. getView serves bitmaps from a cache keyed by image URL. On a miss it enqueues an HTTP
 * download with this adapter as handler and caches the placeholder under that URL, so the same URL
 * is not enqueued again while that entry stays. When a download succeeds, handleEvent replaces the
 * placeholder with the real bitmap and posts message 0, which makes ImageSelectionHandler redraw
 * the gallery; a failed download leaves the placeholder in place.
 */
package alnovio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.ImageSelectionActivity;
import com.telletia.infra.protocol.dataobjects.AvatarData;

import java.util.ArrayList;
import java.util.Hashtable;

public final class AvatarGalleryAdapter extends BaseAdapter implements EventHandler {
	private ImageSelectionActivity activity;
	private Context context;
	private ArrayList avatars;
	private Hashtable bitmapCache;
	private Bitmap placeholder;

	/**
	 * These static accessors hand out the adapter's live list, cache and placeholder objects, so
	 * changes made through them affect what getView shows.
	 */
	public static Hashtable getBitmapCache(AvatarGalleryAdapter instance) {
		return instance.bitmapCache;
	}

	public static ArrayList getAvatars(AvatarGalleryAdapter instance) {
		return instance.avatars;
	}

	public static Bitmap getPlaceholder(AvatarGalleryAdapter instance) {
		return instance.placeholder;
	}

	public AvatarGalleryAdapter(ImageSelectionActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
		this.avatars = new ArrayList();
		this.bitmapCache = new Hashtable();
		this.placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.silhouette_small);
		
	}

	@Override
	public final int getCount() {
		return avatars.size();
	}

	@Override
	public final Object getItem(int i) {
		// Returns the position itself, not the AvatarData at that position.
		return i;
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int i, View convertView, ViewGroup viewGroup) {
		View view = convertView;
		// Positions past the end of the list get a fresh empty ImageView instead of failing.
		if(avatars != null && i < avatars.size()) {
			ImageView imageView;
			if(convertView == null) {
				view = new ImageView(context);
				imageView = (ImageView)view;
				// Each cell is a square 80% of the gallery height, so a gallery height of 100
				// gives 80 by 80 cells.
				imageView.setLayoutParams(new Gallery.LayoutParams((int)(ImageSelectionActivity.getGalleryHeight(activity) * 0.8), (int)(ImageSelectionActivity.getGalleryHeight(activity) * 0.8)));
				imageView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView)convertView;
			}
			AvatarData item = (AvatarData)avatars.get(i);
			Bitmap instance = (Bitmap)bitmapCache.get(item.imageUrl);
			if(instance == null) {
				// show the placeholder until the download finishes
				HttpBundle httpBundle = new HttpBundle(item.imageUrl, this, SaveMode.SAVE_TO_DB, BitmapParser.class);
				AppManager.getInstance2().getThreadManager().enqueue(httpBundle);
				instance = placeholder;
				bitmapCache.put(item.imageUrl, instance);
			}
			imageView.setImageBitmap(instance);
		} else {
			view = new ImageView(context);
		}
		return view;
	}

	@Override
	public final void handleEvent(Event e) {
		// Only events of macro type 16 are handled, and they are cast to HttpEvent. Within those,
		// only the SUCCEEDED state does anything.
		switch(e.getMacroType2()) {
			case 16:
				HttpEvent event = (HttpEvent)e;
				HttpBundle bundle = (HttpBundle)event.currentBundle;
				switch(event.getState()) {
				default:
					break;
				case SUCCEEDED:
					bitmapCache.put(bundle.url, (Bitmap)bundle.out.data);
					Message.obtain(ImageSelectionActivity.getHandler(activity), 0).sendToTarget();
					break;
				}
		}
	}
}
