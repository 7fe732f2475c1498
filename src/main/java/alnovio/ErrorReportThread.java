/*
 * Sends one error report off the calling thread: the constructor stores the fields, and run passes
 * them unchanged to AppUtils.sendErrorToServer, which posts them over HTTP.
 */
package alnovio;

final class ErrorReportThread extends Thread {
	private final String url;
	private final Throwable err;
	private final String data;
	private final String extra;
	private final String versionName;
	private final String threadName;
	
	ErrorReportThread(String pUrl, Throwable pErr, String pData, String pExtra, String versionName, String currentThreadName) {
		url = pUrl;
		err = pErr;
		data = pData;
		extra = pExtra;
		// The reporting thread's name is passed in, because the report is sent from this thread
		// instead.
		threadName = currentThreadName;
		this.versionName = versionName;
	}
	
	@Override
	public final void run() {
		AppUtils.sendErrorToServer(url, err, data, extra, versionName, threadName);
	}
}
