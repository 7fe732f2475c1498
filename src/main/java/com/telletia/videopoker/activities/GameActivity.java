/*
 * Video poker screen built on GameGenActivity: handleCreate casts the game view to VideoPokerGame
 * and loads a background bitmap, and that game object then drives Back-key handling, the
 * leave-table wording and the saving and restoring of state. When a successful LEAVE_TABLE reply
 * arrives while leaveTablePending is set, the flag is cleared and the category selection screen
 * opens. getSecondaryItems builds the sound effects, keeps five of them in static fields, and
 * plays each one in list order. releaseResources recycles the background bitmap before handing
 * over to the superclass.
 */
package com.telletia.videopoker.activities;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.telletia.farmcasino.R;
import com.telletia.infra.activities.game.GameGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.ui.components.PopUpGenData;

import alnovio.BaseDialog;
import alnovio.BooleanTask;
import alnovio.GameSessionBase;
import alnovio.ProtocolMessageType;
import alnovio.SoundManager;
import alnovio.SoundRequest;
import alnovio.SoundType;
import alnovio.VideoDialog;
import alnovio.VideoPokerGame;
import alnovio.VideoPokerProtocol;

public class GameActivity extends GameGenActivity {
    /**
     * These are set by getSecondaryItems, are null before it runs, and are replaced on each call.
     */
    public static SoundRequest soundActionButton;
    public static SoundRequest soundAddCredits;
    public static SoundRequest soundCardFlip;
    public static SoundRequest soundHoldCard;
    public static SoundRequest soundSmallWin;
    public static SoundRequest soundTempWin;
    public Bitmap backgroundBitmap;
    /**
     * acceptDataObject acts on a LEAVE_TABLE reply only while this is true and then resets it, so
     * a duplicate reply does nothing.
     */
    public boolean leaveTablePending;
    private VideoPokerGame gameLogic;
	
	
	/**
	 * Clears the stored intent extras and reports no valid game data.
	 */
	@Override
	public final boolean hasValidGameData() {
		AppGenManager.intentExtras = null;
		

		return false;
	}
	
