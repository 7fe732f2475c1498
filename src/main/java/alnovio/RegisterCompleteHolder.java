/*
 * Adds the top back button to the list screen's view holder.
 */
package alnovio;

import android.widget.Button;

public final class RegisterCompleteHolder extends ProcessListViews
{
	Button				backButton;
}
