/*
 * Downloads a language pack, made of a translations text file and a set of localized images, or an
 * extra image library, and switches it in only once every part has finished. load builds fresh
 * in-flight request queues and registers this manager as their handler. handleEvent tracks
 * progress in two Tally counters. On completion switchLibrary makes the in-flight queues live,
 * loads the translations and saves the language record; on failure the previous language is
 * restored. getBitmap serves images from the live queues and falls back to built-in bitmaps while
 * no downloaded language is active.
 */
package alnovio;

import android.graphics.Bitmap;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.LanguageData;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public final class LanguageManager extends EventDispatcher implements EventHandler {
	public boolean busy;
    private int[] imageIds;
	/**
	 * The main sets are the live queues that getBitmap and the translation loader read, while
	 * textRequests and imageRequests hold in-flight downloads until switchLibrary swaps them in.
	 */
	private RequestQueue mainTextSet;
    private RequestQueue mainImageSet;
    private RequestQueue textRequests;
    private RequestQueue imageRequests;
    /**
     * Library pack name to ResultHolder; each holder's track is that library's live image queue,
     * and its label, values and count give the base URL, asset ids and image version.
     */
    public HashMap libraries;
    /**
     * True while no downloaded language is active; getBitmap then serves built-in bitmaps and
     * getLanguageId reports -1.
     */
    private boolean pendingLanguage;
    /**
     * previousPending and previousLanguage are saved by load so a failed download can restore the
     * earlier state.
     */
    private boolean previousPending;
    private Bundle2 currentParams;
    private LanguageData currentLanguage;
    private LanguageData previousLanguage;
    /**
     * When set, a failed download is reported as LANGUAGE_LOADED, so the caller carries on with
     * the restored language.
     */
    private boolean keepCurrent;
    /**
     * Progress per part as count out of target; handleEvent switches the pack in only when both
     * targets are reached.
     */
    private Tally imageCounter;
    private Tally textCounter;
    /**
     * Kept so its saved file can be deleted when the downloaded translations fail to load.
     */
    private HttpBundle textFileRequest;

    /**
     * imageIds are the asset numbers of the localized images each language pack carries. Until a
     * language loads, the built-in bitmaps are used.
     */
    public LanguageManager(final int[] imageIds) {
        this.imageIds = imageIds;
        this.libraries = new HashMap();
        this.mainTextSet = new RequestQueue();
        this.mainImageSet = new RequestQueue();
        this.textRequests = new RequestQueue();
        this.imageRequests = new RequestQueue();
        this.imageCounter = new Tally();
        this.textCounter = new Tally();
        this.pendingLanguage = true;
    }

    /**
     * With a holder, only that library's live image queue is replaced by the finished one. With
     * null, both main queues are replaced and the "textFile" bytes are passed to loadTranslations.
     * On success the active language is saved under "language_data", where getLanguageData reads
     * it back.
     */
    private void switchLibrary(final ResultHolder resultHolder) {
	    if(resultHolder != null) {
            resultHolder.track.reset();
            resultHolder.track = imageRequests;
	    } else {
            mainImageSet.reset();
            mainImageSet = imageRequests;
            mainTextSet.reset();
            mainTextSet = textRequests;
            final GameSessionBase gameSessionBase = AppGenManager.getInstance().getSettings();
            final HttpBundle bundle = mainTextSet.fetch("textFile");
            byte[] bytes;
            if (bundle == null) {
                bytes = null;
            } else {
                bytes = (byte[]) bundle.out.data;
                // The bytes are taken out of the bundle so the queue does not keep them after the
                // translations are built.
                bundle.out.data = null;
            }
            // loadTranslations receives null when the queue has no text bundle. On failure the
            // language is marked pending again and its saved text file is deleted.
            if (!gameSessionBase.loadTranslations(bytes)) {
                final Object[] array = { "creating translation failed, file path:", this.currentLanguage.textFileUrl };
                this.pendingLanguage = true;
                if (this.textFileRequest != null) {
                    FileStorage.deleteFile(this.textFileRequest.getFilePath2());
                }
            } else {
                // Success makes the switch final, leaving no earlier language for the failure path
                // to restore.
                this.previousLanguage = null;
                final LanguageData currentLanguage = this.currentLanguage;
                try {
                    FileStorage.writeFile("language_data", currentLanguage.toProtocolMessage().toString().getBytes());
                }
                catch (FileNotFoundException ex) {
                    Logger2.logError(this, ex);
                }
                catch (IOException ex2) {
                    Logger2.logError(this, ex2);
                }
            }
        }
    }

    @Override
    public final void cancel() {
       if (imageRequests != null) {
           imageRequests.cancel();
       }
       if (textRequests != null) {
           textRequests.cancel();
       }
    }

    /**
     * s optionally names a registered library; then only that library's images are fetched and the
     * current-language state is left untouched. An unregistered name is treated as a main-language
     * load.
     */
    public void load(final LanguageData languageData, final boolean keepCurrent, final String s) {
        ResultHolder value = null;
        if(s != null) {
            value = (ResultHolder) this.libraries.get(s);
        }
        boolean hasLibrary = value != null;

        // Nothing to do when the same locale is already active and loaded and this is not a
        // library load.
        if(this.currentLanguage != null && !hasLibrary && currentLanguage.localeId == languageData.localeId && !this.pendingLanguage) {
            return;
        }
        this.imageRequests.clearHandlers();
        this.textRequests.clearHandlers();
        if(!hasLibrary) {
            // A load still in progress was never switched in, so its language is dropped;
            // previousLanguage then becomes null rather than an unfinished language.
            if(this.currentLanguage != null && (this.imageRequests.isBusy() || this.textRequests.isBusy())) {
                this.currentLanguage = null;
            }
            this.keepCurrent = keepCurrent;
            this.previousPending = this.pendingLanguage;
            this.pendingLanguage = false;
            this.previousLanguage = this.currentLanguage;
            this.currentLanguage = languageData;
        }
        // Fresh in-flight queues for every load, so a half-finished earlier load is never swapped
        // in by mistake.
        this.imageRequests = new RequestQueue();
        this.textRequests = new RequestQueue();
        this.imageCounter.reset();
        this.textCounter.reset();
        // Each queue gets its own Bundle2: classType tells handleEvent which counter an event
        // updates, and the extra entry carries either the LanguageData or the library pack name.
        this.currentParams = new Bundle2(this);
        this.currentParams.put("classType", "bitmapParser");
        if(!hasLibrary) {
            this.currentParams.put("extralanguageData", languageData);
        } else {
            this.currentParams.put("extraLibararyPackName", s);
        }
        this.imageRequests.addHandler(DownloadState.COMPLETE, this.currentParams);
        this.imageRequests.addHandler(DownloadState.PROGRESS, this.currentParams);
        this.imageRequests.addHandler(DownloadState.FAILURE, this.currentParams);
        if(!hasLibrary) {
            this.currentParams = new Bundle2(this);
            this.currentParams.put("extralanguageData", languageData);
            this.currentParams.put("classType", "textParser");
            this.textRequests.addHandler(DownloadState.COMPLETE, this.currentParams);
            this.textRequests.addHandler(DownloadState.PROGRESS, this.currentParams);
            this.textRequests.addHandler(DownloadState.FAILURE, this.currentParams);
            (this.textFileRequest = new HttpBundle(languageData.textFileUrl, this, SaveMode.SAVE_TO_DB, ByteArrayParser.class)).createNewInstance = true;
            // switchLibrary looks the text bytes up by this identity.
            this.textFileRequest.setIdentity("textFile");
            // One text file, so the text part is done at 1 of 1.
            this.textCounter.target = 1;
            this.textRequests.enqueue("languageTextVersion", languageData.textVersion, this.textFileRequest);
        }
        HttpBundle[] array2;
        if(!hasLibrary) {
            // A language uses graphicsUrl with the constructor's imageIds; a library supplies its
            // own base URL and ids, and its count serves as the image version.
            array2 = this.buildRequests(languageData.graphicsUrl, this.imageIds);
        } else {
            array2 = this.buildRequests(value.label, value.values);
        }
        // One expected completion per image, e.g. 12 ids give a target of 12.
        this.imageCounter.target = array2.length;
        this.imageRequests.enqueue("languageImageVersion", !hasLibrary ? languageData.graphicsVersion : value.count, array2);
    }

    private HttpBundle[] buildRequests(final String s, final int[] array) {
        final HttpBundle[] array2 = new HttpBundle[array.length];
        final AssetBitmapLoader screenHelper = AppGenManager.getInstance().getScreenHelper();
        for (int i = 0; i < array2.length; ++i) {
            array2[i] = new HttpBundle(new StringBuilder(String.valueOf(s)).append(new String(screenHelper.assetNames[array[i]].substring(screenHelper.assetNames[array[i]].lastIndexOf("/") + 1))).toString(), this, SaveMode.SAVE_TO_DB, BitmapParser.class);
            array2[i].createNewInstance = false;
            array2[i].setIdentity(String.valueOf(array[i]));
        }
        return array2;
    }

	/**
	 * Reads from the main language images.
	 */
	public final synchronized Bitmap getBitmap(final AppGenActivity appGenActivity, final int n) {
		return this.getBitmap(appGenActivity, n, null);
	}

	/**
	 * Hands the bitmap for asset n to the caller and clears it from the bundle, so each downloaded
	 * bitmap is returned only once. A second call for the same id finds the slot empty, shows the
	 * general error, re-enqueues the download and returns the parser's placeholder.
	 */
	public final synchronized Bitmap getBitmap(final AppGenActivity appGenActivity, final int n, final String s) {
		final ResultHolder resultHolder = (s != null) ? (ResultHolder) this.libraries.get(s) : null;
		// Without a library name, built-in bitmaps are used while a language is pending; with a
		// name, only when that library is unknown.
		if((s == null) ? this.pendingLanguage : (resultHolder == null)) {
			return AppGenManager.getInstance().getScreenHelper().getBitmap(n, false);
		}
		
		final RequestQueue set = (resultHolder != null) ? resultHolder.track : this.mainImageSet;
		final HttpBundle bundle = set.fetch(String.valueOf(n));
		// Null when n has no request in the queue, such as an id outside the loaded set.
		if(bundle == null){
    		return null;
    	}
		Bitmap bitmap;
		if (bundle.out.data == null) {
			bundle.out.data = bundle.obtainParser(true).createResult();
			appGenActivity.showGeneralError();
			final Object[] array = { "Error - showActivityBlockErrorPopup httpbundle.out.data is null, url=", bundle.url };
			bundle.createNewInstance = false;
			// The image is requested again under the same version key the original load used.
			set.enqueue("languageImageVersion", (resultHolder != null) ? resultHolder.count : this.currentLanguage.graphicsVersion, bundle);
		}
		
		bitmap = (Bitmap)bundle.out.data;
		bundle.out.data = null;
		return bitmap;
	}
	
	@Override
	public final void handleEvent(final Event event) {
        switch (event.getMacroType2()) {
            case 17: {
                final DownloadEvent de = (DownloadEvent)event;
                final LanguageData languageData = (LanguageData)de.currentBundle.get("extralanguageData");
            	final String s = (String)de.currentBundle.get("extraLibararyPackName");
            	final ResultHolder value = (s != null) ? (ResultHolder) this.libraries.get(s) : null;
            	final String s2 = (String)de.currentBundle.get("classType");
            	
                LanguageEvent languageEvent;
                switch (de.getState()) {
                    case COMPLETE: {
						// A completion event means that part has finished, so its counter is set
						// to 1 of 1.
						if (s2.equals("bitmapParser")) {
							imageCounter.count = 1;
							imageCounter.target = 1;
						} else if (s2.equals("textParser")) {
							textCounter.count = 1;
							textCounter.target = 1;
						}
						// The switch waits for the images and then for the text, except in a
						// library load, which has no text part.
						if (this.imageCounter.isTargetReached()) {
							if (this.textCounter.isTargetReached() || value != null) {
                            	// Listeners come off the in-flight queues just before they become
                            	// the live ones.
                            	textRequests.removeListener(DownloadState.PROGRESS, currentParams.owner);
                            	textRequests.removeListener(DownloadState.COMPLETE, currentParams.owner);
								imageRequests.removeListener(DownloadState.PROGRESS, currentParams.owner);
								imageRequests.removeListener(DownloadState.COMPLETE, currentParams.owner);

                                this.switchLibrary(value);
								
								final GameSessionBase gameSettings = AppGenManager.getInstance().getSettings();
								// The stored culture changes only in a logged-in session
								// (loginMethod not -1) and only when the loaded locale differs
								// from it; library loads carry no languageData and skip this.
								if (gameSettings.getLoginData().loginMethod != -1 && languageData != null && (gameSettings.getGameSettings().culture == null || gameSettings.getGameSettings().culture.localeId != languageData.localeId)) {
                                    AppGenManager.getInstance().getLocalDb().changeCulture(languageData.localeId);
                                }
			                    if (value == null) {
                                    // switchLibrary sets pendingLanguage when the translations
                                    // fail, which gives LANGUAGE_FAILED unless keepCurrent is set;
                                    // with both parts at 1 of 1 the event reports 2 of 2.
                                    languageEvent = new LanguageEvent(this.pendingLanguage && !this.keepCurrent ? LanguageEventType.LANGUAGE_FAILED : LanguageEventType.LANGUAGE_LOADED, languageData);
			                        languageEvent.count = this.imageCounter.count + this.textCounter.count;
			                        languageEvent.type = this.imageCounter.target + this.textCounter.target;
			                    } else {
		                            languageEvent = new LanguageEvent(LanguageEventType.LIBRARY_LANGUAGE_LOADED, s);
		                            languageEvent.count = this.imageCounter.count;
		                            languageEvent.type = this.imageCounter.target;
			                    }
			                    this.dispatch(languageEvent);
							}
						}
						return;
					}
                    case FAILURE: {
                    	// The base URL is prepended for local URLs, as FileDownloader does, so the
                    	// logged address is the one actually requested.
                    	final String deb = "Language download Failed, error with url : " + (HttpRequestManager.isLocalUrl(de.request.url)?AppGenManager.getInstance().getSettings().getGameSettings().baseDownloadUrl:"") + de.request.url;
                    	
                        AppGenManager.getInstance().getLocalDb().logError(deb);
                    	
                        final Object[] array2 = { deb };
                    	// Restores the language that was active before load; with none, pending
                    	// makes getBitmap use built-in assets.
                    	if(value == null) {
                    		if(this.previousLanguage != null) {
                    			this.pendingLanguage = this.previousPending;
                    			this.currentLanguage = this.previousLanguage;
                    			this.previousLanguage = null;
                    		} else {
                    			this.pendingLanguage = true;
                    		}
		                }
                        if(this.keepCurrent) {
                        	// The in-flight queues are detached so a later completion does not switch them in.
                        	this.imageRequests.clearHandlers();
                        	this.textRequests.clearHandlers();
                        	// Both counters read 1 of 1, so the LANGUAGE_LOADED sent for the
                        	// restored language reports completion.
                        	imageCounter.target = imageCounter.count = (textCounter.target = textCounter.count = 1);
                            languageEvent = new LanguageEvent(LanguageEventType.LANGUAGE_LOADED, languageData);
                            languageEvent.count = 1;
                            languageEvent.type = 1;
                            break;
                        } else {
                            if(value == null) {
                                languageEvent = new LanguageEvent(LanguageEventType.LANGUAGE_FAILED, languageData);
                            } else {
                            	// A failed library is forgotten, so getBitmap with its name falls
                            	// back to built-in bitmaps.
                            	this.libraries.remove(s);
                                languageEvent = new LanguageEvent(LanguageEventType.LIBRARY_LANGUAGE_FAILED, s);
                            }
                            dispatch(languageEvent);
                        }
                        return;
                    }
                    case PROGRESS: {
						// The queue's reported progress and total go into that part's counter; a
						// main-language report adds both parts, so 3 of 10 images plus 0 of 1 text
						// gives count 3 and type 11.
						if (s2.equals("bitmapParser")) {
							this.imageCounter.count = de.progress;
							this.imageCounter.target = de.total;
						} else if (s2.equals("textParser")) {
							this.textCounter.count = de.progress;
							this.textCounter.target = de.total;
						}
					    if (value == null) {
                            languageEvent = new LanguageEvent(LanguageEventType.PROGRESS_REPORT, languageData);
					        languageEvent.count = this.imageCounter.count + this.textCounter.count;
					        languageEvent.type = this.imageCounter.target + this.textCounter.target;
					    } else {
                            languageEvent = new LanguageEvent(LanguageEventType.LIBRARY_PROGRESS_REPORT, s);
                            languageEvent.count = this.imageCounter.count;
                            languageEvent.type = this.imageCounter.target;
					    }
					    break;
					}
                    default: {
                        return;
                    }
                }
                this.dispatch(languageEvent);
			}
		}
	}

	/**
	 * Reads back the record switchLibrary saved under "language_data" on every call; returns null
	 * when none is stored or reading or parsing fails, with the error logged.
	 */
	public final LanguageData getLanguageData() {
		LanguageData data = null;
		try {
			final byte[] data2 = FileStorage.readFile("language_data");
			if (data2 != null) {
				final ProtocolMessage retVal = ProtocolMessage.parse(new String(data2, "UTF-8"));
				final ProtocolMessage2 value = AppGenManager.getInstance().getLocalDb().getMessageType("ActiveLanguage");
				data = new LanguageData(retVal, "", value, true);
			}
		} catch (Exception e) {
			Logger2.logError(this, e);
		}
		return data;
	}

    public final int getLanguageId() {
    	final LanguageData languageData = this.getLanguageData();
    	// -1 when no record is saved or a language is still pending.
    	return (languageData == null || this.pendingLanguage) ? -1 : languageData.localeId;
    }
	
	
}
