package alnovio;

import android.os.Bundle;

import com.telletia.videopoker.protocol.dataobjects.CardData;
import com.telletia.videopoker.protocol.dataobjects.DealerCardData;
import com.telletia.videopoker.protocol.dataobjects.DoubleCardsData;
import com.telletia.videopoker.protocol.dataobjects.SelectedCardData;

/**
 * Container for player cards
 *
 */
public final class CardHandLayer extends ClipComponent implements EventHandler
{
   /**
    * Delays the end of a flip round after the flip animations are done
    */
   PeriodicTask flipTimer;
   /**
    * Index of the held card in the double round
    */
   private int doubleCardIndex;
   /**
    * Card values restored from a saved bundle
    */
   private int[] keptCardValues;
   /**
    * Temporary variable for inner card view objects
    */
   private CardView currentCard;
   /**
    * Left margin of the card row
    */
   private float leftOffset;
   /**
    * Scene width without the left margin
    */
   private float cardAreaWidth;
   /**
    * Reference to game screen
    */
   private VideoPokerGame tableScreen;
   
   @Override
   public final void getUnscaledHeight()
   {
   }
   
   /**
    * Create a new instance of the player cards view
    * @param context GameBase
    */
   CardHandLayer(GameBase context)
   {
      // Listens to its own one-shot 300 ms timer. The name "DelayTimerFlip" is the key handleEvent
      // matches, so both must change together.
      super(context);
      tableScreen = (VideoPokerGame)context;
      flipTimer = new PeriodicTask(true);
      flipTimer.setSchedule(300L, 1);
      flipTimer.setName("DelayTimerFlip");
      flipTimer.addListener(EventType.FINISHED,  this);
      
      CardView cardObj;
      // Exactly five cards are added in order, so child index i is card i. Every CardView method
      // here relies on this, as does the FINISHED listener on each card's flip animation.
      for (int i = 0; i < 5; i++)
      {
         cardObj = new CardView(context, false);
         cardObj.flipAnimation.addListener(EventType.FINISHED, this);
         addChild(cardObj);
      }
   }
   
   @Override
   public final void updateContent(final ScreenSize2 scaleFactor)
   {
      leftOffset = tableScreen.cardsWidth;
      cardAreaWidth = stage.getSceneWidth() - leftOffset;      
      // Equal gaps between five cards: four gaps share the room left after the cards. Example:
      // scene 800, leftOffset 40 gives cardAreaWidth 760; five 100-wide cards give hSpace = (760 -
      // 40 - 500) / 4 = 55.
      float hSpace = (cardAreaWidth - leftOffset - (getCard(0).width * 5))/4;
      
      CardView nextCard;
      setSize(cardAreaWidth - leftOffset, getCard(0).height);
      layoutState.setTargets(AnchorTarget.PARENT, AnchorTarget.PARENT);
      layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);
      
