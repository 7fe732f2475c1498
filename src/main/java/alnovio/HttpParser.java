/*
 * Base class for request parsers. run decides whether a bundle's result can be read from its local
 * file or must be downloaded; subclasses implement parse to turn the stream into data; the result
 * goes out as an HttpEvent through ResultDelivery. Downloads run as FileDownloader tasks on the
 * shared ParserExecutor, and their outcome comes back to handleEvent, where the newly stored file
 * is read the same way as a local hit. The running flag stops a second start until ResultDelivery
 * clears it.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileLockInterruptionException;
import java.util.Objects;

import org.json.JSONException;

public abstract class HttpParser extends EventDispatcher implements EventHandler, Runnable{
    /**
     * While set, run returns at once and bindBundle only adds listeners without replacing the
     * working bundle.
     */
    boolean running = false;
    /**
     * The parser's own copy of the bundle bound while it was idle, not the caller's instance.
     */
    HttpBundle bundle;

    public void run() {
        String str = "Dispatch Failure IOException (loadLocalFile) [HttpParser Exeption] --> e.getMessage()=";
        String str2 = "Dispatch Failure FileLockInterruptionException (loadLocalFile) [HttpParser Exeption] --> e.getMessage()=";
        String str3 = "Dispatch Failure FileNotFoundException (loadLocalFile) [HttpParser Exeption] --> e.getMessage()=";
        String str4 = "HttpParser - loadLocalFile failed - retry downloading : ";
        if (!this.running) {
            this.running = true;
            try {
                boolean shouldDownload;
                // The local file is skipped when nothing is saved, when an update is forced, or
                // when no file exists at the prefixed path.
                if (this.bundle.saveMode == SaveMode.DONT_SAVE || this.bundle.saveMode == SaveMode.UPDATE_DB || !FileStorage.exists(this.bundle.getFilePath2())) {
                    shouldDownload = true;
                } else {
                    shouldDownload = false;
                }
                if (!shouldDownload) {
                    try {
                        // A false result means the stored file could not be parsed and has been
                        // deleted, so the request falls back to a download.
                        if (loadLocalFile2()) {
                            shouldDownload = false;
                        } else {
                            shouldDownload = true;
                        }
                        if (!shouldDownload) {
                            // Marks that the data came from the stored file rather than from a new
                            // download.
                            this.bundle.out.exists = true;
                            finish(ResultState.SUCCEEDED);
                        } else {
                            Object[] objArr = new Object[]{str4, this.bundle.getFilePath2()};
                        }
                    } catch (FileNotFoundException e) {
                        logError(e, str3 + e.getMessage());
                        dispatchResult(ResultState.FAILURE, ErrorCode.FILE_NOT_FOUND);
                        return;
                    } catch (FileLockInterruptionException e2) {
                        logError(e2, str2 + e2.getMessage());
                        dispatchResult(ResultState.FAILURE, ErrorCode.FILE_LOCKED);
                        return;
                    } catch (IOException e3) {
                        logError(e3, str + e3.getMessage());
                        dispatchResult(ResultState.FAILURE, ErrorCode.GENERAL_ERROR);
                        return;
                    }
                }
                if (shouldDownload) {
                    if (!this.bundle.synchronic) {
                        ParserExecutor executor = AppGenManager.getInstance().getThreadManager().executor;
                        HttpBundle bundle = this.bundle;
                        // The parser listens to the downloader through a Bundle2 wrapper, so both
                        // outcomes arrive in handleEvent.
                        Bundle2 requestBundle = new Bundle2(this);
                        FileDownloader batchTask = new FileDownloader(executor, bundle);
                        batchTask.addHandler(ResultState.SUCCEEDED, requestBundle);
                        batchTask.addHandler(ResultState.FAILURE, requestBundle);
                        // The count and the queue are changed under executor.lock, the same lock
                        // taskDone uses when it starts the next queued download.
                        synchronized (executor.lock) {
                            // At most seven downloads run at once; the rest wait in the queue.
                            if (executor.activeCount == 7) {
                                executor.queue.add(batchTask);
                            } else {
                                // The future goes to the bundle so that a later cancel can stop
                                // this download.
                                bundle.setFuture(executor.executor.submit(batchTask));
                                executor.activeCount++;
                            }
                        }
                        // Returns without delivering anything; handleEvent reports the result when
                        // the download ends.
                        return;
                    }
                    // A synchronic bundle that would need a download is reported as succeeded at
                    // this point.
                    finish(ResultState.SUCCEEDED);
                }
            } catch (Throwable e4) {
                String str5 = "Http General Error!";
                Logger2.flush();
                logError(e4, str5);
                dispatchResult(ResultState.FAILURE, ErrorCode.GENERAL_ERROR);
            }
        }
    }

    @Override
    protected void onDispatch(Bundle2 bundle, Bundle2 result, int localParam) {
        HttpBundle selfBundle = (HttpBundle) bundle;
        HttpBundle resultBundle = (HttpBundle) result;
        if (resultBundle.out.data != null) {
            selfBundle.out.data = resultBundle.out.data;
        }

    }

    /**
     * Reports only when the game settings enable HTTP error reporting; the bundle's url is added
     * to the message.
     */
    private void logError(Throwable e, String errorMessage) {
        if (AppGenManager.getInstance().getSettings().getGameSettings().reportHttpErrors) {
            StringBuilder sb = new StringBuilder();
            sb.append("HttpParser ");
            sb.append(errorMessage);
            sb.append("\n");
            sb.append("URL:");
            sb.append(this.bundle.url);
            AppGenManager.getInstance().getLocalDb().postLogError(e, sb.toString());
        }
    }
    /**
     * Returns true without reading when createNewInstance is off or nothing is saved. Otherwise it
     * parses the stored file up to three times, waiting 50 ms and reopening the stream between
     * attempts, and stops early if the file can no longer be opened. Parse exceptions are
     * swallowed so the next attempt can run; two failures followed by a success give data on the
     * third attempt. If no attempt gives data, the file is deleted and false is returned.
     */
    private boolean loadLocalFile2() throws IOException {
        if (!this.bundle.createNewInstance || this.bundle.saveMode == SaveMode.DONT_SAVE) {
            return true;
        }
        this.bundle.out.data = null;
        InputStream inputStream = FileStorage.openStream(this.bundle.getFilePath2());
        if (inputStream != null) {
            int number = 0;
            while (number < 3 && this.bundle.out.data == null) {
                try {
                    this.bundle.out.data = parse(inputStream, this.bundle);
                } catch (Exception e) {
                }

                // The stream is closed after every attempt, since each retry opens a new one.
                try {
                    inputStream.close();
                } catch (Exception e2) {
                    Logger2.logError(this, e2);
                }

                if (this.bundle.out.data != null) {
                    break;
                }
                number++;
                if (number >= 3) {
                    break;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Logger2.logError(this, e);
                }
                inputStream = FileStorage.openStream(this.bundle.getFilePath2());
                if (inputStream == null) {
                    break;
                }

            }
        }
        if (this.bundle.out.data == null) {
            FileStorage.delete(this.bundle.getFilePath2());
            return false;
        }
        return true;
    }

    /**
     * Acts only on events of type 16 that are not yet handled. On success it reads the stored file
     * again and reports SUCCEEDED, or FAILURE with the event's error if reading fails; on failure
     * it passes the event's error on.
     */
    public final void handleEvent(Event event) {
        switch (event.getMacroType2()) {
            case 16:
                HttpEvent httpEvent = (HttpEvent) event;
                String error;
                if (!httpEvent.handled) {
                    switch (httpEvent.getState()) {
                        case SUCCEEDED:
                            Throwable exception;
                            try {
                                if (loadLocalFile2()) {
                                    finish(ResultState.SUCCEEDED);
                                } else {
                                    error = "onHttpManagerEvent SUCCEEDED loadLocalFile() failed";
                                    logError(null, error);
                                    dispatchResult(ResultState.FAILURE, (ErrorCode) httpEvent.error);
                                }
                            } catch (Throwable e) {
                                exception = e;
                                Logger2.logError(this, exception);
                                logError(exception, "onHttpManagerEvent FAILURE");
                                dispatchResult(ResultState.FAILURE, (ErrorCode) httpEvent.error);
                                return;
                            }
                            return;
                        case FAILURE:
                            dispatchResult(ResultState.FAILURE, (ErrorCode) httpEvent.error);
                            return;
                        default:
                            return;
                    }
                }

            default:
                return;
        }
    }
    private void finish(ResultState state) {
        if (state == ResultState.FAILURE) {
            dispatchResult(state, ErrorCode.GENERAL_ERROR);
        } else {
            dispatchResult(state, ErrorCode.NONE);
        }
    }
    /**
     * Synchronic bundles get the result on the current thread; for all others it is posted to the
     * AppGenManager handler.
     */
    private void dispatchResult(ResultState state, ErrorCode errorCode) {
        ResultDelivery delivery = new ResultDelivery(this, state, errorCode);
        if (this.bundle.synchronic) {
            delivery.run();
        } else {
            AppGenManager.getInstance().handler.post(delivery);
        }
    }
    /**
     * Each bound bundle becomes a listener for both outcomes and records this parser. Only an idle
     * parser takes a copy of the bundle with a new BundleOutput, so parsing writes to the copy's
     * output and not the caller's.
     */
    final void bindBundle(HttpBundle bundle) {
        addHandler(ResultState.SUCCEEDED, bundle);
        addHandler(ResultState.FAILURE, bundle);
        bundle.parser = this;
        if (!this.running) {
            this.bundle = bundle.copy2();
            this.bundle.out = new BundleOutput(Objects.requireNonNull(this.bundle));
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("HttpParser [isRuning=");
        sb.append(this.running);
        sb.append(", ");
        if (bundle != null) {
            sb.append("bundle=");
            sb.append(bundle);
            sb.append(", ");
        }

        if (getKey() != null) {
            sb.append("getIdentity()=");
            sb.append(getKey());
        }

        sb.append("]");
        return sb.toString();

    }

    /**
     * Turns the stream into the result object; returning null or throwing counts as a failed
     * attempt in loadLocalFile2.
     */
    protected abstract Object parse(InputStream inputStream, HttpBundle bundle) throws IOException, JSONException;
    /**
     * Called with a canceled bundle by ResultDelivery, and by HttpBundle.cancel while the bundle
     * is attached.
     */
    protected abstract void prepare(HttpBundle bundle);

    public abstract Object createResult();
}
