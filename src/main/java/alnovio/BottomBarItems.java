/*
 * Collects the four regular bar items in the left-to-right order used for layout.
 */
package alnovio;

import java.util.ArrayList;

final class BottomBarItems extends ArrayList {
   BottomBarItems(BottomBar bar) {
      this.add(bar.linesItem);
      this.add(bar.coinsItem);
      this.add(bar.betMaxItem);
      this.add(bar.spinItem);
   }
}
