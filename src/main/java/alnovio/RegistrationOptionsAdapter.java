/*
 * List adapter for the registration options screen. addOptions appends ProcessOptionData items and
 * reports how many are completed; getView inflates or reuses a row, lets OptionRowBinder size it
 * once, then sets text, icon and either an action button with a click listener or a check image by
 * status. The listeners and FacebookLoginTask share state with it through connectPending and
 * actionInProgress, and reach the fragment through activity.
 */
package alnovio;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telletia.farmcasino.R;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ProcessOptionData;

import java.util.Iterator;
import java.util.Vector;

public final class RegistrationOptionsAdapter extends BaseAdapter
{
	ProcessListFragment	activity;
	public Vector		options;
	private OptionRowBinder rowBinder;
	private LayoutInflater	inflater;

	/**
	 * Set by FacebookLoginTask after it sends a Facebook token; cleared in addOptions when a
	 * completed process-1 option arrives, which then saves login details with method 1.
	 */
	protected boolean connectPending = false;
	/**
	 * Set true by OptionClickListener and FacebookConnectAction when a Facebook flow starts.
	 */
	protected boolean actionInProgress = false;


	public RegistrationOptionsAdapter(BaseFragment fragment)
	{
		activity = (ProcessListFragment) fragment;
		actionInProgress = false;
		options = new Vector();
		rowBinder = new OptionRowBinder();
		inflater = LayoutInflater.from(( activity ).getAppActivity());
	}

	/**
	 * Appends without clearing or checking duplicates, so the same option sent twice shows two
	 * rows; a null array throws NullPointerException. Statuses 0, 1, 1 return 2.
	 */
	protected final int addOptions(ProcessOptionData[] opts)
	{
		int doneCount = 0;
		for ( int i = 0; i < opts.length; i++ )
		{
			options.add(opts[i]);
			// Status 1: option completed
			if (opts[i].status == 1)
			{
				GameSessionBase settings = AppGenManager.getInstance().getSettings();
				// Process 1: Facebook connect
				if ( opts[i].process == 1 && connectPending )
				{
					// Only the first completed Facebook connect option after a pending connect
					// saves, because the flag is cleared first.
					connectPending = false;
					settings.saveLoginDetails(null, null, 1, AppGenManager.getInstance().getLocalDb().getFacebookAppId(), settings.getAccountId());
				}
				doneCount++;
			}
		}
		return doneCount;
	}

	public final boolean areAllItemsEnabled()
	{
		if (options != null)
		{
			Iterator i = options.iterator();
			while ( i.hasNext() )
			{
				ProcessOptionData dat = (ProcessOptionData) i.next();
				// False once any option has a status other than 0. An empty list gives true, and a
				// null list gives true.
				if (dat.status != 0) return false;
			}

			return true;
		}
		else return true;
	}

	public final int getCount()
	{
		return ( options.size() );
	}

	public final Object getItem(int position)
	{
		return ( position );
	}

	public final long getItemId(int position)
	{
		return ( position );
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View targetView;

		// An out-of-range position or null list yields an empty plain View.
		if (options != null && position < options.size())
		{
			ProcessOptionData data = (ProcessOptionData) options.get(position);
			AssetBitmapLoader assets = AppGenManager.getInstance().getScreenHelper();
			OptionViewHolder holder;

			// If we don't have a pre-used view to use, inflate a new one
			if (convertView == null || convertView.getTag() == null)
			{
				targetView = inflater.inflate(R.layout.registration_option_row, null);
				// Bind values to the data-holder
				AssetBitmapLoader screen = AppGenManager.getInstance().getScreenHelper();
				// The single binder is reused: its size and value are overwritten on each
				// inflation, and the holder is taken out before the next one.
				rowBinder.height = screen.scaleY;
				rowBinder.width = screen.scaleX;
				rowBinder.value = rowBinder.createValue(targetView);
				rowBinder.refresh();
				holder = (OptionViewHolder) rowBinder.value;
				targetView.setTag(holder);
            }
            // If we have a usable view, use the holder to get access to it
			else
			{
				targetView = convertView;
				holder = (OptionViewHolder) targetView.getTag();
			}
			// Setup text
			holder.name.setText(data.text + ( data.bonus != null ? " " + data.bonus : "" ));
			GameSessionBase set = AppGenManager.getInstance().getSettings();
			// Setup icon
			switch ( data.process )
			{
				// Facebook connect
				case 1:
					holder.icon.setImageDrawable(assets.getBitmapDrawable(30, true));
					break;
				// E-mail verification
				case 2:
					holder.icon.setImageDrawable(assets.getBitmapDrawable(31, true));
					break;
				// Like
				case 3:
					holder.icon.setImageDrawable(assets.getBitmapDrawable(32, true));
					break;
				// Facebook e-mail / post permission
				case 4:
				case 5:
					holder.icon.setImageDrawable(assets.getBitmapDrawable(31, true));
					break;
			}
			// Setup specific button/image according to status

			View.OnClickListener	btnListener;
			// A status other than 0 or 1 leaves button and check image visibility as the reused
			// row had them.
			switch ( data.status )
			{
				// Option not completed yet
				case 0:
					switch ( data.process )
					{
						case 1:
							// Clears text and image left by a reused row, so only the Facebook
							// background shows.
							holder.button.textView.setText("");
							holder.button.setImage(null, -1);
							holder.button.setBackgroundResource(R.drawable.f_connect_button_draw);
							btnListener = new OptionClickListener(this, data.process);
							break;
						case 2:
							// This case sets the same background as the other allow buttons.
							holder.button.textView.setText(set.getTranslation("BUTTON_ALLOW"));
							holder.button.textView.setTextColor(Color.WHITE);
							holder.button.setBackgroundDrawable(new StateBitmapDrawable(StateType.PRESSED, 97, 98, true));
							btnListener = new VerifyEmailListener(this, set);
							break;
						case 3:
							holder.button.textView.setText(set.getTranslation("BUTTON_LIKE"));
							holder.button.textView.setTextColor(Color.WHITE);
							holder.button.setBackgroundDrawable(new StateBitmapDrawable(StateType.PRESSED, 97, 98, true));
							btnListener = new LikeClickListener(this, data);
							break;
						case 4:
						case 5:
							holder.button.textView.setText(set.getTranslation("BUTTON_ALLOW"));
							holder.button.textView.setTextColor(Color.WHITE);
							holder.button.setBackgroundDrawable(new StateBitmapDrawable(StateType.PRESSED, 97, 98, true));
							btnListener = new OptionClickListener(this, data.process);
							break;
						// Custom process
						case 100:
							throw new RuntimeException("You MUST define a specific text for the action-button when using PROCESS_TYPE_CUSTOM");
						default:
							btnListener = null;
					}
					// Set the onclick listener to the button
					if (btnListener != null) holder.button.setOnClickListener(btnListener);
					holder.button.setVisibility(View.VISIBLE);
					holder.checkImage.setVisibility(View.GONE);
					break;
				// Option completed
				case 1:
					holder.button.setVisibility(View.INVISIBLE);
					holder.checkImage.setVisibility(View.VISIBLE);
					break;
			}
		}
		else
		{
			targetView = new View(( (ProcessListFragment) activity ).getAppActivity());
        }

		return ( targetView );
	}

	public final boolean isEnabled(int p1)
	{
		if (options != null && p1 < options.size())
		{
			ProcessOptionData dat = (ProcessOptionData) options.get(p1);
			// Only rows not yet completed are enabled; positions past the end report enabled.
			return ( dat.status == 0 );
		}
		else return ( true );
	}

}
