/*
 * Routes taps on the game menu's buttons. Each click is first logged with the tapped view's
 * resource entry name and the simple class name of the hosting context, and then the view id picks
 * the action. Settings and the gold/XP button switch the menu to pages 6 and 5. Gifts, inbox and
 * friends each build an Intent from the menu's activity and launch it through the app manager,
 * with a response holder wrapping that activity. The gold button, gold text and gold icon open the
 * payment screen.
 */
package alnovio;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.components.MenuLayout;
import com.telletia.farmslot.screens.InboxActivity;
import com.telletia.farmslot.screens.PlayerInfoListActivity;
import com.telletia.farmslot.screens.PromotionListActivity;

public final class MenuClickListener implements View.OnClickListener {
	// menu
	private MenuLayout menu;
	/**
	 * Used only to put the host's class name into the stat log line.
	 */
	private final Context context;
	
	// constructor
	public MenuClickListener(MenuLayout menuParam, Context contextParam) {
		menu = menuParam;
		context = contextParam;
	}
	        
	/**
	 * Ids are tested in one if-else chain, so only the first match runs, and other ids do nothing
	 * after the stat log. Gifts opens only while the menu is not busy. Friends alone adds the
	 * extra "Category" set to 1.
	 */
	@Override
	public void onClick(View v) {
		// stats
		AppManager.getInstance2().logStat(null, menu.getResources().getResourceEntryName(v.getId()), "Screen=" + context.getClass().getSimpleName());
		
		// check:
        if (v.getId() == R.id.SettingsBtn) {
			// open settings
			menu.switchMenu(6);
		}
        // gold / XP
        else if (v.getId() == R.id.EranGoldBtn) {    
        	// use XP button:
        	menu.switchMenu(5);
		}
		// gifts
		else if (v.getId() == R.id.GiftsLayout) {
			// check if busy:
			if (MenuLayout.isBusy(menu) == false) {
				// open promotions
				Intent intent = new Intent(MenuLayout.getActivity(menu), PromotionListActivity.class);
				
				// result holder:		
				ResponseHolder holder = new ResponseHolder(MenuLayout.getActivity(menu), MenuLayout.getActivity(menu));
				
				// launch:
				AppManager.getInstance2().launchScreen(intent, holder);
			}
		}
		// inbox
		else if (v.getId() == R.id.InboxBtn) {  
			// open messages
			Intent intent = new Intent(MenuLayout.getActivity(menu), InboxActivity.class);
			
			// result holder:		
			ResponseHolder holder = new ResponseHolder(MenuLayout.getActivity(menu), MenuLayout.getActivity(menu));
			
			// launch:
			AppManager.getInstance2().launchScreen(intent, holder);
		}
        // friends
        else if (v.getId() == R.id.FriendsBtn) {
        	// open friends list
            Intent intent = new Intent(MenuLayout.getActivity(menu), PlayerInfoListActivity.class);
            
            // type
            intent.putExtra("Category", 1);
            
            // result holder:		
    		ResponseHolder holder = new ResponseHolder(MenuLayout.getActivity(menu), MenuLayout.getActivity(menu));
    			
    		// launch:
    		AppManager.getInstance2().launchScreen(intent, holder);
        }
		// buy gold
		else if (v.getId() == R.id.BuyGoldBtn || v.getId() == R.id.UserGoldText || v.getId() == R.id.UserGoldIcon) {
			// open store-screen
			MenuLayout.openPaymentScreen(menu);
		}
	}
}
