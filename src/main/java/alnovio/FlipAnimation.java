/*
 * Turns animation progress into a frame offset from 0 to 5 for CardView; when
 * CardView.flipDirection is -1 the offset counts up, otherwise it counts down, and progress of 1
 * or more pins it to the end frame.
 */
package alnovio;

import com.telletia.videopoker.activities.GameActivity;

final class FlipAnimation extends BaseAnimation {
    public int flipOffset = 0;
    private int maxOffset = 5;

    private VideoPokerGame gameScreen;

    public FlipAnimation(GameBase game, Component target) {
        super(game, target);
        gameScreen = (VideoPokerGame)game;
    }

    @Override
    protected final void applyProgress(final float progress) {
        // At progress 0.5 the forward offset is (int)2.5 = 2 and the reverse offset is 5 - 2 = 3.
        if (CardView.flipDirection == -1) {
            if (progress >= 1f)
                flipOffset = maxOffset;
            else flipOffset = (int)(maxOffset * progress);
        }
        else {
            if (progress >= 1f)
                flipOffset = 0;
            else flipOffset = (maxOffset - (int)( maxOffset * progress));
        }
    }

    @Override
    public final void start() {
        if (isRunning() == false) {
            gameScreen.logAction(GameActivity.soundCardFlip, false);
        }
        super.start();
    }
}
