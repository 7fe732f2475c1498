/*
 * Lists the upper bar's widgets in the left-to-right order the bar lays them out.
 */
package alnovio;

import java.util.ArrayList;

final class ButtonList extends ArrayList {

	ButtonList(UpperBar bar)
	{
		// fill button array
		add(bar.coinsText);
		add(bar.buyButton);
		add(bar.xpBar);
		add(bar.payoutsButton);
		add(bar.settingsButton);
		add(bar.backButton);

	}

}
