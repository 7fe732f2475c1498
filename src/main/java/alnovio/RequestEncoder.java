/*
 * Serializes a named request into a byte array with this layout: a short protocol version, a UTF
 * name, a short pair count, the key/value pairs each cut to 255, a long timestamp, and a trailing
 * zero long. If an IOException occurs during writing, the result is an empty array.
 */
package alnovio;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

final class RequestEncoder {
    /**
     * The protocol version is read once, when the encoder is constructed.
     */
    private int protocolId = ResourceLoader.getProtocolVersion();

    private long timestamp;

    private Map params;

    private String name;

    public RequestEncoder(String s, Map map, long timestamp1, boolean flag)
    {
        name = s;
        params = map;
        timestamp = timestamp1;
    }

    public final byte [] toBytes()
    {
        DataOutputStream message = null;
        byte bytes[];
        
        try
        {
        	try
        	{
	            ByteArrayOutputStream memory = new ByteArrayOutputStream();
	            message = new DataOutputStream(memory); 
	            
	            
	            message.writeShort(protocolId);
	            message.writeUTF(name);
	            
	            // A null map encodes as a zero count, exactly like an empty map.
	            if (params == null)
	                message.writeShort(0);
	            else
	            {
	                // The count comes from size(), and the loop writes that many pairs, so readers
	                // can rely on it.
	                message.writeShort(params.size());
	                for (Iterator iterator = params.entrySet().iterator(); iterator.hasNext();)
	                {
	                    Map.Entry entry = (Map.Entry)iterator.next();
	                    message.writeUTF(AdViewHelper.truncate((String)entry.getKey(), 255));
	                    message.writeUTF(AdViewHelper.truncate((String)entry.getValue(), 255));
	                }
	            }
	            message.writeLong(timestamp);
	            // Example: name "x" with a null map gives 2 + (2+1) + 2 + 8 + 8 = 23 bytes.
	            message.writeLong(0L);
		
	            // Flushing before toByteArray makes sure every written byte is in the memory
	            // buffer.
	            message.flush();            
	            bytes = memory.toByteArray();
        	}
        	catch (IOException io) {bytes = new byte[0];}
		} 
        finally {AdViewHelper.closeQuietly(message);}
        
        
        return bytes;
    }
}
