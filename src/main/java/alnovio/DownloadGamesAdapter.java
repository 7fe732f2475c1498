/*
 * Feeds the download-games list and caches icons. Each row is inflated, padded relative to the
 * screen, given an icon, a description and a translated download button, and wired to one click
 * listener for both the row and the button. As an event handler it stores bitmaps from finished
 * HTTP events by file path and asks the list to redraw. The game list is read through the activity
 * on every call, so the adapter keeps no copy of it.
 */
package alnovio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.DownloadGamesListActivity;
import com.telletia.infra.protocol.dataobjects.DownloadGameData;

import java.util.Hashtable;

/**
 * Adapter to handle input data to list.
 */
public final class DownloadGamesAdapter extends BaseAdapter implements EventHandler {

	DownloadGamesListActivity activity;
    /**
     * Maps a response file path to its decoded Bitmap. Entries are added or removed in handleEvent
     * and exposed through getBitmaps.
     */
    private Hashtable bitmaps = new Hashtable();

    /**
	 * Local child inflater for the main adapter.
	 */
	private LayoutInflater inflater;

	/**
	 * Placeholder.
	 */
	public Bitmap placeholder;

	/**
	 * Constructor for this object.
	 */
	public DownloadGamesAdapter(DownloadGamesListActivity activity, Context callerContext) {
		this.activity = activity;
		this.placeholder = BitmapFactory.decodeResource(this.activity.getResources(),
															R.drawable.download_game_icon);
		this.inflater = LayoutInflater.from(callerContext);
	}

    @Override
    public final int getCount() {
    	return DownloadGamesListActivity.getGameList(this.activity).size();
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final View itemView;
        // A null list, or a position past its end, yields an empty plain View, so the list is
        // never indexed out of range.
        if (DownloadGamesListActivity.getGameList(this.activity) == null 
        		|| position >= DownloadGamesListActivity.getGameList(this.activity).size()) {
            itemView = new View(DownloadGamesListActivity.getContext(this.activity));
        } else {
            final DownloadGameData game = 
            	(DownloadGameData) DownloadGamesListActivity.getGameList(this.activity).get(position);
            itemView = this.inflater.inflate(R.layout.more_game_row, null);
            // Left and right padding are 5% of screen height, and top and bottom are 2% of screen
            // width. On an 800-high, 480-wide screen that gives 40 px sides and 9 px top and
            // bottom, since 9.6 is truncated by the int cast.
            itemView.findViewById(R.id.ItemRow).setPadding((int) (DownloadGamesListActivity.getScreenHeight(this.activity) * 0.05),
            							(int) (DownloadGamesListActivity.getScreenWidth(this.activity) * 0.02),
            							(int) (DownloadGamesListActivity.getScreenHeight(this.activity) * 0.05),
            							(int) (DownloadGamesListActivity.getScreenWidth(this.activity) * 0.02));
            DownloadGamesListActivity.loadGameIcon(this.activity, itemView, this.activity.adapter, game);
            DownloadGamesListActivity.setGameDescription(this.activity, itemView, game);
            final Button button = (Button) itemView.findViewById(R.id.DownloadBtn);
            DownloadGamesListActivity.styleButton(this.activity, button);
    		button.setText(
    				AppManager.getInstance2().getStringTable().getTranslation("DOWNLOAD").toUpperCase());
            // Sharing one listener makes a tap anywhere on the row act like the download button.
            final DownloadGameClickListener listener = new DownloadGameClickListener(this, game);
            itemView.setOnClickListener(listener);
            button.setOnClickListener(listener);
        }
        return itemView;
    }

	/** {@inheritDoc} */
	@Override
	public final void handleEvent(Event event) {
		// Only macro type 16 is handled, and it is cast to an HTTP event. Other types are ignored.
		switch (event.getMacroType2()) {
			case 16:
				final HttpEvent httpEvent = (HttpEvent)event;
				final HttpBundle response = (HttpBundle)httpEvent.currentBundle;
				switch (httpEvent.getState()) {
					case SUCCEEDED:
		                // A success with data caches the bitmap under its file path. A success
		                // without data removes any earlier entry for that path. Failures change
		                // nothing.
		                if (response.out.data != null) {
		                	this.bitmaps.put(response.getFilePath2(), (Bitmap)response.out.data);
		                } else {
		                	this.bitmaps.remove(response.getFilePath2());
		                }
		                this.activity.adapter.notifyDataSetChanged();
						break;
					case FAILURE:
						break;
				}
				break;
		}
	}

	public final Hashtable getBitmaps() {
		return this.bitmaps;
	}
}
