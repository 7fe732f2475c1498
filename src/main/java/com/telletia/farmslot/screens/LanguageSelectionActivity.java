/*
 * Gives the landscape language-selection screen this app's drawable for the selected entry.
 */
package com.telletia.farmslot.screens;

import com.telletia.farmcasino.R;
import com.telletia.infra.activities.LanguageSelectionLandscapeActivity;

public class LanguageSelectionActivity extends LanguageSelectionLandscapeActivity {
	@Override
	protected final int getSelectedDrawable() {
		return R.drawable.reg_process_v;
	}
}
