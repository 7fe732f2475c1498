/*
 * Slot game screen that builds download requests for the theme's images and sounds and for every
 * icon frame, then serves the cached results as bitmaps and sound files by name or by position in
 * the two name arrays. The sound requests hold files found at fixed positions in soundFiles, so
 * that array's order is part of the contract. The spinStarted flag, set by logSpin, controls
 * whether back navigation returns through another screen and whether releaseResources leaves the
 * table. The controller comes from the game view in handleCreate, and the back, key, error and
 * loading handlers all dereference it, so they need handleCreate to have run.
 */
package com.telletia.farmslot.screens;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;

import com.telletia.farmslot.application.AppManager;
import com.telletia.infra.activities.game.GameGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.DataObject;

import alnovio.SlotGameTable;
import alnovio.SlotIconData;
import alnovio.IconFrame;
import alnovio.ProtocolMessageType;
import alnovio.ProcessListener;
import alnovio.ResponseHolder;
import alnovio.HttpBundle;
import alnovio.SaveMode;
import alnovio.FileParser;
import alnovio.BitmapParser;
import alnovio.SoundType;
import alnovio.SoundManager;
import alnovio.SoundRequest;

import java.io.File;
import java.util.ArrayList;

public class GameActivity extends GameGenActivity
{
    /**
     * These are assigned only inside getSecondaryItems and stay null until it runs; each one wraps
     * the soundFiles entry at the same position, from coins.ogg at 0 through wild_animation.ogg at
     * 13.
     */
    public static SoundRequest  soundCoins, soundCoinsWin, soundCoinsWinShort, soundBonusAnimation, soundBonusMiniGame, soundFreeSpins,
                                soundLines, soundPopupCongrats, soundReelStop, soundScatterAnimation, soundIconAnimation,
                                soundSpinMusic, soundFreeSpinMusic, soundWildAnimation;
    
    
    /**
     * Each name is appended to the theme base URL to download the image and is also its cache
     * identity. getBitmap(int) and recycleBitmap(int) look images up by position, so inserting or
     * reordering entries changes which image an index returns.
     */
    public  static final String []   imageFiles = new String[]
   {
            "game_bg.jpg",
            "payout.jpg",
            "blur_1.jpg",
            "blur_2.jpg",
            "blur_3.jpg",
            "blur_4.jpg",
            "blur_5.jpg",
            "bottom_bar.png",
            "top_bar.png",
            "mini_game_select_text.png",
            "youwin1.png",
            "youwin2.png",
            "btn_coins_disabled.png",
            "btn_coins_normal.png",
            "btn_coins_pressed.png",
            "btn_lines_disabled.png",
            "btn_lines_normal.png",
            "btn_lines_pressed.png",
            "btn_betmax_disabled.png",
            "btn_betmax_normal.png",
            "btn_betmax_pressed.png",
            "btn_spin_disabled.png",
            "btn_spin_normal.png",
            "btn_spin_pressed.png",
            "btn_free_spin_disabled.png",
            "btn_free_spin_normal.png",
            "btn_free_spin_pressed.png",
            "btn_payouts_normal.png",
            "btn_payouts_pressed.png",
            "btn_settings_normal.png",
            "btn_settings_pressed.png",
            "exit_btn_default.png",
            "exit_btn_pressed.png",
            "game_btn_back_normal.png",
            "game_btn_back_pressed.png",
            "btn_buy_gold_normal.png",
            "btn_buy_gold_pressed.png",
            "mini_game_bg.jpg",
            "minigame_bubble.png",
            "text_area.png",
            "free_spin_box.png",
            "side_graphic_left.png",
            "side_graphic_right.png",
            "btn_maxlines_disabled.png",
            "btn_maxlines_normal.png",
            "btn_maxlines_pressed.png",
            "lines_box_left.png",
            "lines_box_right.png"
   };
    
    
    /**
     * Entries 0 to 13 back the effect fields in declaration order, and entry 14 is the background
     * music used by getPrimaryItems. Inserting a file anywhere before the end shifts those
     * mappings.
     */
    public static final String []   soundFiles = new String []
    {
        "coins.ogg",
        "coins_win.ogg",
        "coins_win_short.ogg",
        "bonus_animation.ogg",
        "bonus_mini_game.ogg",
        "free_spins.ogg",
        "lines.ogg",
        "popup_congrats.ogg",
        "reel_stop.ogg",
        "scatter_animation.ogg",
        "icon_animation.ogg",
        "spin_music.ogg",
        "free_spin_music.ogg",
        "wild_animation.ogg",
        "game_music.ogg"
    };
    
    
    /**
     * Same object as the game view, cast to SlotGameTable; null until handleCreate.
     */
    public SlotGameTable controller;
    /**
     * Holds SlotIconData items taken from the application store; null when nothing was stored
     * under the key.
     */
    private ArrayList        resourceBundles;
    /**
     * False after handleCreate, and true once logSpin has been called.
     */
    private boolean          spinStarted;
    
    
    @Override
    public final HttpBundle []  getInitialViews(Bundle state)
    {
        // When nothing is stored under this key the method returns null and builds no requests.
        resourceBundles = (ArrayList)AppManager.takeStored("Slot Resources Bundles");
        if(resourceBundles != null)
        {
            ArrayList   requests = new ArrayList();
            // One base URL serves images, sounds and icon file paths alike.
            String      baseUrl = ((SlotGameTable)gameView).getTableData2().themeUrl;

            // Requests are ordered as all 48 images, then all 15 sounds, then icon frames. For
            // example, two icons with one frame of three URLs each give 48 + 15 + 6 = 69 requests.
            for(int i=0; i<imageFiles.length; ++i)
            {
                HttpBundle  hb = new HttpBundle(baseUrl + imageFiles[i], null, SaveMode.SAVE_TO_DB, BitmapParser.class);
                hb.createNewInstance = false;
                hb.setIdentity(imageFiles[i]);

                requests.add(hb);
            }

            for(int i=0; i<soundFiles.length; ++i)
            {
                HttpBundle  hb = new HttpBundle(baseUrl + soundFiles[i], null, SaveMode.SAVE_TO_DB, FileParser.class);
                hb.setIdentity(soundFiles[i]);
                requests.add(hb);
            }

            SlotIconData [] icons = new SlotIconData[resourceBundles.size()];
            // Every stored element must be a SlotIconData, or toArray throws ArrayStoreException.
            resourceBundles.toArray(icons);

            // one bitmap request per frame of every icon, cached as "<name>_<frame>"
            for(int i=0; i<icons.length; ++i)
            {
                for(int j=0; j<icons[i].icons.size(); ++j)
                {
                    IconFrame   frame = (IconFrame)icons[i].icons.get(j);

                    for(int k=0; k<frame.urls.length; ++k)
                    {
                        // Unlike the theme files, the frame URL is used as given and is not
                        // prefixed with the base URL; only the local file path gets the prefix.
                        HttpBundle  hb = new HttpBundle(null, null, null, null);
                        hb.url = frame.urls[k];
                        hb.owner = null;
                        hb.saveMode = SaveMode.SAVE_TO_DB;
                        hb.parserClass = BitmapParser.class;
                        // k counts the URLs within one frame. Two frames with the same name
                        // therefore produce identical file paths and identities.
                        hb.setFilePath(baseUrl + frame.name + "_" + k);
                        hb.createNewInstance = false;
                        hb.setIdentity(frame.name + "_" + k);

                        requests.add(hb);
                    }
                }
            }

            HttpBundle []   ret = new HttpBundle[requests.size()];
            requests.toArray(ret);

            return ret;
        }

        return null;
    }

