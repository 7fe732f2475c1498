/*
 * Receives login-success and logout notices from ListenerRegistry and LogoutListener.
 */
package alnovio;

public abstract interface AuthStateListener
{
	public abstract void onAuthSucceeded();
	public abstract void onLogout();
}
