/*
 * Describes one HTTP request: the url to fetch, the file path it is stored under, the parser class
 * that builds the result, the save mode and priority, and the BundleOutput that receives the
 * result. Parsers are shared by getKey2, while getKey returns the settable identity. Cancellation
 * and the download future are both guarded by futureLock, so a future that arrives after a cancel
 * is canceled at once.
 */
package alnovio;

import java.util.concurrent.Future;

public final class HttpBundle extends Bundle2 implements Cancelable, Keyed {
    public Class parserClass;
    /**
     * Compared in ascending order by BundlePriorityComparator; setPriorityHigh sets it to 1.
     */
    public int priority = 0;
    /**
     * Written under futureLock by cancel2. ParserExecutor reads it to skip queued downloads, and
     * ResultDelivery reads it to choose prepare instead of dispatching.
     */
    boolean canceled;
    HttpParser parser;
    /**
     * Replaced by the cache lookup's base path when the bundle is submitted through
     * BundleBatchTask.
     */
    String pathPrefix = "";
    public boolean createNewInstance = true;
    public boolean finished = false;
    public BundleOutput out = new BundleOutput(this);
    public String url;
    public String filePath;
    /**
     * When true, the bundle is dispatched, parsed and delivered on the calling thread instead of
     * going through the queue and handler.
     */
    boolean synchronic = false;
    public SaveMode saveMode;
    public String identity;
    /**
     * Set by the constructor and copied by copy2; cancel only passes the bundle to prepare while
     * this is true.
     */
    private boolean attached;
    private Object futureLock = new Object();
    private Future future;
    @Override
    public final Bundle2 copy() {
        return copy2();
    }
    public HttpBundle(String s, EventHandler handler, SaveMode savemode, Class cls) {
        super(handler);
        this.parserClass = cls;
        this.url = s;
        this.filePath = s;
        this.identity = s;
        this.saveMode = savemode;
        this.attached = true;
    }
    /**
     * If the bundle was already canceled, the incoming future is canceled with interruption before
     * it is stored.
     */
    final void setFuture(Future future) {
        synchronized (futureLock)
        {
            if (canceled) {
                future.cancel(true);
            }
            this.future = future;
        }
    }
    // With reuse set, an existing parser is kept; otherwise a new one is always created.
    public final HttpParser obtainParser(boolean reuse) {
        // newInstance needs parserClass to have an accessible no-argument constructor; when
        // instantiation fails, the stack trace is printed and null is returned.
        try {
            if (this.parser == null || !reuse) {
                this.parser = (HttpParser) this.parserClass.newInstance();
            }
            return this.parser;
        }
        catch (InstantiationException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e2) {
            e2.printStackTrace();
        }
        return null;
    }
    public final void setPriorityHigh() {
        this.priority = 1;
    }
    @Override
    public final String getKey() {
        return this.identity;
    }
    public final void setIdentity(String s) {
        this.identity = s;
    }
    /**
     * Does nothing once finished or before a parser is bound. Otherwise it removes the owner from
     * the parser's failure and success listeners. When removing the success listener returns false
     * and the parser has a bundle, both that bundle and this one are canceled.
     */
    public final void fail() {
        if (!this.finished && this.parser != null) {
            this.parser.removeListener(ResultState.FAILURE, this.owner);
            if (!this.parser.removeListener(ResultState.SUCCEEDED, this.owner) && this.parser.bundle != null) {
                this.parser.bundle.cancel2();
                cancel2();
            }
        }
    }

    /**
     * cancel(false) does not interrupt a download that is already running.
     */
    private void cancel2() {
        synchronized (futureLock) {
            canceled = true;
            if (future != null) {
                future.cancel(false);
            }
        }
    }
    /**
     * Builds on Bundle2.copy and sets each field by hand. out is duplicated with
     * BundleOutput.copy, so the two bundles have separate result holders that share one data
     * object, while the future is shared.
     */
    public final HttpBundle copy2() {
        HttpBundle b1 = (HttpBundle)super.copy();
        b1.owner = this.owner;
        b1.attached = this.attached;
        b1.filePath = this.filePath;
        b1.pathPrefix = this.pathPrefix;
        b1.future = this.future;
        b1.parserClass = this.parserClass;
        b1.identity = this.identity;
        b1.canceled = this.canceled;
        b1.synchronic = this.synchronic;
        b1.out = this.out.copy();
        b1.priority = this.priority;
        b1.saveMode = this.saveMode;
        b1.url = this.url;
        b1.createNewInstance = this.createNewInstance;
        return b1;
    }
    @Override
    protected final Bundle2 createEmpty() {
        // The identity and file path of the new bundle both start as its url.
        return new HttpBundle(this.url, this.owner, this.saveMode, this.parserClass);
    }
    /**
     * Concatenates url, createNewInstance and saveMode. For example, url a/b with true and
     * SAVE_TO_DB gives a/btrueSAVE_TO_DB; bundles that are equal in all three share one registry
     * entry.
     */
    protected final String getKey2() {
        return this.url + this.createNewInstance + this.saveMode;
    }
    /**
     * May create the parser if none exists yet. It removes the owner from both of the parser's
     * outcomes and, while attached, passes this bundle to the parser's prepare.
     */
    public final void cancel() {
        HttpParser parser = obtainParser(true);
        parser.removeListener(ResultState.SUCCEEDED, this.owner);
        parser.removeListener(ResultState.FAILURE, this.owner);
        if (this.attached) {
            parser.prepare(this);
        }
    }
    /**
     * The prefix is joined with no separator: prefix cache/ and file a.json give cache/a.json.
     * pathPrefix starts as an empty string, so the plain path is returned until a prefix is set.
     */
    public final String getFilePath2() {
        if (this.pathPrefix != null) {
            return new StringBuilder(String.valueOf(this.pathPrefix)).append(this.filePath).toString();
        }
        return this.filePath;
    }
    public final void setFilePath(String s) {
        this.filePath = s;
    }
    @Override
    public final String toString() {
        // Includes the name of the current thread, so the text depends on which thread calls it.
        StringBuilder sb = new StringBuilder();
        sb.append("HttpBundle thread: ");
        sb.append(Thread.currentThread().getName());
        sb.append(" [priority=");
        sb.append(this.priority);
        sb.append(", isSynchronic=");
        sb.append(this.synchronic);
        sb.append(", createNewInstance=");
        sb.append(this.createNewInstance);
        sb.append(", ");
        if (saveMode != null)
        {
            sb.append("saveMode=");
            sb.append(this.saveMode);
            sb.append(", ");
        }
        sb.append("isCanceled=");
        sb.append(this.canceled);
        sb.append(", ");
        if (future != null)
        {
            sb.append("future=");
            sb.append(this.future);
            sb.append(", ");
        }
        if (futureLock != null)
        {
            sb.append("synFuture=");
            sb.append(this.futureLock);
            sb.append(", ");
        }
        if (out != null)
        {
            sb.append("out=");
            sb.append(this.out);
            sb.append(", ");
        }
        if (url != null)
        {
            sb.append("url=");
            sb.append(this.url);
            sb.append(", ");
        }
        if (getFilePath2() != null)
        {
            sb.append("getFilePath()=");
            sb.append(getFilePath2());
        }
        sb.append("]");
        return sb.toString();
    }
}
