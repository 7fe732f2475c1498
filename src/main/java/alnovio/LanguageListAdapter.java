/*
 * List adapter for the language selection screen that reads the activity's language list on every
 * call instead of holding a copy. Each row shows the language name, a flag bitmap fetched from the
 * language's graphics URL, and a badge visible only for the language currently active in the
 * session manager. Clicks go through an IndexedClickListener carrying this adapter and the row
 * position.
 */
package alnovio;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.infra.activities.LanguageSelectionLandscapeActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.LanguageData;

public final class LanguageListAdapter extends BaseAdapter
{
	LanguageSelectionLandscapeActivity activity;
	private Context context;
	private LayoutInflater inflater;

	public LanguageListAdapter( 
			LanguageSelectionLandscapeActivity activity,
			Context context ) 
	{
		this.activity = activity;
		this.context = context;
		inflater = LayoutInflater.from( this.context );
	}

	@Override
	public final int getCount()
	{
		// A null language list counts as empty, so no rows appear before the activity has
		// languages.
		return activity.getLanguageList() != null ? 
				activity.getLanguageList().size() : 0;
	}

	@Override
	public final Object getItem(int position)
	{
		return position;
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;

		// Positions without data, including every position when the list is null, produce an empty
		// placeholder View.
		if ( activity.getLanguageList() != null 
				&& position < activity.getLanguageList().size() )
		{
			LanguageData data 
				= (LanguageData )activity.getLanguageList().get(position);
			LanguageViewHolder holder;

			if (convertView == null || convertView.getTag() == null)
			{
				// New rows are inflated without a parent; the three standard views are looked up
				// here, then the activity receives holder and view through populateLanguageRow
				// before the tag is set.
				view = inflater.inflate(R.layout.language_line_base_layout, null);

				holder = new LanguageViewHolder( this.activity );
				holder.badge = (ImageView) view.findViewById(R.id.SelectedImage);
				holder.icon = (ImageView) view.findViewById(R.id.FlagImage);
				holder.label = (TextView) view.findViewById(R.id.LanguageName);
				activity.populateLanguageRow( holder , view );
				view.setTag(holder);
			}
			else
			{
				view = convertView;
				holder = (LanguageViewHolder) view.getTag();
			}

			holder.label.setText(data.displayName);

			// The flag URL is the graphics URL with flag.png appended, e.g. base/ gives
			// base/flag.png; a null graphicsUrl turns into the text null.
			Bitmap flag 
				= activity.getFlagImage(
					new StringBuilder(String.valueOf(data.graphicsUrl)).append("flag.png").toString() );
			holder.icon.setImageBitmap( flag );

			view.setOnClickListener( new IndexedClickListener( this , position ));

			if ( AppGenManager.getInstance().getSessionManager()
					.getLanguageId() == data.localeId )
			{
				holder.badge.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.badge.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			view = new View(this.context);
		}
				
		return view;
	}
}
