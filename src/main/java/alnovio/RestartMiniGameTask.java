package alnovio;

// Runs when the win popup's OK button is pressed
final class RestartMiniGameTask extends BooleanTask
{
    private BalloonMiniGameScreen screen;

    RestartMiniGameTask(BalloonMiniGameScreen balloonMiniGame)
    {
        super();
        this.screen = balloonMiniGame;
    }

    @Override
    protected final boolean execute()
    {
        // Asks the screen to restart, which acts only in state 2; the task returns false.
        this.screen.restart();

        return false;
    }
}
