package alnovio;

import com.telletia.farmslot.application.AppManager;

import java.io.File;

/**
 * Deletes the block_SlotWorld directories from the base storage directory, then reports that it
 * has finished.
 */
public final class PatchThread extends Thread {

	private AppManager appManager;
	
	/** 
	 * Creates a new instance of this class.
	 * @param appManager2 the application manager which owns this object
	 */
	private PatchThread(AppManager appManager2) {
		super();
		this.appManager = appManager2;
	}

	/** Public entry point that delegates to the private constructor. */
	public PatchThread(AppManager appManager2, byte unused) {
		this(appManager2);
	}
	
	/** @inheritDoc */ 
	@Override
	public final void run() {
		File baseDir = FileStorage.getBaseDirectory();
		File[] files = FileStorage.listFiles(baseDir);
		// A null or empty listing skips the deletion, but the finish event is still sent.
		if (files != null && files.length > 0) {
			for (File file : files) {
				// Only directories are removed. A plain file with this name prefix is kept.
				if (file.isDirectory() && file.getName().startsWith("block_SlotWorld")) {
					FileStorage.deleteFile(file, -1L);
				}
			}
		}
		FinishEvent finishEvent = new FinishEvent(FinishType.FINISHED);
		// Sent on the thread running run(), whatever the outcome of the deletions.
		appManager.dispatchEvent(finishEvent);
	}

}