    /**
     * Memory cleanup
     */
    @Override
    public final void releaseResources() {
        if (backgroundBitmap != null) {
            // Recycling frees the pixel memory at once; nulling the field prevents a second
            // recycle and any later drawing of the recycled bitmap.
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        
        System.gc();
        super.releaseResources();
    }

    @Override
    public void onBackPressed() {
        // if back is pressed while cards aren't fliped yet - hurry flip, otherwise leave the table
        if (gameLogic != null) {
            if (gameLogic.flipAnimation != null && gameLogic.flipAnimation.isRunning()) {
                gameLogic.speedUpFlip();
            } else {
                leaveTable(false);
            }
        }
    }

	@Override
	public final void showLeaveConfirm(boolean enabledBack, BooleanTask onYes, BooleanTask onNo, String optionalText) {
	    final GameSessionBase gameSession = AppGenManager.getInstance().getSettings();
	    
	    if (optionalText == null) { // no custom message
	        // This requires gameLogic to be set; a caller-supplied text skips both translations.
	        if (gameLogic.inputEnabled) {
	            optionalText = gameSession.getTranslation("VDO_LEAVE_TABLE_TEXT");
	        } else {
	            optionalText = gameSession.getTranslation("VDO_LEAVE_TABLE_WITH_WARNING");
	        }
	    }
	    super.showLeaveConfirm(enabledBack, onYes, onNo, optionalText);
	}
	
	@Override
	protected final boolean acceptDataObject(final DataObject data)
	{
		// Only replies with status 0 are examined, and every path returns false.
		if (data.getHeader().getStatus() == 0)
		{
			ProtocolMessageType type = (ProtocolMessageType) data.getHeader().type;

			switch (type)
			{
				case LEAVE_TABLE:
					if (this.leaveTablePending) {
						this.leaveTablePending = false;
						VideoPokerProtocol.getInstance().openCategorySelect(this);
					}

					return false;
					
				default:
					return false;
			}

		}
		return false;
	}

	@Override
	public final SoundRequest[] getPrimaryItems() {
		return null;
	}

	@Override
	public final SoundRequest[] getSecondaryItems() {
		// The array order fixes the play order; the congrats and win entries are created here but
		// are not kept in a static field.
		SoundRequest[] new_items =
			{
				soundActionButton = new SoundRequest(R.raw.action_button, SoundType.SOUND_EFFECT),
				soundAddCredits = new SoundRequest(R.raw.add_credits, SoundType.SOUND_EFFECT),
				soundCardFlip = new SoundRequest(R.raw.card_flip, SoundType.SOUND_EFFECT),
				new SoundRequest(R.raw.congrats_popup, SoundType.SOUND_EFFECT),
				soundHoldCard = new SoundRequest(R.raw.holdcard, SoundType.SOUND_EFFECT),
				soundSmallWin = new SoundRequest(R.raw.small_win, SoundType.SOUND_EFFECT),
				new SoundRequest(R.raw.win, SoundType.SOUND_EFFECT),
				soundTempWin = new SoundRequest(R.raw.temp_win, SoundType.SOUND_EFFECT)
			};
		for (SoundRequest soundRequest : new_items)
		{
			// Each sound is played as soon as the list is built, not only prepared.
			SoundManager.instance.play(soundRequest);
		}
		return new_items;
	}

	/**
	 * Initialize game logic from specified game view.
	 */
	@Override
	public final void handleCreate(final Bundle savedInstanceState) {
        super.handleCreate(savedInstanceState);
        gameLogic = (VideoPokerGame) getGameView();
        backgroundBitmap = AppGenManager.getInstance().getScreenHelper().getBitmap(134, false);
		// A non-null bundle means the activity is being recreated, so the game state is restored
		// from it right after the game view is obtained.
		if (savedInstanceState != null) {
			Object[] params =
				{
					"SIS is no null"
				};
            gameLogic.restoreState(savedInstanceState);
		} else {
			Object[] params =
				{
					"SIS is null"
				};
        }
	}

	/**
	 * Gets default popup class.
	 * 
	 * @param data
	 *            dialog details.
	 * @return the created popup.
	 */
	@Override
	public final BaseDialog createPopUp(final PopUpGenData data) {
	    return new VideoDialog(this, data);
	}

    @Override
    public void onPause() {
        super.onPause();

        // A pause caused by finishing leaves the protocol flag in the local database untouched.
        if (!isFinishing()) {
            AppGenManager.getInstance().getLocalDb().setProtocolActive(false, this);
        }
    }
	
    /**
     * Keep some state variables for restoration on next create.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (gameLogic != null) {
            // This is skipped when the game view was never set, so such a save stores only the
            // superclass state.
            gameLogic.cardPanel.saveState(outState);
        }
    }

    /**
     * Restores the game state.
     */
    @Override
    public final void handleRestore(Bundle savedInstanceState) {
        super.handleRestore(savedInstanceState);

        // The null check covers a call made before handleCreate has set gameLogic.
        if (gameLogic != null) {
            gameLogic.restoreState(savedInstanceState);
        }
    }
    

    /**
     *
     * Shows the first-time message, only on the first run of the game.
     *
     * */
	public final void getOrdinalMap()
	{
		final GameSessionBase gameSession = AppGenManager.getInstance().getSettings();
		
		// A null value marks the first run; storing any value afterwards stops the toast from
		// showing on later runs.
		if (gameSession.getString2("VP_FIRST_TIME") == null){
			String aFirstTime = gameSession.getTranslation("VDO_FIRST_TIME_MESSAGE");
			showToast(aFirstTime);
			gameSession.putString("VP_FIRST_TIME", "VP_FIRST_TIME");
		}

	}
}
