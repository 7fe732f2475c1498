/*
 * Confirm action that calls the game activity's leaveTable with false and returns false.
 */
package alnovio;

final class ResumeAction extends BooleanTask
{
   private VideoPokerGame screen;
   
   ResumeAction(final VideoPokerGame game)
   {
      super();
      screen = game;
   }
   
   @Override
   protected final boolean execute()
   {
      screen.gameActivity.leaveTable(false);
      return false;
   }
   
}
