/*
 * Callbacks through which a process hands over data and reports finish, errors and results.
 */
package alnovio;

import com.telletia.infra.protocol.dataobjects.DataObject;

public interface ProcessListener {
    boolean handleData(DataObject dataObject);

    void onFinish();

    void onProcessError(String message, int code);

    void onResult(boolean success, String message);
}
