/*
 * Lays out the table buttons and the payout table over the game screen. The constructor builds
 * back and settings buttons for every screen, and a zoom button only when the device screen size
 * is LARGE or bigger. getUnscaledHeight attaches them as children. updateContent sizes the panel,
 * anchors each button from the game screen's card-area metrics, names the buttons and registers
 * this panel as their click listener. handleEvent routes clicks by those names, and the remaining
 * methods forward to the payout table.
 */
package alnovio;

import android.graphics.Bitmap;

import com.telletia.infra.application.AppGenManager;

/**
 * Houses table overlays/view cards including pay table
 *
 */
public final class GameButtonsPanel extends ChildContainer implements EventHandler
{
   /**
    * Payout table
    */
   private PayoutsTable payoutPanel;
   /**
    * Multiplier of the settings button height for placing the zoom button
    */
   private float zoomScale;
   /**
    * Zoom button, only on large screens
    */
   private ButtonGroupWidget zoomButton;
   /**
    * Button that calls the activity's back handling
    */
   private ButtonGroupWidget backButton;
   /**
    * Reference to in-game settings menu
    */
   private ButtonGroupWidget settingsButton;
   /**
    * Reference to main game screen
    */
   private VideoPokerGame tableScreen;
   
   /**
    * Create new instance of overlay panel
    * @param context is the main game screen
    */
   public GameButtonsPanel(final GameBase context)
   {
      super(context);
      tableScreen = (VideoPokerGame)context;
      payoutPanel = new PayoutsTable(context);
      backButton = new ButtonGroupWidget(context);
      backButton.setButtonResources(
       117, 116, -1, false);
      settingsButton = new ButtonGroupWidget(context);
      settingsButton.setButtonResources(
       150, 149, -1, false);
      
      // zoomButton stays null on smaller screens, so each later use of it sits behind a screen
      // size switch.
      switch (AppGenManager.getInstance().getScreenHelper().screenSize)
      {
         case LARGE:
         case X_LARGE:
         case XX_LARGE: 
            zoomButton = new ButtonGroupWidget(context);
            zoomButton.setButtonResources(
             164, 163, -1, false);
            break;
         default:
            break;
      }
   }
   
   @Override
   public final void getUnscaledHeight()
   {
      addChild(backButton);
      addChild(settingsButton);
      switch (AppGenManager.getInstance().getScreenHelper().screenSize)
      {
         case LARGE:
         case X_LARGE:
         case XX_LARGE:
            addChild(zoomButton);
            break;
         default:
            break;
      }
      addChild(payoutPanel);
   }
   
