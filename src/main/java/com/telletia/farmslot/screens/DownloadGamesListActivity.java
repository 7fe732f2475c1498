/*
 * Shows a list of downloadable game offers. handleCreate fills gameList from the string table's
 * download games, skipping pending ones, and binds it to a DownloadGamesAdapter whose empty view
 * shows a loading text. Screen sizes read from the asset loader set text sizes and margins here
 * and in the static helpers. Those helpers take the activity as an argument, so list-row code can
 * style buttons, size icons, set descriptions and read its private fields. Icons are cached by URL
 * in the adapter's bitmap map, and onDestroy recycles every cached bitmap except the shared
 * placeholder.
 */
package com.telletia.farmslot.screens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.protocol.dataobjects.DownloadGameData;
import com.telletia.infra.ui.components.backbutton.BackButton;

import alnovio.AssetBitmapLoader;
import alnovio.BitmapParser;
import alnovio.DownloadGamesAdapter;
import alnovio.GameSettingsStore;
import alnovio.HttpBundle;
import alnovio.SaveMode;
import alnovio.StateBitmapDrawable;
import alnovio.StateType;

import java.util.Enumeration;
import java.util.Vector;

public class DownloadGamesListActivity extends ApplicationActivity
{
    private TextView loadingView, titleView;

    private Vector gameList;
    private Context context;
    private int screenWidth;
    private int screenHeight;

    public DownloadGamesAdapter adapter;

    @Override
    public final boolean shouldRetainState() {
        return true;
    }

