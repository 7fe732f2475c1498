/*
 * Keeps the player's login credentials in memory and mirrors each one into the owner session's
 * key-value store. Every setter updates a field and also writes or removes the matching stored
 * entry. getState reads the fields to decide whether a usable login exists for the chosen method.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

public final class AccountInfo
{

	public AccountInfo(GameSessionBase owner)
	{
		this.owner = owner;
		// -1 makes getState return NONE until a login method is set.
		this.loginMethod = -1;
	}

	public final LoginState getState()
	{
		// Method 0 needs a non-empty name and password, 1 needs a Facebook uid plus a valid
		// Facebook session, and 2 needs a signature and an account id; any other value yields
		// NONE.
		switch( this.loginMethod )
		{
		case 0:
			if( this.loginName != null && this.loginName.length() > 0 && this.password != null
					&& this.password.length() > 0 )
				return LoginState.EXIST_VALID;
			break;
		case 1:
			// Unlike the other methods, a failed Facebook check reports EXIST_NOT_VALID rather
			// than NONE.
			if( this.fbUid == null || AppGenManager.getInstance().getLocalDb().getFacebookConnector() == null
					|| !AppGenManager.getInstance().getLocalDb().getFacebookConnector().facebook.isSessionValid() )
				return LoginState.EXIST_NOT_VALID;
			else
				return LoginState.EXIST_VALID;
		case 2:
			if( this.signature != null && this.accountId != null )
				return LoginState.EXIST_VALID;
			break;
		}
		return LoginState.NONE;
	}

	/**
	 * The login method, name, password and guest data are left as they are.
	 */
	public final void clear()
	{
		this.setFbUid(null);
		this.setAccountId(null);
		this.setSignature(null);
	}

	public final boolean setGuest(String guestId, String guestSignature)
	{
		boolean changed = false;
		// A guest identity is stored only once: both values must be given and none may be held
		// yet, and only then is true returned.
		if( guestId != null && guestSignature != null && this.guestAccountId == null && this.guestSignature == null )
		{
			this.guestAccountId = guestId;
			this.owner.putString("Guest Account id", guestId);
			this.guestSignature = guestSignature;
			this.owner.putString("Guest Signature", guestSignature);
			changed = true;
		}
		else if( guestId == null && guestSignature == null )
		{
			// Two nulls erase the guest entries; a single null leaves everything as it was.
			this.owner.removeValue("Guest Account id");
			this.guestAccountId = null;
			this.owner.removeValue("Guest Signature");
			this.guestSignature = null;
		}
		return changed;
	}

	public final void setLoginMethod(int loginMethod)
	{
		this.loginMethod = loginMethod;
		// A negative method such as -1 deletes the stored entry, while 2 is saved as the string
		// "2".
		if( loginMethod < 0 )
			this.owner.removeValue("Login method");
		else
			this.owner.putString("Login method", Integer.toString(loginMethod));
	}

	public final void setSignature(String signature)
	{
		this.signature = signature;
		if( signature == null )
			this.owner.removeValue("Signature");
		else
			this.owner.putString("Signature", signature);
	}

	void setAccountId(String accountId)
	{
		this.accountId = accountId;
		if( accountId == null )
			this.owner.removeValue("Account id");
		else
			this.owner.putString("Account id", accountId);
	}

	void setFbUid(String uid)
	{
		this.fbUid = uid;
		if( uid == null )
			this.owner.removeValue("FB uid");
		else
			this.owner.putString("FB uid", uid);
	}

	static void setLoginName(AccountInfo info, String loginName)
	{
		info.loginName = loginName;
		if( loginName == null )
			info.owner.removeValue("Login name");
		else
			info.owner.putString("Login name", loginName);
	}

	static void setPassword(AccountInfo info, String password)
	{
		info.password = password;
		if( password == null )
			info.owner.removeValue("Password");
		else
			info.owner.putString("Password", password);
	}

	public String accountId;

	public String guestAccountId;

	public String guestSignature;

	public String fbUid;

	public int loginMethod;

	public String loginName;

	public String password;

	public String signature;

	GameSessionBase owner;
}
