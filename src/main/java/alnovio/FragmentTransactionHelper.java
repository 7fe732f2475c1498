/*
 * Keeps an activity's support FragmentManager and a FragmentTransaction that callers must assign
 * themselves. checkTransactionBegun guards code that needs that transaction.
 */
package alnovio;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telletia.infra.activities.AppGenActivity;

public final class FragmentTransactionHelper
{
    public FragmentManager manager;
    /**
     * Null until a caller assigns it; nothing in this class begins a transaction.
     */
    public FragmentTransaction transaction;


    public FragmentTransactionHelper(AppGenActivity activity)
    {
        this.manager = activity.getSupportFragmentManager();
    }


    public void checkTransactionBegun()
    {
        if (transaction == null)
        {
            // This is an Error subclass, not an Exception, so catch (Exception) blocks do not
            // catch it.
            throw new ExceptionInInitializerError("You must begin transcation first!!");
        }
    }
}
