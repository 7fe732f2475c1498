/*
 * Loads and caches bitmaps for the rows of the promotion screen. getImage serves them from one of
 * two Hashtables keyed by URL. When a bitmap is missing, it queues an HTTP request with this
 * object as its event handler. handleEvent stores each succeeded result and refreshes the adapter
 * of the current tab, so rows bind again and can pick up the stored bitmap. The caches are shared
 * between calls from the adapters' getView and the event callback.
 */
package alnovio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.PromotionListActivity;

import java.util.Hashtable;

public final class ProfileImageLoader
  implements EventHandler
{
  private PromotionListActivity activity;
  private Context context;
  private Hashtable playerImageCache;
  private Hashtable achievementImageCache;
  private Bitmap placeholderBitmap;

  public ProfileImageLoader(PromotionListActivity paramPromotionListActivity, Context paramContext)
  {
    this.activity = paramPromotionListActivity;
    this.context = paramContext;
    this.playerImageCache = new Hashtable();
    this.achievementImageCache = new Hashtable();
    try
    {
      // If decoding throws, the error is logged and the placeholder stays null. Null URLs and
      // pending player images then yield null.
      this.placeholderBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.silhouette_small);
    }
    catch (Exception localException)
    {
      Logger2.logError(this, localException);
    }
  }

  // Returns the cached image, or queues a download; player images fall back to the placeholder meanwhile
  public final Bitmap getImage(String paramUrl, String paramImageType)
  {
    Bitmap localBitmap = null;
    if (paramUrl == null)
    {
      localBitmap = this.placeholderBitmap;
    }
    else
    {
      Hashtable localHashtable;
      // The type string selects the cache. Any type other than the two below gets no cache, no
      // request and a null result.
      if (paramImageType.equals("PlayerImage"))
        localHashtable = this.playerImageCache;
      else if (paramImageType.equals("AchievmentImage"))
        localHashtable = this.achievementImageCache;
      else
        localHashtable = null;
      if (localHashtable != null)
      {
        localBitmap = (Bitmap)localHashtable.get(paramUrl);
        if (localBitmap == null)
        {
          // Local URLs are saved to the database and others are not. BitmapParser turns the
          // response into the bitmap, and this object receives the finished request in
          // handleEvent.
          HttpBundle localHttpBundle = new HttpBundle(paramUrl, this, HttpRequestManager.isLocalUrl(paramUrl) ? SaveMode.SAVE_TO_DB : SaveMode.DONT_SAVE, BitmapParser.class);
          localHttpBundle.put(paramImageType, paramUrl);
          AppManager.getInstance2().getThreadManager().enqueue(localHttpBundle);
          // A player URL gets the placeholder stored under it, so later calls hit the cache and do
          // not queue another request. An achievement URL stores nothing, so until its download
          // succeeds, each call queues another request and returns null.
          if (paramImageType.equals("PlayerImage"))
          {
            localBitmap = this.placeholderBitmap;
            localHashtable.put(paramUrl, localBitmap);
          }
        }
      }
    }
    return localBitmap;
  }

  @Override
  public final void handleEvent(Event paramEvent)
  {
    // Only events of macro type 16 are handled, as HttpEvents. Every other type and every state
    // other than SUCCEEDED is ignored.
    switch (paramEvent.getMacroType2())
    {
    case 16:
    {
      HttpEvent localHttpEvent = (HttpEvent)paramEvent;
      HttpBundle localHttpBundle = (HttpBundle)localHttpEvent.currentBundle;
      switch (localHttpEvent.getState())
      {
      case SUCCEEDED:
        // Cache the downloaded image and refresh the visible list
        if (this.playerImageCache.containsKey(localHttpBundle.getFilePath2()))
          this.playerImageCache.put(localHttpBundle.getFilePath2(), (Bitmap)localHttpBundle.out.data);
        else
          this.achievementImageCache.put(localHttpBundle.getFilePath2(), (Bitmap)localHttpBundle.out.data);
        // Only the adapter of the visible tab is refreshed: tab 0 the promotion adapter, tab 1 the
        // buddy adapter. A null adapter is skipped.
        if ((PromotionListActivity.getCurrentTab(this.activity) == 0) && (PromotionListActivity.getPromotionAdapter(this.activity) != null))
        {
          PromotionListActivity.getPromotionAdapter(this.activity).notifyDataSetChanged();
          return;
        }
        if ((PromotionListActivity.getCurrentTab(this.activity) == 1) && (PromotionListActivity.getBuddyAdapter(this.activity) != null))
          PromotionListActivity.getBuddyAdapter(this.activity).notifyDataSetChanged();
        return;
      default:
        return;
      }
    }
    default:
      break;
    }
  }
}
