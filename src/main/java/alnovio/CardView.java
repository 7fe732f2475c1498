/*
 * Draws one playing card from sprite sheets, switches its hold state on taps, and animates face
 * changes through a FlipAnimation. setCard stores the new card and sets its state, and when asked
 * to flip it starts the animation; drawContent then picks a frame from the animation's flipOffset
 * until finishFlip clears the flipping flag. The animation and the flip direction are static, so
 * all cards share them, and each new CardView replaces the animation built by the one before it.
 * Taps reach handleEvent, which moves a card between states 3 and 2, or in state 4 halts the
 * panel's flip timer and sets the panel's cards 1 to 4 to state 0.
 */
package alnovio;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.telletia.infra.application.AppGenManager;
import com.telletia.videopoker.activities.GameActivity;

public final class CardView extends Component implements EventHandler {

    /**
     * Shared with FlipAnimation: holds the card shown before the flip, and -1 makes the animation
     * count forward from the back frame.
     */
    static int flipDirection = -1;

    boolean collectPending;

    private boolean flipping = false;

    private Bitmap cardBackBitmap;
    private Bitmap cornerBitmap;
    private Bitmap suitBitmap;
    private Bitmap shapeBitmapAlt;
    private Bitmap holdHitmap;

    private int cardWidth;
    private int cornerWidth;
    private int suitWidth;
    private int previousCard;
    private int state;
    /**
     * Integer.MIN_VALUE means no card has been set yet, and drawContent then draws nothing; -1
     * means a face-down card.
     */
    private int cardIndex = Integer.MIN_VALUE;
    private int cardSuit;
    private int cardRank;

    boolean isSelected = false;

    private boolean showBack = false;

    private VideoPokerGame gameScreen;

    public CardView(GameBase game, boolean drawShadow) {
        super(game);
        gameScreen = (VideoPokerGame)game;

        ScreenSize2 size = AppGenManager.getInstance().getScreenHelper().screenSize;
        switch (size) {
        case X_LARGE:
        case XX_LARGE:
            break;
        }

        AppGenManager telleTiaManager = AppGenManager.getInstance();
        AssetBitmapLoader assets = telleTiaManager.getScreenHelper();
        cardBackBitmap = assets.getBitmap(122,true);
        cornerBitmap = assets.getBitmap(125,true);
        shapeBitmapAlt = assets.getBitmap(124,true);
        suitBitmap = assets.getBitmap(123,true);

        if (telleTiaManager.getSettings().getGameSettings().multiLanguageEnabled) {
            LanguageManager sessionManager = telleTiaManager.getSessionManager();
            GameActivity gameActivity = gameScreen.gameActivity;

            holdHitmap = sessionManager.getBitmap(gameActivity, 137, "com.telletia.videopoker");
        }
        else {
            holdHitmap = assets.getBitmap(137,true);
        }

        // the card sheet holds 6 frames: back, flip steps and face
        cardWidth = cardBackBitmap.getWidth()/6;
        // The corner sheet holds one frame per suit (4) and the rank sheet one per rank (13);
        // drawContent indexes them by cardSuit and cardRank.
        cornerWidth = cornerBitmap.getWidth()/4;
        suitWidth = suitBitmap.getWidth()/13;

        setSize(cardWidth, cardBackBitmap.getHeight());

        flipAnimation = new FlipAnimation(game, this);
        flipAnimation.setDuration(230L);
        flipAnimation.setName("FlipAnimation");
        flipAnimation.addListener(EventType.FINISHED, this);

        addListener(EventType.CLICK, this);
        setName("CardClick");
    }

    static FlipAnimation flipAnimation;

    public final int getCard() {
        return cardIndex;
    }

    public final int getState() {
        return state;
    }

    /**
     * Splits the index into suit and rank, so 27 gives suit 2 and rank 1. Index -1 forces state 0
     * whatever newState is. A flip starts only when requested and the card actually changed, and
     * it marks the stage queue ready.
     */
    public final void setCard(int value, int newState, boolean flipping) {
        previousCard = cardIndex;
        cardIndex = value;
        if (cardIndex >= 0) {
            cardSuit = cardIndex / 13;
            cardRank = cardIndex % 13;
        }

        if (cardIndex == -1)
            setState(0);
        else setState(newState);

        if (flipping && previousCard != cardIndex) {
            stage.setQueueReady(true);
            this.flipping = true;
            flipDirection = previousCard;
            flipAnimation.start();
        }
    }

