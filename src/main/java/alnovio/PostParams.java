/*
 * Collects the fields of a feed post as strings. setParam moves "target_id" and "is_automatic"
 * into fields and puts other keys in a map, ignoring a null key or value. toBundle copies only the
 * map into a Bundle.
 */
package alnovio;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;

public final class PostParams
{
	public String targetId;
	public boolean automatic;
	private HashMap params = new HashMap();

	public final void setParam(String paramKey, String value)
	{
		if ((paramKey != null) && (value != null))
		{
			// A repeated key overwrites the earlier value. Boolean.parseBoolean gives true only
			// for "true" in any letter case, and false for anything else.
			if (paramKey.equals("target_id"))
				this.targetId = value;
			else if (paramKey.equals("is_automatic"))
				this.automatic = Boolean.parseBoolean(value);
			else
				this.params.put(paramKey, value);
		}
	}

	public final String getParam(String paramKey)
	{
		return (String)this.params.get(paramKey);
	}

	public final Bundle toBundle()
	{
		String str = (String)this.params.get("source");
		// Checked before any copying, so the exception leaves no partly filled Bundle.
		if ((str != null) && (((String)this.params.get("picture")) == null))
			throw new IllegalArgumentException("You must specify a valid PictureURL when using the Source field.");
		Bundle localBundle = new Bundle();
		Iterator localIterator = this.params.keySet().iterator();
		while (localIterator.hasNext())
		{
			String key = (String)localIterator.next();
			localBundle.putString(key, (String)this.params.get(key));
		}
		return localBundle;
	}
}
