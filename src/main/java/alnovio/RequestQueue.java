/*
 * Tracks HTTP requests keyed by name and turns their outcomes into download events. enqueue
 * registers requests and hands them to the thread manager as one batch task. onTaskEvent counts
 * successes and dispatches progress events, a completion event once every registered request has
 * succeeded, and failure events. takeResult and fetch read results back by key, and reset or
 * cancel drops everything. prepareBlock manages versioned block directories in file storage.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class RequestQueue
		extends EventDispatcher
{

	public RequestQueue()
	{
		this.completedCount = 0;
		this.pending = new ArrayList<HttpBundle>();
		this.busy = false;
		this.cacheEnabled = true;
		this.lock2 = new Object();
		this.worker = new ManagerEventListener(this, (byte)0);
		this.requests = new Hashtable<String, HttpBundle>();
	}

	public final void enqueue(String batchName, int smallBatch, HttpBundle... requests)
	{
		this.busy = true;
		this.complete = false;
		for( int i = 0; i < requests.length; i++ )
			synchronized( this.lock2 )
			{
				// A request whose key is already present replaces the old one: the old entry
				// leaves pending and completedCount drops by one, so completion is measured
				// against the new request.
				HttpBundle old = this.requests.put(requests[i].getKey(), requests[i]);
				if( old != null )
				{
					this.pending.remove(old);
					this.completedCount--;
				}
				this.pending.add(requests[i]);
			}

		BundleBatchTask batchTask = new BundleBatchTask(this, batchName, smallBatch, requests);
		HttpRequestManager manager = AppGenManager.getInstance().getThreadManager();
		// The batch runs on the thread manager's executor, so enqueue returns before any request
		// finishes.
		manager.executor.executor.execute(batchTask);
	}

	final CacheLookupResult prepareBlock(String blockName, int blockVersion)
	{
		CacheLookupResult result = new CacheLookupResult(this);
		// Characters other than letters, digits and slashes become underscores; for example,
		// "ui/main-1" gives basePath "block_ui/main_1/".
		result.basePath = blockName == null ? null : "block_" + blockName.replaceAll("[^A-Za-z0-9/]", "_") + "/";
		if( blockName != null && blockVersion != -1 )
		{
			boolean clean = true;
			try
			{
				String path = result.basePath;
				// For that same name the version file is
				// "block_ui/main_1/ui/main_1_version.dragon", which the wipe below deletes and
				// then rewrites.
				String viersionPathName = path + blockName.replaceAll("[^A-Za-z0-9/.]", "_") + "_version.dragon";
				byte[] versionArray = FileStorage.readFile(viersionPathName);
				if( versionArray != null )
				{
					int version = AdViewHelper.bytesToInt(versionArray);
					// A stored version at or above the requested one keeps the directory; a lower
					// or absent version clears it and records the new version.
					if( version >= blockVersion )
						clean = false;
				}
				if( clean )
				{
					FileStorage.deletePath(result.basePath);
					FileStorage.writeFile(viersionPathName, AdViewHelper.intToBytes(blockVersion));
				}
			}
			catch( FileNotFoundException err )
			{
				Logger2.logError(this, err);
			}
			catch( IOException err )
			{
				Logger2.logError(this, err);
			}
			catch( Throwable err )
			{
				Logger2.logError(this, err);
			}
			// cached is true when the directory was cleared, and also when an error was thrown
			// before the stored version could compare as current.
			result.cached = clean;
		}
		return result;
	}

	public final void reset()
	{
		synchronized( this.lock2 )
		{
			Iterator<HttpBundle> i = this.pending.iterator();
			while( i.hasNext() )
			{
				HttpBundle request = i.next();
				request.fail();
				request.cancel();
				request.out.data = null;
			}
			this.pending.clear();
			this.requests.clear();
		}
		// Counters are reset so that a later enqueue starts counting from zero.
		this.completedCount = 0;
		this.complete = true;
		this.busy = false;
	}

	public final boolean isBusy()
	{
		return this.busy;
	}

	/**
	 * Hands the result out once: the stored data is cleared, so a second call for the same key
	 * returns null.
	 */
	public final Object takeResult(String key)
	{
		Object data = null;
		HttpBundle request = this.requests.get(key);
		if( request == null )
			request = null;
		else
		{
			HttpBundle http = request;
			data = http.out.data;
			if( data == null )
				data = null;
			else
				http.out.data = null;
		}
		return data;
	}

	public final HttpBundle fetch(String key)
	{
		// When caching is enabled, a request is loaded again if its data is missing or is the very
		// object its parser's createResult returns.
		HttpBundle request = this.requests.get(key);
		if( request == null )
			request = null;
		else if( (request.out.data == null || request.out.data == request.obtainParser(true).createResult())
				&& this.cacheEnabled )
		{
			// Reloads the missing result synchronously, then restores the request settings.
			boolean cnin = request.createNewInstance;
			SaveMode mode = request.saveMode;
			request.synchronic = true;
			request.createNewInstance = true;
			request.saveMode = SaveMode.SAVE_TO_DB;
			AppGenManager.getInstance().getThreadManager().enqueue(request);
			request.createNewInstance = cnin;
			request.saveMode = mode;
			request.synchronic = false;
		}
		return request;
	}

	public final void cancel()
	{
		super.cancel();
		this.reset();
	}

	public void onTaskEvent(final HttpEvent event)
	{
		switch( event.getState() )
		{
		case SUCCEEDED:
			this.completedCount++;
			DownloadEvent progress = new DownloadEvent(DownloadState.PROGRESS);
			progress.total = this.completedCount;
			// total carries the success count and progress the number of registered requests; for
			// example, 3 done of 5 gives total 3 and progress 5.
			progress.progress = this.requests.size();
			progress.request = (HttpBundle)event.currentBundle;
			this.dispatch(progress);
			if( this.completedCount == this.requests.size() )
			{
				this.busy = false;
				this.dispatch(new DownloadEvent(DownloadState.COMPLETE));
			}
			break;
		// Failures leave completedCount unchanged, so the queue stays busy until reset or until
		// later successes complete the count.
		case FAILURE:
			DownloadEvent event2 = new DownloadEvent(DownloadState.FAILURE, (ErrorCode)event.error);
			event2.request = (HttpBundle)event.currentBundle;
			event2.total = this.completedCount;
			event2.progress = this.requests.size();
			this.dispatch(event2);
			break;
		}
	}

	protected int completedCount;

	private ArrayList<HttpBundle> pending;

	protected boolean busy;

	boolean complete;

	private boolean cacheEnabled;

	ManagerEventListener worker;

	protected Hashtable<String, HttpBundle> requests;

	Object lock2;

}
