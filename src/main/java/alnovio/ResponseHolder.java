/*
 * Mutable holder for one request's outcome: result code, data, pending, done and retry flags, the
 * owning activity, and an optional callback that the one-argument constructor leaves null.
 */
package alnovio;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.protocol.dataobjects.DataObject;

public final class ResponseHolder
{

	public ResponseHolder(AppGenActivity activity)
	{
		pending = false;
		done = false;
		this.activity = activity;
	}

	public ResponseHolder(AppGenActivity activity, ProcessListener callback)
	{
		pending = false;
		done = false;
		this.activity = activity;
		this.callback = callback;
	}

	public int code;

	public boolean pending;

	public boolean done;

	public DataObject data;

	public AppGenActivity activity;

	public boolean retry;

	public ProcessListener callback;
}
