/*
 * Holds the listeners that learn of login results. authListeners receive failures through
 * notifyAuthFail and successes from ValidateListener. stateListeners receive onAuthSucceeded
 * through notifyStateChanged and onLogout from LogoutListener. LinkedList keeps insertion order,
 * so an added duplicate is called twice and remove drops only its first occurrence.
 */
package alnovio;

import java.util.Iterator;
import java.util.LinkedList;

public final class ListenerRegistry
{
	public LinkedList authListeners = new LinkedList();
	LinkedList stateListeners = new LinkedList();

	public final void addStateListener(AuthStateListener listener)
    {
		this.stateListeners.add(listener);
    }

	public final void notifyAuthFail(String errorMessage, int errorCode)
	{
		Iterator localIterator = this.authListeners.iterator();
		while (localIterator.hasNext())
		{
			AuthListener authListener = (AuthListener)localIterator.next();
			authListener.onAuthFail(errorMessage, errorCode);
		}
	}

	public final void notifyStateChanged()
	{
		Iterator localIterator = this.stateListeners.iterator();
		while (localIterator.hasNext())
		{
			AuthStateListener authStateListener = (AuthStateListener)localIterator.next();
			authStateListener.onAuthSucceeded();
		}
	}

	public final void removeStateListener(AuthStateListener listener)
	{
		this.stateListeners.remove(listener);
	}
}