   @Override
   public final void updateContent(final ScreenSize2 scaleFactor)
   {
      // Multiplier for the zoom button's vertical offset: 2.0 by default and 1.8 for LARGE. The
      // LARGE case falls through to the default break, so the value it sets is kept.
      zoomScale = 2.0f;
      switch (scaleFactor)
      {
         case LARGE:
            zoomScale = 1.8f;
         default:
            break;
      }
      switch (scaleFactor)
      {
         case SMALL:
         case MEDIUM: 
            // Small and medium layouts are as tall as the card area plus one button row, e.g.
            // cardsHeight 300 and button height 60 give 360.
            setSize(stage.getSceneWidth(), tableScreen.cardsHeight + backButton.height);
            break;
         case LARGE:
         case X_LARGE:
         case XX_LARGE:
            // Larger layouts take the payout table height less the screen's vertical offset. The
            // zoom button goes below the settings button: with cardsHeight 300, settings height 50
            // and LARGE, its y is 300 + 50 × 1.8 = 390. This branch needs the zoomButton the
            // constructor builds only for large sizes.
            setSize(stage.getSceneWidth(), payoutPanel.height - tableScreen.offsetY);
            layoutState.setTargets(AnchorTarget.PARENT, AnchorTarget.PARENT);
            layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);
            zoomButton.applyAnchor(tableScreen.cardsWidth,
             tableScreen.cardsHeight + settingsButton.height * zoomScale);
            zoomButton.setName("ZoomButton");
            zoomButton.addListener(EventType.CLICK, this);
         default:
            break;
      }
      // Targets and alignments are set again before each applyAnchor call, so each button is
      // anchored against the parent's top-left.
      layoutState.setTargets(AnchorTarget.PARENT, AnchorTarget.PARENT);
      layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);
      // The back button sits right-aligned inside the card margin: scene width 800, cardsWidth 40
      // and button width 60 put it at x = 700.
      backButton.applyAnchor(tableScreen.getSceneWidth() - tableScreen.cardsWidth - backButton.width, tableScreen.cardsHeight);
      backButton.setName("BackButton");
      backButton.addListener(EventType.CLICK, this);
      layoutState.setTargets(AnchorTarget.PARENT, AnchorTarget.PARENT);
      layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);
      settingsButton.applyAnchor(tableScreen.cardsWidth, tableScreen.cardsHeight);
      // A new options menu replaces game.animator on every layout pass. It opens at the settings
      // button's stage position plus the screen offsets, just below the button, with the floats
      // truncated to ints.
      VideoPokerGame game = tableScreen;
      float horizontalPos = settingsButton.getStageX() + tableScreen.offsetX;
      float verticalPos = settingsButton.getStageY() + settingsButton.height + tableScreen.offsetY;
      game.animator = new GameOptionsMenu(
       game.gameActivity, (int)horizontalPos, (int)verticalPos);
      // handleEvent matches these names, so renaming a button means changing both places.
      settingsButton.setName("SettingsButton");
      settingsButton.addListener(EventType.CLICK, this);
   }
   
   @Override
   public final void handleEvent(final Event event)
   {
      EventWrapper ev;
      switch (event.getMacroType2())
      {
         // Only macro type 14 is handled, the same value StateChangedEvent reports; the current
         // target's key picks the button.
         case 14:
            ev = (EventWrapper)event;
            String key = ev.currentTarget.getKey();
            switch (ev.getEventType2())
            {
               case CLICK:
                  if (key.equals("BackButton"))
                  {
                     // Each recognised click clears propagating; back defers to the activity's own
                     // back handling.
                     tableScreen.gameActivity.onBackPressed();
                     ev.propagating = false;
                  }
                  else if (key.equals("SettingsButton"))
                  {
                     // animator is set only once updateContent has run, so an earlier settings
                     // click shows nothing but is still consumed.
                     if (tableScreen.animator !=  null)
                     {
                        tableScreen.animator.show();
                     }
                     ev.propagating = false;
                  }
                  else if (key.equals("ZoomButton"))
                  {
                     payoutPanel.enlarge();
                     ev.propagating = false;
                  }
               default:
                  break;
            }
            break;
         default:
            Object[] i = {"No one handling this event", event};
         break;
      }
   }
   
   /**
    * Moves the payout table selection to the given rank
    */
   final void setPayoutAmount(final int rank)
   {
      payoutPanel.positionSelection(rank);
   }
   
   /**
    * Controls animated cell selection on payout table
    * @param selectedIndex is the row to show selected
    * @param bPrePosition passed on to the payout table
    */
   final void showPayout(final int selectedIndex, final boolean bPrePosition)
   {
      payoutPanel.setSelectedIndex(selectedIndex, bPrePosition);
   }
   
   /**
    * @return index of selected cell in payout table
    */
   final int getUnscaledWidth()
   {
      return payoutPanel.selectedIndex;
   }
   
   /**
    * Delegates to the payout table.
    */
   public final boolean horizontalMap()
   {
      // Returns whatever the payout table's close reports.
      return payoutPanel.close();
   }

   /**
    * Sets the background bitmap of the payout table
    */
   public final void setPayoutBackground(final Bitmap bitmap) 
   {
      payoutPanel.tableOverlay.setBitmap(bitmap, true, "PayoutBg");
   }
}
