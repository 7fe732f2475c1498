/*
 * Pairs an event handler with a map of named values that is created on the first put. The
 * dispatcher stores these bundles per event type and sets one as the event's current bundle for
 * each handler it runs.
 */
package alnovio;

import java.util.HashMap;

public class Bundle2 implements Cloneable
{
    private HashMap values;
    public EventHandler owner;
    
    protected Object clone()
    {
        return copy();
    }
    
    public Bundle2(EventHandler owner)
    {
        this.owner = owner;
    }
    
    public final Object get(String paramName)
    {
        // Returns null both for a missing key and before any put, because the map does not exist
        // until then.
        return values != null ? values.get(paramName) : null;
    }
    
    public final void put(String paramName, Object paramValue)
    {
        if(values == null)
            values = new HashMap();
        values.put(paramName, paramValue);
    }
    
    public Bundle2 copy()
    {
        // createEmpty is the hook a subclass overrides so that copy returns its own type. The copy
        // keeps the same owner and gets a shallow clone of the map.
        Bundle2 copy = createEmpty();
        if(values != null)
            copy.values = (HashMap)values.clone();
        return copy;
    }
    
    protected Bundle2 createEmpty()
    {
        return new Bundle2(owner);
    }
}
