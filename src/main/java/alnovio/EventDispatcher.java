/*
 * Keeps an ordered list of handler bundles for each event subtype enum and delivers each event to
 * them in registration order. Adding, removing and clearing entries take a private lock. Dispatch
 * reads each list entry under that lock but calls handlers outside it, so a handler may change
 * registrations while an event is being delivered. Delivery stops early once a handler sets the
 * event's propagating flag to false, and subclasses can watch each step through onDispatch.
 */
package alnovio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class EventDispatcher implements EventTarget, Cancelable
{
    private Object lock;
    /**
     * Given to handlers as the event's current target. The no-argument constructor uses the
     * dispatcher itself.
     */
    private EventTarget owner;
    protected String name;
    /**
     * Maps each subtype enum to an ArrayList of Bundle2 entries, kept in the order they were
     * added.
     */
    private Hashtable handlers;
    
    public EventDispatcher()
    {
        lock = new Object();
        handlers = new Hashtable();
        name = "Dispatcher";
        owner = this;
    }
    
    public EventDispatcher(EventTarget owner)
    {
        lock = new Object();
        handlers = new Hashtable();
        name = "Dispatcher";
        this.owner = owner;
    }
    
    /**
     * A new bundle is made on every call, so registering the same handler twice gives two entries.
     * The identity check in addHandler only catches the very same bundle object.
     */
    public final void addListener(Enum microType, EventHandler handler)
    {
        addHandler(microType, new Bundle2(handler));
    }
    
    public final void addHandler(Enum microType, Bundle2 handlerBundle)
    {
        if(handlerBundle == null)
            throw new NullPointerException("Bundle can't be null");
        ArrayList pHandlers;
        // The list is found or created under the lock, so two first registrations for the same
        // type share one list.
        synchronized(lock)
        {
            pHandlers = (ArrayList)handlers.get(microType);
            if(pHandlers == null)
            {
                pHandlers = new ArrayList();
                handlers.put(microType, pHandlers);
            }
        }
        synchronized(lock)
        {
            // Duplicates are matched by reference, not equals, so one bundle object is stored at
            // most once per type.
            for(int i = 0; i < pHandlers.size(); i++)
            {
                Bundle2 pBundle = (Bundle2)pHandlers.get(i);
                if(pBundle == handlerBundle)
                    return;
            }
            
            pHandlers.add(handlerBundle);
        }
    }
    
    public final void dispatch(Event event)
    {
        if(event == null)
            return;
        // The bundle the event arrived with is kept for onDispatch. currentBundle is then
        // overwritten with each handler's bundle in turn and is left holding the last one that
        // ran.
        Bundle2 firstBundle = event.currentBundle;
        ArrayList pHandlers = (ArrayList)handlers.get(event.getMicroType());
        if(pHandlers != null)
        {
            // Propagation is reset on every dispatch, so a stop from an earlier delivery of the
            // same event does not carry over.
            event.propagating = true;
            int i = 0;
            do
            {
                if(i >= pHandlers.size())
                    break;
                Bundle2 pBundle;
                synchronized(lock)
                {
                    // The bound is checked again inside the lock because a handler running outside
                    // it may have shrunk the list.
                    if(i >= pHandlers.size())
                        break;
                    pBundle = (Bundle2)pHandlers.get(i);
                }
                event.currentTarget = owner;
                // The last argument counts the bundles after this one. With three bundles, the
                // calls receive 2, 1 and 0.
                onDispatch(pBundle, firstBundle, pHandlers.size() - i - 1);
                event.currentBundle = pBundle;
                // A bundle with no owner runs no handler but still counts as a step.
                if(pBundle.owner != null)
                    pBundle.owner.handleEvent(event);
                if(!event.propagating)
                    break;
                i++;
            } while(true);
        }
    }
    
    protected void onDispatch(Bundle2 currentBundle, Bundle2 firstBundle, int countOfBundleAfter)
    {
    }
    
    /**
     * Cancelling drops every registration for every type.
     */
    public void cancel()
    {
        clearHandlers();
    }
    
    public String getKey()
    {
        return name;
    }
    
    /**
     * Returns true at the first non-null bundle it finds. Any null entries it meets are removed,
     * and the type is dropped from the table once its list becomes empty.
     */
    public final boolean hasHandlers(Enum microType)
    {
        ArrayList pHandlers = (ArrayList)handlers.get(microType);
        if(pHandlers != null)
        {
            synchronized(lock)
            {
                for(int i = 0; i < pHandlers.size(); i++)
                {
                    Bundle2 pBundle = (Bundle2)pHandlers.get(i);
                    if(pBundle != null)
                        return true;
                    pHandlers.remove(i);
                    if(pHandlers.size() == 0)
                    {
                        handlers.remove(microType);
                        return false;
                    }
                }
                return false;
            }
        }
        return false;
    }
    
    /**
     * Each list is emptied before the table is cleared, so a dispatch that already holds one of
     * those lists stops at its next size check.
     */
    public final void clearHandlers()
    {
        synchronized(lock)
        {
            for(Iterator iter = handlers.values().iterator(); iter.hasNext();)
            {
                ArrayList pHandlers = (ArrayList)iter.next();
                if(pHandlers != null)
                    pHandlers.clear();
            }
            
            handlers.clear();
        }
    }
    
    /**
     * Removes every bundle whose owner is the given handler, compared by reference, so all
     * registrations of that handler go. Returns true if at least one was removed.
     */
    public final boolean removeListener(Enum microType, EventHandler handler)
    {
        boolean removed = false;
        ArrayList pHandlers = (ArrayList)handlers.get(microType);
        if(pHandlers != null)
        {
            synchronized(lock)
            {
                for(int i = 0; i < pHandlers.size(); i++)
                {
                    Bundle2 pBundle = (Bundle2)pHandlers.get(i);
                    if(pBundle.owner == handler)
                    {
                        pHandlers.remove(i);
                        removed = true;
                        // Steps back one index so that the entry that shifted into the removed
                        // slot is still checked.
                        i--;
                    }
                }
                
            }
            // An emptied list is removed from the table, so later lookups find no entry for the
            // type.
            if(pHandlers.size() == 0)
                synchronized(lock)
                {
                    handlers.remove(microType);
                }
        }
        return removed;
    }
    
    public final void setName(String name)
    {
        this.name = name;
    }
}
