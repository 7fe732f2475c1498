/*
 * Runs on the Handler's thread and turns ServerConnection messages into calls. Message code 4
 * makes the connector dispatch its queue. Codes 0 to 3 reach protocolListener as result, finish,
 * data and error callbacks, but only when a listener is set.
 */
package alnovio;

import android.os.Handler;
import android.os.Message;

import com.telletia.infra.protocol.dataobjects.DataObject;

final class ConnectorMessageHandler extends Handler {

    private ServerConnection connector;

    ConnectorMessageHandler(ServerConnection dbConnector) {
	super();
	this.connector = dbConnector;
    }

    @Override
    public final void handleMessage(Message message) {

	switch (message.what) {
	// Handled before the listener null check, so queued dispatch still happens when no listener is
	// set.
	case 4: {
	    connector.dispatchQueued();

	}
	    break;
	}

	if (connector.protocolListener != null) {

	    switch (message.what) {
	    case 0: {
		// arg2 equal to 1 is reported as success; any other value is reported as failure.
		connector.protocolListener.onResult(message.arg2 == 1,
			(String) message.obj);
	    }
		break;

	    case 3: {
		connector.protocolListener.onProcessError((String) message.obj,
			message.arg1);
	    }
		break;

	    case 2: {
		// A null data object is skipped rather than passed to handleData.
		if (message.obj != null) {
		    connector.protocolListener.handleData((DataObject) message.obj);
		}

	    }
		break;

	    case 1: {
		connector.protocolListener.onFinish();
	    }
		break;

	    }
	}

    }

}
