/*
 * Plain holder of widget references that the list page's skin supplies and ProcessListFragment
 * reads through getViews.
 */
package alnovio;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProcessListViews {
	 public TextView emptyText;
	 public ListView listView;
	 public ImageView backgroundImage;
	 public TextView titleText;

	 public ProgressBar progressBar;
	 public ImageView topImage;
	 public TextView percentText;
}
