package alnovio;

import android.graphics.Color;

/**
 * Holds a human-readable declaration of the player's hand value 
 *
 */
public final class ResultPanel extends ClipComponent implements EventHandler
{
   /**
    * Notification background
    */
   private BitmapComponent messageView = new BitmapComponent(stage);
   /**
    * Result text view
    */
   private TextDrawable resultView;
   /**
    * Message to show in body of popup
    */
   private String pendingMessage;
   /**
    * Removes panel after a set delay
    */
   private PeriodicTask delayTimer;
   
   /**
    * Creates message panel for announcing result of current hand
    * @param screen game screen
    */
   public ResultPanel(final VideoPokerGame screen)
   {
      super(screen);
      messageView.setBitmapResource(157, false);
      resultView = new TextDrawable(stage);
      // One-shot 3000 ms timer. "ResultDelay" is the key handleEvent matches.
      delayTimer = new PeriodicTask(true);
      delayTimer.addListener(EventType.FINISHED, this);
      delayTimer.setSchedule(3000L, 1);
      delayTimer.setName("ResultDelay");
   }
   
   @Override
   public final void getUnscaledHeight()
   {
      // The background is added before the text.
      addChild(messageView);
      addChild(resultView);
   }
   
   @Override
   public final void updateContent(final ScreenSize2 scaleFactor)
   {
      // The panel takes the background's size. Text is 80% of that height, e.g. 50 px gives 40 px.
      setSize(messageView.width, messageView.height);
      resultView.setSize(width, height);
      resultView.setTextSize(height * 0.8f);
      resultView.setTextScale(-1f, -1f);
      resultView.setAlignment(3);
      resultView.setTextColor(Color.WHITE);
   }    
   
   /**
    * Set a message to show in result box
    * @param text is the text string to show
    */
   public final void showMessage(final String text)
   {
      // A null message keeps the old text on screen, but setVisible(true) will then hide the
      // panel.
      pendingMessage = text;
      if (pendingMessage != null)
      {
         resultView.setText(pendingMessage);
      }
   }
   
   @Override
   public final void setVisible(final boolean show)
   {
      // Showing needs a pending message and restarts the 3 s timer each time. Hiding clears the
      // message, so the next show needs a new showMessage.
      if (show && pendingMessage != null)
      {
         delayTimer.start();
         super.setVisible(true);
      }
      else
      {
         pendingMessage = null;
         super.setVisible(false);
      }
   }
   
   @Override
   public final void handleEvent(final Event event)
   {
      EventWrapper ev;
      switch (event.getMacroType2())
      {
         case 14:
            ev = (EventWrapper)event;
            String key = ev.currentTarget.getKey();
            switch (ev.getEventType2())
            {
               case FINISHED:
                  if (key.equals("ResultDelay"))
                  {
                     // Hides the panel 3 s after it was shown, which also clears the message.
                     setVisible(false);
                  }
                  break;
               default:
                  break;
            }
         default:
            break;
      }
   }
}
