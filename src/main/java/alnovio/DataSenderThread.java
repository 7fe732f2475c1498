/*
 * Background thread that calls postDataObjects on its connection with an empty array of data
 * objects.
 */
package alnovio;

import com.telletia.infra.protocol.dataobjects.DataObject;

final class DataSenderThread extends Thread {

    private ServerConnection connector;

    DataSenderThread(ServerConnection connector) {
	super();
	this.connector = connector;
    }

    @Override
    public final void run() {
	connector.postDataObjects(new DataObject[0]);
    }
}