      //Space out cards evenly
      for (int i = 0; i < 5; i++)
      {
         nextCard = getCard(i);
         // Card i starts at i * (hSpace + width). With the numbers above, card 4 starts at 620 and
         // ends at 720, the width passed to setSize.
         nextCard.applyAnchor(hSpace * i + (nextCard.width * i), 0);
      }
   }
   
   /**
    * Get a card object from the player cards view
    * @param i zero-based index of card
    * @return CardView
    */
   public final CardView getCard(final int i)
   {
      // The cast holds only while every child is a CardView.
      return (CardView)super.getChild(i);
   }
   
   /**
    * Resets every card whose state is not 2 and collects its index.
    * @return comma-separated indices of the reset cards, or null if there are none
    */
   final String getUnscaledWidth()
   {
      String selectedCards = null;
      StringBuilder kept = new StringBuilder();      
      CardView cardView;
      for (int i = 0; i < 5; i++)
      {
         cardView = getCard(i);
         // Cards in state 2 keep their value and only move to state 0. Every other card is cleared
         // with id -1 and listed.
         if (cardView.getState() != 2)
         {
            cardView.setCard(-1, 0, true);
            kept.append(String.valueOf(i) + ",");
         }
         else
         {
            cardView.setState(0);
         }
      }
      
      // Returns null, not an empty string, when every card was in state 2.
      if (kept.length() > 0)
      {
         // Drops the trailing comma, e.g. "0,3," becomes "0,3".
         kept.deleteCharAt(kept.length() -1);
         selectedCards = kept.toString();
      }
      return selectedCards;
   }
   
   /**
    * Sets the player cards from the server data.
    * @param stateList array of server-state cards
    * @param animateDrag true if the card change is animated
    */
   final void dealCards(final CardData[] stateList, final boolean animateDrag)
   {
      // cards saved by restoreState match the dealt hand
      boolean restoreHeld = keptCardValues != null &&
       tableScreen.lastGameAction == 4 &&
       keptCardValues[0] == stateList[0].cardId &&
       keptCardValues[doubleCardIndex] == stateList[1].cardId;
      // The saved hand is used only after a restoreState, when lastGameAction is 4, and when
      // stateList[0] and stateList[1] match the saved first card and the saved held card.
      if (restoreHeld)
      {               
         // Loops over stateList.length but reads keptCardValues and getCard, so the list must hold
         // no more than five entries.
         for (int i = 0; i < stateList.length; i++)
         {
            // The first card and the held card get state 0; every other card gets state 1.
            if (i == doubleCardIndex || i == 0)
            {
               getCard(i).setCard(keptCardValues[i], 0, false);
            }
            else
            {
               getCard(i).setCard(keptCardValues[i], 1, false);
            }
         }
         // Cleared so the saved hand is applied at most once.
         keptCardValues = null; // free resources
      }
      else if (stateList != null &&
       tableScreen.lastGameAction != 4)
      {         
         for (int i = 0; i < stateList.length; i++)
         {
            CardView cardView = getCard(i);
            // Maps server card states to view states: 0→1, 1→3, 2→2, 3→0. Any other state leaves
            // the card as it is.
            switch (stateList[i].cardState)
            {
               case 0:
                  cardView.setCard(stateList[i].cardId, 1, animateDrag);
                  break;
               case 1:
                  cardView.setCard(stateList[i].cardId, 3, animateDrag);
                  break;
               case 2:
                  cardView.setCard(stateList[i].cardId, 2, animateDrag);
                  break;
               case 3:
                  cardView.setCard(stateList[i].cardId, 0, animateDrag);
                  break;                  
               default:
                  break;
            }
         }
      }
      // Without animation no flip FINISHED arrives, so the round ends here. No FINISHED state
      // event is sent.
      if (!animateDrag)
      {
         endFlipRound(false);
      }
   }
   
   @Override
   public final void handleEvent(Event event)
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
                  // A card flip animation ended. Every card runs horizontalMap, then the
                  // dealer-card check runs on card 0.
                  if (key.equals("FlipAnimation"))
                  {
                     // set when the first card shows the dealer card
                     boolean dealerCardRevealed = false;
                     CardView nextCard;
                     for (int i = 0; i < 5; i++)
                     {
                        nextCard = getCard(i);
                        nextCard.finishFlip();
                        // The check comes before the one on card 0, so only cards 1 to 4 go to
                        // state 4 after a reveal.
                        if (dealerCardRevealed)
                        {
                           nextCard.setState(4);
                        }
                        // State 5 is set only by dealDealerCard on card 0.
                        if (i == 0 && nextCard.getState() == 5)
                        {
                           nextCard.setState(0);
                           dealerCardRevealed = true;
                        }
                     }
                     // A dealer reveal ends here with no timer and no event. Any other flip starts
                     // the 300 ms delay and reports STARTED.
                     if (!dealerCardRevealed)
                     {                     
                        flipTimer.start();
                        dispatch(new StateChangedEvent(FlipState.STARTED));
                     }
                  }
                  else if (key.equals("DelayTimerFlip"))
                  {
                     // The 300 ms delay is over, so the round ends and listeners get FINISHED.
                     endFlipRound(true);
                  }
                  break;
               default:
                  break;
            }
         default: 
            break;
      }
   }
   
   /**
    * Sets the alpha of each card by its selection after a flip round.
    * @param fireEvents trigger callback for listeners
    */
   private void endFlipRound(final boolean fireEvents)
   {
      // Selected cards are drawn at half alpha; all others at full alpha.
      for (int i = 0; i < 5; i++)
      {
         currentCard = getCard(i);
         if (currentCard.isSelected)
         {
            currentCard.setAlpha(0.5F);
         }
         else
         {
            currentCard.setAlpha(1.0F);
         }
      }
      stage.setQueueReady(false);
      if (fireEvents)
      {
         dispatch(new StateChangedEvent(FlipState.FINISHED));
      }
   }
   
   /**
    * Remove player cards from game view.
    * @param animateDrag true if the card change is animated
    */
   final void resetCards(final boolean animateDrag)
   {
      for (int i = 0; i < 5; i++)
      {
         getCard(i).setCard(-1, 0, animateDrag);
      }
   }
   
   /**
    * Deals the double round cards to every position but the held one and remembers the held card's index.
    * @param playerCardData cards for the positions that are not held
    */
   final void dealDoubleCards(final DoubleCardsData playerCardData)
   {
      CardView nextCard;
      int doubleIndex = 0;
      // Position 0 holds the dealer card and is skipped. Unheld positions take playerCards in
      // order, e.g. with card 2 held, positions 1, 3 and 4 take entries 0, 1 and 2.
      for (int i = 1; i < 5; i++)
      {
         nextCard = getCard(i);
         if (!nextCard.collectPending)
         {           
            CardView.flipAnimation.flipOffset = 0;
            nextCard.setCard(playerCardData.playerCards[doubleIndex],
             1, true);
            doubleIndex++;
         }
         else
         {
            // With several held cards the last one wins. With none, doubleCardIndex keeps its old
            // value.
            doubleCardIndex = i;
            // Clearing the flag here means dealSelectedCards must run before this method to find
            // the held positions.
            nextCard.collectPending = false;
         }
      }
   }      
   
   /**
    * Shows the dealer card in the first position.
    * @param dealerCardData data of the dealer card
    */
   final void dealDealerCard(final DealerCardData dealerCardData)
   {
      // State 5 marks the dealer card for the reveal check in handleEvent.
      getCard(0).setCard(dealerCardData.dealerCard,
       5, true);
   }   
   
   /**
    * Sets the selected card on every held position.
    * @param selectedCardData data of the selected card
    */
   final void dealSelectedCards(final SelectedCardData selectedCardData)
   {
      CardView nextCard;
      for (int i = 1; i < 5; i++)
      {
         nextCard = getCard(i);
         // The held flag is read but not cleared here; dealDoubleCards clears it.
         if (nextCard.collectPending)
         {
            CardView.flipAnimation.flipOffset = 0;
            nextCard.setCard(selectedCardData.selectedCard,
             0, true);
         }
      }      
   }
   
   /**
    * Stops the flip delay timer.
    */
   final void horizontalMap()
   {
      flipTimer.stop();
   }
   
   /**
    * Store the state of player cards for possible reconnect.
    * @param outState bundle for location of data in main game
    */
   public final void saveState(final Bundle outState)
   {
      // These keys must match the ones read in restoreState.
      outState.putInt("DoubleCardSelected", doubleCardIndex);
      int[] heldCards = new int[5];
      for (int i = 0; i < 5; i++)
      {
         // Always stores five values, indexed by card position.
         heldCards[i] = getCard(i).getCard();
      }
      outState.putIntArray("KeyCards", heldCards);
   }
   
   /**
    * Restore the state of player cards after disconnect/reconnect.
    * @param savedInstanceState is the saved state of player cards
    */
   final void restoreState(final Bundle savedInstanceState)
   {
      if (savedInstanceState != null)
      {
         // The values are only stored here and take effect on the next dealCards. A missing
         // "KeyCards" entry yields null, so no restore happens.
         doubleCardIndex = savedInstanceState.getInt("DoubleCardSelected");
         keptCardValues = savedInstanceState.getIntArray("KeyCards");
      }
   }
   
   @Override
   public final Component getChild(int placeIndex)
   {
      // getCard calls super.getChild; calling getChild there would recurse.
      return getCard(placeIndex);
   }
}