    @Override
    public final String getTitleText()
    {
        // For example, a tableId of 7 gives "SlotWorld7".
        return "SlotWorld" + tableId;
    }

    
    /**
     * Returns null when the image is not cached or its parsed data is null. An index outside
     * imageFiles throws ArrayIndexOutOfBoundsException.
     */
    public final Bitmap getBitmap(int index)
    {
        HttpBundle  hb = findCachedItem(imageFiles[index]);
        return (hb == null || hb.out.data == null) ? null : (Bitmap)hb.out.data;
    }
    
    
    /**
     * Works for both theme image names and icon frame identities such as a frame name followed by
     * "_0".
     */
    public final Bitmap getBitmap(String imageName)
    {
        HttpBundle  hb = findCachedItem(imageName);
        return (hb == null || hb.out.data == null) ? null : (Bitmap)hb.out.data;
    }
    
    
    /**
     * After recycle the Bitmap can no longer be drawn, so any view still holding the same object
     * must stop using it. Nothing happens when the loader has no result for the name.
     */
    public final void recycleBitmap(int index)
    {
        String  key = imageFiles[index];
        Bitmap  bmp = (Bitmap)loader.takeResult(key);
        
        if(bmp != null)
            bmp.recycle();
    }
    
    
    /**
     * Returns null for a missing or unparsed sound, and that null is passed straight into a
     * SoundRequest by the callers below.
     */
    private File    getSoundFile(int index)
    {
        HttpBundle  hb = findCachedItem(soundFiles[index]);
        return (hb == null || hb.out.data == null) ? null : (File)hb.out.data;
    }
    
    
    /**
     * Returned as Object, and null when no bundles were stored.
     */
    public final Object getResourceBundles()
    {
        return resourceBundles;
    }

    
    @Override
    public final void    handleCreate(Bundle state)
    {
        // The superclass must set up the game view before it is read here.
        super.handleCreate(state);
        spinStarted = false;
        controller = (SlotGameTable)getGameView();
    }
    
    
    @Override
    public void onBackPressed()
    {
        // A successful collect consumes the back press entirely. After that, preview mode swallows
        // the press, and a visible mini game is restarted instead of leaving the screen.
        if(!controller.collectIfReady())
        {
            boolean handled = controller.previewMode;

            if(!handled)
            {
                if(controller.miniGame.isVisible())
                {
                    controller.miniGame.restart();
                    handled = true;
                }
            }

            if(!handled)
            {
                // The listener is removed before the branch below, so it is removed even when the
                // screen simply finishes.
                AppManager.getInstance2().getDialogManager().removeProtocolListener((ProcessListener)this);

                // after a spin, leave through the lobby instead of just finishing
                if(spinStarted)
                {
                    // Missing table data is treated the same as mode 1.
                    if(controller.getTableData2() == null || controller.getTableData2().mode == 1)
                    {
                        ResponseHolder  holder = new ResponseHolder(this, this);
                        holder.pending = true;

                        AppGenManager.getInstance().startScreen(holder, false);
                    }
                    else
                    {
                        Intent  intent = new Intent(this, SlotSelectionActivity.class);
                        // CLEAR_TOP removes any activities above an existing SlotSelectionActivity
                        // instance instead of stacking a new one on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("Account", true);
                        ResponseHolder  holder = new ResponseHolder(this, this);
                        holder.pending = true;

                        AppManager.getInstance2().launchScreen(intent, holder);
                    }
                }
                else
                    super.onBackPressed();
            }        
        }        
    }
    
    
    @Override
    public final void   releaseResources()
    {
        // The table is left only if a spin was logged; a screen closed without spinning skips that
        // call.
        super.releaseResources();
        
        if(spinStarted)
        {
            AppManager.getInstance2().getDialogManager().leaveCurrentTable();
        }
    }
    
    
    @Override
    public final boolean handleResetSound(DataObject data)
    {
        // Only status 0 with type INTERNAL_MOVE_MAIN_MENU is handled here; every other status or
        // type falls through to the superclass.
        if(data.getHeader().getStatus() == 0)
        {
            ProtocolMessageType  type = (ProtocolMessageType)data.getHeader().type;

            switch (type)
        	{
        	  case INTERNAL_MOVE_MAIN_MENU :
        		  ResponseHolder  holder = new ResponseHolder(activity, activity);
        		  holder.data = data;
                  // The original protocol data is forwarded to the started screen through the
                  // holder.
                  AppManager.getInstance2().startScreen(holder, true);

                  return true;
        	}
        }
            
        return super.handleResetSound(data);
    }
    
    
    @Override
    public boolean  onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        
        // The back key is only logged here and still reaches the superclass, which leads to
        // onBackPressed.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            AppManager.getInstance2().logStat(this, "Back", "Source=DEVICE_BACK_KEY");
        }
        
        else if(keyCode == KeyEvent.KEYCODE_MENU)
        {
            // The menu key is consumed and never reaches the superclass.
            handled = true;
            controller.showResultDialog();            
        }
        
        if(!handled)
            handled = super.onKeyDown(keyCode, event);
        
        return handled;
    }
    
    
    @Override
    public final void   onProcessError(String msg, int duration)
    {
        // The controller is reset and its queue marked not ready before the superclass reports the
        // error.
        controller.reset2();
        controller.setQueueReady(false);
        super.onProcessError(msg, duration);
    }
    
    
    public final void   logSpin(int lines, int coins, String source)
    {
        // From here on, back navigation goes through another screen and releaseResources leaves
        // the table.
        spinStarted = true;
        
        AppManager.getInstance2().logStat(this, "SPIN_EVENT",
                                                "SlotID=" + tableId,
                                                "Coins=" + coins,
                                                "Lines=" + lines,
                                                "Source=" + source);
    }
    
    
    public final boolean    hasOpenDialog()
    {
        return activityHelper.dialog != null && activityHelper.dialog.isShowing();
    }
    
    
    /**
     * True only when more than one popup is queued.
     */
    public final boolean    hasMultipleLists()
    {
        return activityHelper.popUpQueue.size() > 1;
    }
    
    
    @Override
    public final void   showLoadingOrHelp()
    {
        // Clearing readyToSpin means a second call does not pause the controller again.
        if(controller.hasTable() && controller.readyToSpin)
        {
            controller.readyToSpin = false;
            controller.pause();
        }
        super.showLoadingOrHelp();
    }
    
    
    public final void   openPaymentMethods()
    {
        Intent  intent = new Intent(this, PaymentMethodsActivity.class);
        intent.putExtra("Currency", 5);

        ResponseHolder  holder = new ResponseHolder(this, this);
        AppManager.getInstance2().launchScreen(intent, holder);
    }

    
    @Override
    public final SoundRequest []	getPrimaryItems()
    {
        // Uses soundFiles[14], the background music, and calls play on it before returning.
        SoundRequest	sr1 = new SoundRequest(getSoundFile(14), SoundType.BACKGROUND_MUSIC);
        SoundManager.instance.play(sr1);
        
        return new SoundRequest[]   {sr1};
    }

    
    @Override
    public final SoundRequest [] getSecondaryItems()
    {
        // Building the array also assigns every static sound field as a side effect, replacing any
        // requests from an earlier call.
        SoundRequest [] requests = new SoundRequest[]
        {
            soundCoins = new SoundRequest(getSoundFile(0), SoundType.SOUND_EFFECT),
            soundCoinsWin = new SoundRequest(getSoundFile(1), SoundType.SOUND_EFFECT),
            soundCoinsWinShort = new SoundRequest(getSoundFile(2), SoundType.SOUND_EFFECT),
            soundBonusAnimation = new SoundRequest(getSoundFile(3), SoundType.SOUND_EFFECT),
            soundBonusMiniGame = new SoundRequest(getSoundFile(4), SoundType.SOUND_EFFECT),
            soundFreeSpins = new SoundRequest(getSoundFile(5), SoundType.SOUND_EFFECT),
            soundLines = new SoundRequest(getSoundFile(6), SoundType.SOUND_EFFECT),
            soundPopupCongrats = new SoundRequest(getSoundFile(7), SoundType.SOUND_EFFECT),
            soundReelStop = new SoundRequest(getSoundFile(8), SoundType.SOUND_EFFECT),
            soundScatterAnimation = new SoundRequest(getSoundFile(9), SoundType.SOUND_EFFECT),
            soundIconAnimation = new SoundRequest(getSoundFile(10), SoundType.SOUND_EFFECT),
            soundSpinMusic = new SoundRequest(getSoundFile(11), SoundType.SOUND_EFFECT),
            soundFreeSpinMusic = new SoundRequest(getSoundFile(12), SoundType.SOUND_EFFECT),
            soundWildAnimation = new SoundRequest(getSoundFile(13), SoundType.SOUND_EFFECT)
        };
        
        // play is called once on each of the 14 effect requests.
        for(int i=0; i<requests.length; ++i)
            SoundManager.instance.play(requests[i]);
        
        return requests;
    }
}
