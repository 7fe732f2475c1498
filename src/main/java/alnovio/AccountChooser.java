/*
 * Gathers the device's account names from AccountManager, with each name once, and shows them as a
 * list dialog. When requireGoogle is set, only Google accounts are listed. A tap dismisses the
 * dialog and calls onActivityResult on the activity directly, with RESULT_OK, when the activity is
 * an AppGenActivity.
 */
package alnovio;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.telletia.infra.activities.AppGenActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's accounts in a dialog. The picked name goes back to the activity's
 * onActivityResult under requestCode, as the String array extra "accounts".
 */
public final class AccountChooser
{
	private AccountChooser()
	{
	}

	public static void show(final Activity activity, final int requestCode, boolean requireGoogle)
	{
		List<String> names = new ArrayList<String>();
		try
		{
			AccountManager manager = AccountManager.get(activity);
			Account[] accounts = requireGoogle ? manager.getAccountsByType("com.google") : manager.getAccounts();
			// Names are compared as strings, so accounts with the same name are listed once.
			for (Account account : accounts)
				if (!names.contains(account.name))
					names.add(account.name);
		}
		catch (Throwable th)
		{
			// Names gathered before the failure are still offered.
			Logger2.logError(AccountChooser.class, th);
		}
		// With no names, no dialog appears and the activity never gets a result.
		if (names.isEmpty())
			return;
		final String[] items = names.toArray(new String[names.size()]);
		new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				Intent data = new Intent();
				data.putExtra("accounts", new String[] { items[which] });
				// Any other activity gets nothing back from the tap.
				if (activity instanceof AppGenActivity)
					((AppGenActivity) activity).onActivityResult(requestCode, Activity.RESULT_OK, data);
			}
		}).show();
	}
}
