/*
 * Fills the shared options menu base with four items for this game and handles the one
 * game-specific action itself. initResources lists change coins level, get gold, help and sound,
 * each labelled from the settings translations. onItemClick passes items tagged with a MenuOption
 * to the base class and handles MenuAction2 items here.
 */
package alnovio;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.ui.components.OptionsMenu;

import java.util.ArrayList;

/**
 * Game-specific table settings
 *
 */
public final class GameOptionsMenu extends OptionsMenu
{
   
   /**
    * Default constructor
    * @param inContext the context of the menu
    * @param x horizontal position of the menu
    * @param y vertical position of the menu
    */
   public GameOptionsMenu(final Context inContext, final int x, final int y)
   {
      super(inContext, x, y);
      
      // The icon set is created once and reloaded with the same two ids on later menus;
      // GameButtonsPanel builds a new menu on each layout pass.
      if (iconSet ==  null)
      {
         iconSet = new MenuIcons(this, 159, 160, true);
      }
      else
      {
         iconSet.loadFromGenerator(159, 160);
      }
   }
   
   @Override
   protected final void applyListStyle(final Drawable listStyle)
   {
      ((GradientDrawable)listStyle).setColor(Color.parseColor("#789AF0"));
   }
   
   @Override
   protected final void applyBackgroundTint(final Drawable backgroundTint)
   {
      ((GradientDrawable)backgroundTint).setStroke(2, Color.WHITE);
   }
   
   @Override
   protected final CornerRadii getCornerRadii()
   {
      return new CornerRadii(0, 7, 7, 7);
   }
   
   @Override
   protected final void initResources()
   {
      GameSessionBase settings = AppGenManager.getInstance().getSettings();
      options = new ArrayList<MenuItem>();
      options.add(new MenuItem(this, getDrawableById(162),
       settings.getTranslation("VDO_CHANGE_COINS_LEVEL"), MenuAction2.CHANGE_LEVEL));
      options.add(new MenuItem(this, getDrawableById(161),
       settings.getTranslation("GET_GOLD"), MenuOption.BUY_GOLD));
      options.add(new MenuItem(this, getDrawableById(158),
       settings.getTranslation("HELP"), MenuOption.HELP));
      // The sound icon and label are taken when the list is built.
      options.add(new MenuItem(this, getSoundIcon(), getSoundLabel(), MenuOption.SOUND));
   }
   
   @Override
   public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
   {
      MenuItem item = (MenuItem) options.get(position);
      if (item.action instanceof MenuOption)
      {
         super.onItemClick(parent, view, position, id);
      }
      else
      {
         // Change level asks for leave confirmation with a ChangeLevelAction, which leaves the
         // table in the local store and sets leaveTablePending. The menu hides after any item that
         // is not a MenuOption.
         switch ((MenuAction2)item.action)
         {
            case CHANGE_LEVEL:
               ChangeLevelAction changeLevel = new ChangeLevelAction(this);
               activity.showLeaveConfirm(false, changeLevel, null, null);
               break;
            default:
               break;
         }
         hideWithAnimation();
      }
   }
}
