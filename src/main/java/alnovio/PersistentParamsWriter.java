/*
 * Writes a string map to the receiver's persistent file. It first creates the parent directory,
 * then writes each pair as modified UTF-8 strings key, "=", value, with "&" between pairs, and
 * ends with a zero short. Any error is logged and the stream is closed.
 */
package alnovio;

import com.flurry.android.InstallReceiver;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Map;

public final class PersistentParamsWriter implements Runnable {
	private InstallReceiver receiver;

	private Map params;

	public PersistentParamsWriter(InstallReceiver receiver, Map params) {
		this.receiver = receiver;
		this.params = params;
	}

	public final void run() {
		DataOutputStream out = null;
		try {
	
			File file = InstallReceiver.a(receiver).getParentFile();
			// mkdirs also returns false when the directory already exists, so the exists check
			// keeps that case from aborting.
			if (!file.mkdirs() && !file.exists()) {
				String s = "Unable to create persistent dir: " + file;
				Logger3.logError("InstallReceiver", s); 
				return;
			}
			out = new DataOutputStream(new FileOutputStream(InstallReceiver.a(receiver)));
			boolean first = true;
			// For the map {a=1, b=2}, the strings written are "a","=","1","&","b","=","2", in the
			// map's iteration order.
			for (Iterator iter = params.entrySet().iterator(); iter.hasNext();) { 
				Map.Entry entry = (Map.Entry) iter.next();
				if (first)
					first = false;
				else
					out.writeUTF("&");
				out.writeUTF((String) entry.getKey());
				out.writeUTF("=");
				out.writeUTF((String) entry.getValue());
			}

			// A zero short has the same shape as a writeUTF length prefix for an empty string.
			out.writeShort(0); 
		} catch (Throwable t) {
			Logger3.logError("InstallReceiver", "", t);
		} finally {
			AdViewHelper.closeQuietly(out);
		}
	}
}
