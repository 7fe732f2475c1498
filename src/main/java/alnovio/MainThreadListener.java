/*
 * Wraps a RequestCallback so that each result is delivered again through the application handler.
 * Every callback builds the matching Deliver runnable, which holds the value and state, and posts
 * it. The runnable later calls the same kind of method on delegate. FacebookWrapper installs one
 * on each request it forwards.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

final class MainThreadListener implements RequestCallback
{
	/**
	 * The callback that finally receives each result; the Deliver runnables read it when they run.
	 */
	RequestCallback delegate;
	
	MainThreadListener(FacebookWrapper fbWrapper, RequestCallback requestCallback)
	{
		this.delegate = requestCallback;
	}
	
	@Override
	public final void onSuccess(String response, Object state) {
		AppGenManager.getInstance().handler.post(new DeliverStringRunnable(this, response, state));
	}
	
	@Override
	public final void onApiError(ResponseException e, Object state)
	{
		AppGenManager.getInstance().handler.post(new DeliverObjectRunnable(this, e, state));
	}
	
	@Override
	public final void onError(FileNotFoundException e, Object state)
	{
		AppGenManager.getInstance().handler.post(new DeliverFileNotFoundRunnable(this, e, state));
	}
	
	@Override
	public final void onError(IOException e, Object state)
	{
		AppGenManager.getInstance().handler.post(new DeliverIOExceptionRunnable(this, e, state));
	}
	
	@Override
	public final void onError(MalformedURLException e, Object state)
	{
		AppGenManager.getInstance().handler.post(new DeliverMalformedUrlRunnable(this, e, state));
	}
}