    @Override
    public final void handleCreate(Bundle savedInstanceState) {
        super.handleCreate(savedInstanceState);
        context = this;
        gameList = new Vector();

        ImageView bg = (ImageView) findViewById(R.id.MainBg);
        bg.setImageBitmap(AppManager.getInstance2().getLogoBitmap());

        BackButton backButton = (BackButton) findViewById(R.id.BackBtnTop);
        backButton.register();

        GameSettingsStore stringTable = AppManager.getInstance2().getStringTable();
        titleView = (TextView) findViewById(R.id.Title);
        titleView.setText(stringTable.getTranslation("OFFERS"));

        loadingView = (TextView) findViewById(android.R.id.empty);
        loadingView.setText(stringTable.getTranslation("LOADING_LIST"));

        adapter = new DownloadGamesAdapter(this, this);
        ListView list = (ListView) findViewById(android.R.id.list);
        list.setAdapter(adapter);
        list.setEmptyView(loadingView);

        updateGameList(stringTable.getDownloadGames());

        final AssetBitmapLoader assetLoader = AppManager.getInstance2().getScreenHelper();
        screenWidth = assetLoader.scaleX;
        screenHeight = assetLoader.scaleY;

        // The loading text is 5% of the scaled height and is passed without a unit, so Android
        // reads it as sp. The title uses raw pixels at 7% of the width: a width of 480 gives 33 px
        // (33.6 truncated).
        loadingView.setTextSize((int) (screenHeight *0.05));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenWidth *0.07f));
        titleView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.BackBtnTop);
        // The height-based value becomes the left and right margins and the width-based value
        // becomes the top and bottom ones. For 480x800 that is 40 px on the sides and 33 px above
        // and below.
        int margin1 = (int)(screenHeight *0.05);
        int margin2 = (int) (screenWidth *0.07);
        layoutParams.setMargins(margin1, margin2, margin1, margin2);
        findViewById(android.R.id.list).setLayoutParams(layoutParams);
    }

    @Override
    protected final void setupContent() {
        setContentView(R.layout.more_games_layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // gameList and adapter are both assigned only in handleCreate, so a null list means there
        // is no adapter cache to walk.
        if(gameList == null) {
            return;
        }
        Enumeration bitmaps = adapter.getBitmaps().elements();
        while (bitmaps.hasMoreElements()) {
            Bitmap bitmap = (Bitmap) bitmaps.nextElement();
            // The placeholder can be stored under many URLs at once and is skipped here, so it is
            // not recycled while shared.
            if (bitmap != adapter.placeholder) {
                bitmap.recycle();
            }
        }
    }

    /**
     * A null or empty array clears the list. A non-empty array is appended to the current entries
     * without clearing them first, and pending entries are dropped.
     */
    private void updateGameList(DownloadGameData[] games) {
        if(games == null || games.length == 0) {
            gameList.clear();
        }
        else {
            for(DownloadGameData gameData : games) {
                if(!gameData.pending) {
                	gameList.add(gameData); 
                }
            }
        }
        // Runs on both branches so the ListView either shows rows or falls back to the loading
        // empty view.
        adapter.notifyDataSetChanged();
    }
    
	public static void styleButton(DownloadGamesListActivity listActivity, Button b) {
		StateBitmapDrawable buttonBackground=new StateBitmapDrawable(StateType.PRESSED,23,22,true);
		// The button height is 10% of screen width, and the width comes from scaling the drawable
		// to that height. For a width of 480: height 48, top margin 14 (14.4 truncated), text 19.2
		// px.
		int buttonHeight=(int)(listActivity.screenWidth*0.1);
		int buttonWidth=(int)(buttonBackground.scaleToSize(true, buttonHeight));
		RelativeLayout.LayoutParams buttonParams=new RelativeLayout.LayoutParams(buttonWidth,buttonHeight);
		buttonParams.setMargins(0,(int)(buttonHeight*0.3f),0, 0);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		b.setLayoutParams(buttonParams);
		b.setPadding(0, 0, 0, 0);
		b.setBackgroundDrawable(buttonBackground);
		b.setTypeface(Typeface.SANS_SERIF);
		b.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(buttonHeight*0.4));
		b.setTextColor(Color.WHITE);
	}

	public static void loadGameIcon(DownloadGamesListActivity listActivity, View listItemView, DownloadGamesAdapter adapter, DownloadGameData gameData) {
        // The icon is a square 10% of screen height wide, with a right margin of a fifth of that.
        // A height of 800 gives an 80x80 icon and a 16 px gap.
        int leftPaddingWithRatio = (int) (listActivity.screenHeight * 0.1f);
        ImageView gameIcon = (ImageView) listItemView.findViewById(R.id.GameIcon);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(leftPaddingWithRatio, leftPaddingWithRatio);
        layoutParams.setMargins(0, 0, (int) (leftPaddingWithRatio * 0.2f), 0);
        gameIcon.setLayoutParams(layoutParams);

        // There are three cases: a real cached bitmap is shown directly; an unknown URL gets a
        // placeholder and a download; a known URL still on the placeholder just shows the
        // placeholder.
        Bitmap gameIconBitmap = (Bitmap) adapter.getBitmaps().get(gameData.iconUrl);
        if (gameIconBitmap == null || gameIconBitmap == adapter.placeholder) {
            // An existing key means this URL was already requested, so it is not enqueued again
            // when the row is rebound.
            if (!adapter.getBitmaps().containsKey(gameData.iconUrl)) {
                // The placeholder is stored before enqueueing so that other rows with the same URL
                // take the no-request branch.
                adapter.getBitmaps().put(gameData.iconUrl, adapter.placeholder);
                gameIcon.setImageBitmap(adapter.placeholder);
                HttpBundle bundle = new HttpBundle(gameData.iconUrl, adapter, SaveMode.DONT_SAVE, BitmapParser.class);
                AppManager.getInstance2().getThreadManager().enqueue(bundle);
            }
            else {
                gameIcon.setImageBitmap(adapter.placeholder);
            }
        }
        else {
            gameIcon.setImageBitmap(gameIconBitmap);
        }
    }
    
    public static void setGameDescription(DownloadGamesListActivity listActivity, View listItemView, DownloadGameData gameData) {
        // The description text size is 5% of screen width in pixels, e.g. 24 px for a width of
        // 480.
        final int descriptionsWidth = (int) (listActivity.screenWidth * 0.05);
        TextView gameDescriptions = (TextView) listItemView.findViewById(R.id.GameDescriptions);
        gameDescriptions.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionsWidth);
        gameDescriptions.setTextColor(Color.WHITE);
        gameDescriptions.setText(gameData.description);
    }

	/**
	 * Returns the activity field inherited from the base class, not listActivity itself.
	 */
	public static AppGenActivity getBaseActivity(DownloadGamesListActivity listActivity) {
		return listActivity.activity;
	}
	
	public static Vector getGameList(DownloadGamesListActivity listActivity) {
		return listActivity.gameList;
	}
	
	public static int getScreenWidth(DownloadGamesListActivity listActivity) {
		return listActivity.screenWidth;
	}
	
	public static int getScreenHeight(DownloadGamesListActivity listActivity) {
		return listActivity.screenHeight;
	}
	
	public static Context getContext(DownloadGamesListActivity listActivity) {
		return listActivity.context;
	}
	
}