    public final void setState(int newState) {
        if (state == newState) return;
        // Only states 2, 3 and 4 accept taps, and states other than 1 reset alpha to 1. The early
        // return on an unchanged state keeps these side effects from repeating.
        if (newState == 3 || newState == 2 || newState == 4)
            this.touchEnabled = true;
        else this.touchEnabled = false;
        if (newState == 1) {
            isSelected = true;
        }
        else {
            isSelected = false;
            setAlpha(1.0f);
        }
        state = newState;
    }

    @Override
    protected final void drawContent(Canvas canvas) {
        if (cardIndex == Integer.MIN_VALUE) return;

        float left = width;
        float screenX = getStageX();
        float screenY = getStageY();

        if (flipping && flipAnimation.isRunning()) {
            // The frame is chosen by flipOffset times the frame width, where offset 0 is the back
            // and 5 is the face.
            AppUtils.drawBitmapClipped(canvas, cardBackBitmap, left * flipAnimation.flipOffset, 0, width, height, screenX, screenY, paint);
        }
        else {
            if (cardIndex == -1) {
                if (showBack) {
                    clipToStage(canvas);
                    canvas.drawBitmap(null, screenX, screenY, paint);
                }
                else AppUtils.drawBitmapClipped(canvas, cardBackBitmap, 0, 0, width, height, screenX, screenY, paint);
            }
            else {
                AppUtils.drawBitmapClipped(canvas, cardBackBitmap, left * 5, 0, width, height, screenX, screenY, paint);
                AppUtils.drawBitmapClipped(canvas, cornerBitmap, cornerWidth * cardSuit, 0, cornerWidth, cornerBitmap.getHeight(), screenX + width - cornerWidth, screenY + height - cornerBitmap.getHeight(), paint);

                Bitmap bitmap;
                // Suits 0 and 3 share one rank sheet, and suits 1 and 2 share the other; an index
                // of 52 or more gives suit 4 or more and throws here.
                switch(cardSuit) {
                    case 0: bitmap = suitBitmap; break;
                    case 1: bitmap = shapeBitmapAlt; break;
                    case 2: bitmap = shapeBitmapAlt; break;
                    case 3: bitmap = suitBitmap; break;
                    default:
                        throw new IllegalArgumentException("Unknow shape " + cardSuit);
                }
                AppUtils.drawBitmapClipped(canvas, bitmap, suitWidth * cardRank, 0, suitWidth, bitmap.getHeight(), screenX, screenY, paint);

            }
            // State 2 overlays the hold bitmap along the card's bottom edge.
            if (state == 2) canvas.drawBitmap(holdHitmap, screenX, screenY + height - holdHitmap.getHeight(), null);
        }
    }

    @Override
    public final void handleEvent(Event event) {
        int type = event.getMacroType2();
        VideoPokerGame vpGameScreen;
        EventWrapper wrapper;
        String targetKey;
        int i;

        switch (type) {
            case 14:
                wrapper = (EventWrapper)event;
                targetKey = wrapper.currentTarget.getKey();
                switch (wrapper.getEventType2()) {
                    case CLICK:
                        if (targetKey.equals("CardClick")) {
                            // A tap in state 3 or 2 swaps the card to the other state and passes
                            // the hold-card sound to logAction; propagation stops for every tap on
                            // the card, whatever its state.
                            if (state == 3) {
                                vpGameScreen = gameScreen;
                                vpGameScreen.logAction(GameActivity.soundHoldCard, false);
                                setState(2);
                            }
                            else if (state == 2) {
                                vpGameScreen = gameScreen;
                                vpGameScreen.logAction(GameActivity.soundHoldCard, false);
                                setState(3);
                            }
                            else if (state == 4) {
                                collectPending = true;
                                vpGameScreen = gameScreen;

                                if (vpGameScreen.cardPanel.flipTimer.isRunning())
                                    vpGameScreen.cardPanel.flipTimer.stop();

                                // Cards 1 to 4 of the panel go to state 0, which turns off their
                                // taps; card 0 is left as it is.
                                for (i = 1; i < 5; i++)
                                    vpGameScreen.cardPanel.getCard(i).setState(0);
                                vpGameScreen.setQueueReady(false);
                            }
                            wrapper.propagating = false;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Ends the flip: the current card becomes its own previous card, and a face-down card whose
     * animation ended at offset 0 returns to state 0.
     */
    final void finishFlip() {
        if (flipping) {
            flipping = false;
            previousCard = cardIndex;
            if (cardIndex == -1 && flipAnimation.flipOffset == 0) {
                setState(0);
            }
        }
    }

    /**
     * A screen-size change needs no relayout, since the sizes are fixed in the constructor.
     */
    @Override
    protected final void updateContent(ScreenSize2 size) {}
}
