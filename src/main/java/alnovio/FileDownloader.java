/*
 * Fetches one HttpBundle's URL and either saves the body to storage or parses it into the bundle,
 * making up to five attempts with a 200 ms pause between them. On success it marks the bundle as
 * existing, dispatches a SUCCEEDED HttpEvent and calls taskDone on the ParserExecutor. When the
 * attempts run out, or storage is found to be full, it deletes any saved file, may post an error
 * report, and dispatches a FAILURE event carrying the last error code before calling taskDone.
 * Attempts share the error state, so the final report reflects the latest attempt that set it.
 */
package alnovio;

import android.os.Environment;
import android.os.StatFs;

import com.telletia.infra.application.AppGenManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

final class FileDownloader extends EventDispatcher implements Runnable {
	/**
	 * PriorityComparator also reads this request to order downloaders.
	 */
	HttpBundle request;
	private ParserExecutor callback;

	public FileDownloader(final ParserExecutor callback, final HttpBundle request) {
		this.callback = callback;
		this.request = request;
	}

	@Override
	public final void run() {
		ErrorCode errorCode = ErrorCode.NONE;
		String errorMessage = "";
		String fullUrl = this.request.url;
		
		// Relative URLs are resolved against the configured base download URL.
		if (HttpRequestManager.isLocalUrl(request.url)) {
			fullUrl = AppGenManager.getInstance().getSettings().getGameSettings().baseDownloadUrl + fullUrl;
        }
		// The most recent exception, posted with the report once every attempt has failed.
		Exception lastError = null;
		// Only a success (return) or full storage (break) leaves the loop before the fifth
		// attempt.
		for (int i = 0; i < 5; ++i) {
			// No pause before the first attempt; an interrupt only cuts the 200 ms wait short.
			if (i > 0) {
				try {
					Thread.sleep(200L);
				} catch (InterruptedException interrupted) {}
			}
			try {
			    InputStream inputStream;
			    // the last attempt falls back to the Apache HTTP client
			    if(i < 4) {
                    final HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl).openConnection();

                    // Identity encoding asks the server for the body uncompressed, so the stream
                    // holds the raw bytes.
                    connection.setRequestProperty("Accept-Encoding","identity");
                    // 5 s to connect and 10 s between reads; either limit surfaces as
                    // SocketTimeoutException.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(10000);

                    // For a 404 response HttpURLConnection throws FileNotFoundException here,
                    // which the FILE_NOT_FOUND branch records.
                    inputStream = connection.getInputStream();
                } else {
                    final DefaultHttpClient client = new DefaultHttpClient();
                    
                    final HttpParams params = client.getParams();
                    HttpConnectionParams.setConnectionTimeout(params, 5000);
                    HttpConnectionParams.setSoTimeout(params, 10000);
                    
                    client.setParams(params);
                    final HttpResponse httpResponse = client.execute(new HttpGet(fullUrl));
                    final StatusLine statusLine = httpResponse.getStatusLine();
                    // A missing status line or any status other than 200 shuts the client down and
                    // throws, which is recorded as GENERAL_ERROR.
                    if (statusLine == null || statusLine.getStatusCode() != HttpURLConnection.HTTP_OK) {
                        client.getConnectionManager().shutdown();
                        throw new IOException("Error Response Code : " + statusLine);
                    }
                    inputStream = httpResponse.getEntity().getContent();
                }
				// Both DB save modes stream the body straight to the request's file path; other
				// modes parse only when createNewInstance is set and otherwise just close the
				// stream.
				if (this.request.saveMode == SaveMode.UPDATE_DB || this.request.saveMode == SaveMode.SAVE_TO_DB) {
					try {
						FileStorage.saveFile(request.getFilePath2(), inputStream, -2);
                    } catch (final Exception e) {
                        // A failed save is retried unless the storage check below finds no free
                        // space.
                        lastError = e;
                        errorMessage = "Failed saving file";
                        final Object[] array = { "Failed saving file, url=", fullUrl };
                        Logger2.flush();
                        // report the free space where files are stored; give up when there is none
                        try {
                            final StatFs stat;
                            switch (FileStorage.getStorageLocation()) {
                                case LOCAL:
                                    stat = new StatFs(Environment.getDataDirectory().getPath());
                                    break;
                                default:
                                    stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                                    break;
                            }
                            // Sizes in MB are blocks times block size, widened to long so large
                            // volumes do not overflow int; for example 100,000 free blocks of 4096
                            // bytes give 409,600,000 / 1,048,576 = 390 MB.
                            final int freeMb = (int) ((long) stat.getAvailableBlocks() * stat.getBlockSize() / 1048576);
                            final int blockCount = stat.getBlockCount();
                            final int totalMb = (int) ((long) stat.getBlockSize() * blockCount / 1048576);
                            errorMessage = "Failed saving file /nFileLocation=" + FileStorage.getStorageLocation() + "  free memory: " + freeMb
                                    + "  total: " + totalMb;
                            // Less than 1 MB free rounds down to 0, and the retries stop with
                            // NO_SPACE_LEFT because another attempt could not be saved either.
                            if (freeMb == 0) {
                                errorCode = ErrorCode.NO_SPACE_LEFT;
                                try {
                                    inputStream.close();
                                } catch (final Exception closeError) {}
                                // This break leaves the retry loop itself, going straight to the
                                // failure handling.
                                break;
                            }
                        } catch (final Exception ignored) {}
                        try {
                            inputStream.close();
                        } catch (final Exception closeError) {
                            try {
                                Logger2.flush();
                            } catch (final Exception logError) {
                                final Object[] array2 = { "Failed removing corrupted file. url=", fullUrl };
                                Logger2.flush();
                            }
                        }
                        continue;
                    }
				} else if (this.request.createNewInstance) {
					// A null parse result, such as an undecodable image, counts as a failed
					// attempt and clears the recorded message and exception, so later failures do
					// not carry this attempt's details.
					this.request.out.data = this.request.obtainParser(true).parse(inputStream, this.request);
					if (this.request.out.data == null) {
						try {
							inputStream.close();
						}
						catch (Exception e) {
							Logger2.flush();
						}
						errorMessage = "";
						lastError = null;
						continue;
					}
				}
				// Reached after a successful save, a non-null parse, or when the mode asks for
				// neither.
				this.request.out.exists = true;
				try {
					inputStream.close();
				}
				catch (Exception e) {
					Logger2.flush();
				}
				// Listeners learn of the success before the executor is told the task is finished.
				this.dispatch(new HttpEvent(ResultState.SUCCEEDED));
				this.callback.taskDone(null);
				return;
			}
			catch (SocketTimeoutException ex) {
				lastError = ex;
				errorCode = ErrorCode.SOCKET_EXCEPTION;
				errorMessage = "SocketTimeoutException while reading file [" + this.request.getFilePath2() + "]";
				Logger2.logError(this, lastError);
				continue;
            } catch (FileNotFoundException ex) {
                lastError = ex;
                errorCode = ErrorCode.FILE_NOT_FOUND;
                errorMessage = "File not found in CDN [" + this.request.getFilePath2() + "]";
                Logger2.logError(this, lastError);
    		} catch (Exception ex) {
    			lastError = ex;
    			errorCode = ErrorCode.GENERAL_ERROR;
                errorMessage = "general run fail";
                Logger2.logError(this, lastError);
            }
		}
		final String errorMessage2 = "FAILURE - out of the attempts to download the file, " + errorMessage;
		Logger2.flush();
		// The file at the request's path is removed after the attempts fail, so no partly written
		// copy stays on disk.
		if (this.request.saveMode == SaveMode.UPDATE_DB || this.request.saveMode == SaveMode.SAVE_TO_DB) {
			try {
				FileStorage.deleteFile(this.request.getFilePath2());
			}
			catch (Exception ex) {
				Logger2.logError("Error while deleting file", ex);
			}
		}
		final HttpEvent failureEvent = new HttpEvent(ResultState.FAILURE);
		// A canceled request's failure event starts out marked handled.
		failureEvent.handled = this.request.canceled;
		// SOCKET_EXCEPTION and NO_SPACE_LEFT are never posted; every other code is posted only
		// when reportHttpErrors is enabled.
		switch (errorCode) {
			case SOCKET_EXCEPTION:
			case NO_SPACE_LEFT: {
				break;
			}
			default: {
				final ParserExecutor callback = this.callback;
				if (AppGenManager.getInstance().getSettings().getGameSettings().reportHttpErrors) {
					final String description = "HttpThreadPool\n" + errorMessage2 + "\nURL:" + fullUrl;
					AppGenManager.getInstance().getLocalDb().postLogError(lastError, description);
					break;
				}
				break;
			}
		}
		// Still NONE when every attempt failed through a save error that was not out of space, or
		// through a null parse.
		failureEvent.error = errorCode;
		this.dispatch(failureEvent);
		this.callback.taskDone(null);
	}
}
