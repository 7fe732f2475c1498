package alnovio;

import com.telletia.infra.application.AppGenManager;
import com.telletia.videopoker.activities.GameActivity;

/**
 * Confirm action of the change level menu item
 *
 */
final class ChangeLevelAction extends BooleanTask
{
   /**
    * Reference to the options menu
    */
   private GameOptionsMenu menu;
   
   /**
    * @param optionsMenu is the menu that holds the activity
    */
   ChangeLevelAction(final GameOptionsMenu optionsMenu)
   {
      super();
      menu = optionsMenu;
   }
   
   @Override
   protected final boolean execute()
   {
      // Same steps as leaving to the lobby. The cast requires the menu's activity to be a
      // GameActivity.
      AppGenManager.getInstance().getLocalDb().leaveTable(menu.activity.tableId);
      ((GameActivity)menu.activity).leaveTablePending = true;
      return false;
   }
}
