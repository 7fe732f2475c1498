package alnovio;

import com.telletia.infra.application.AppGenManager;

/**
 * Stores the current table id and marks the table to be left
 *
 */
final class ExitToLobbyAction extends BooleanTask
{
   /**
    * Reference to the game screen
    */
   private VideoPokerGame screen;
   
   /**
    * @param game is the instance of the game screen
    */
   ExitToLobbyAction(final VideoPokerGame game)
   {
      super();
      screen = game;
   }
   
   @Override
   protected final boolean execute()
   {
      // Stores the table id first, then only flags the leave; the leave happens wherever
      // leaveTablePending is read.
      AppGenManager.getInstance().getLocalDb().leaveTable(screen.gameActivity.tableId);
      screen.gameActivity.leaveTablePending = true;
      return false;
   }
}
