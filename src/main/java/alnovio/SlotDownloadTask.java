/*
 * Downloads one slot theme in two phases. SlotTaskList.initTask first queues an index request
 * tagged OwnerKey 0. When that succeeds, onTaskEvent replaces the queue with one request for each
 * image, each sound and each icon frame, all tagged OwnerKey 1. Each finished resource sends a
 * PROGRESS event. When completedCount equals the number of requests, busy is cleared and COMPLETE
 * is sent. slot, priority and indexTask must be set by initTask before any event arrives.
 */
package alnovio;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.protocol.dataobjects.SlotData;
import com.telletia.farmslot.screens.GameActivity;

import java.util.ArrayList;

public final class SlotDownloadTask extends RequestQueue {
    /**
     * A finished, empty bundle that is copied for each image and frame request, so every copy
     * starts from the same defaults.
     */
    final HttpBundle template;
    SlotData slot;
    /**
     * Starts at -1000 and rises by one after each resource batch is built, so each later batch on
     * this task gets a higher priority value.
     */
    int priority;
    HttpBundle indexTask;

    public SlotDownloadTask() {
        this.priority = -1000;
        this.template = new HttpBundle((String)null, (EventHandler)null, (SaveMode)null, (Class)null);
        this.template.finished = true;
    }

    @Override
    public final void onTaskEvent(HttpEvent event) {
        DownloadEvent downloadEvent;
        switch(event.getState()) {
            case SUCCEEDED:
                // Every bundle this task creates carries OwnerKey; a bundle without it would make
                // the unboxing below throw.
                Integer ownerKey = (Integer)((HttpBundle)event.currentBundle).get("OwnerKey");
                if (ownerKey == 0) {
                    // The index file arrived: queue every resource it lists
                    this.requests.clear();
                    // Resources are queued under the same key and version as the index request.
                    // The index data is then stored as a shallow copy, so later changes to the
                    // task's list do not change the stored copy.
                    this.enqueue("SlotWorld" + this.slot.id, this.slot.themeVersion, this.createResourceTasks(this.slot));
                    AppManager.storeTemp("Slot Resources Bundles", ((ArrayList)this.indexTask.out.data).clone());
                    break;
                } else if (ownerKey == 1) {
                    ++this.completedCount;
                    downloadEvent = new DownloadEvent(DownloadState.PROGRESS);
                    // total receives the completed count and progress receives the request count.
                    // For example, the third of 40 resources sends total 3 and progress 40.
                    downloadEvent.total = this.completedCount;
                    downloadEvent.progress = this.requests.size();
                    this.dispatch(downloadEvent);
                    // Completion needs an exact match, so it fires once, on the success that
                    // brings the count up to the request count.
                    if (this.completedCount == this.requests.size()) {
                        this.busy = false;
                        downloadEvent = new DownloadEvent(DownloadState.COMPLETE);
                        this.dispatch(downloadEvent);
                    }
                    break;
                }
                // Any other key falls through to the base queue's handling.
                super.onTaskEvent(event);
                break;
            case FAILURE:
                // The request's error is forwarded as an ErrorCode; busy is not changed here.
                downloadEvent = new DownloadEvent(DownloadState.FAILURE, (ErrorCode)event.error);
                this.dispatch(downloadEvent);
                break;
            default:
                break;
        }

    }

    /**
     * Builds requests in this order: theme images, then sounds, then every frame URL of every icon
     * in the parsed index.
     */
    private HttpBundle[] createResourceTasks(SlotData slot) {
        ArrayList bundles = new ArrayList();

        int index;
        for(index = 0; index < GameActivity.imageFiles.length; ++index) {
            HttpBundle imageBundle = this.template.copy2();
            // For an image, the URL is the theme URL followed by the image file name, and that
            // full URL is also its file path and identity.
            imageBundle.url = slot.themeUrl + GameActivity.imageFiles[index];
            imageBundle.owner = null;
            imageBundle.saveMode = SaveMode.SAVE_TO_DB;
            imageBundle.parserClass = BitmapParser.class;
            imageBundle.setFilePath(imageBundle.url);
            imageBundle.createNewInstance = false;
            imageBundle.put("OwnerKey", Integer.valueOf(1));
            imageBundle.setIdentity(imageBundle.url);
            imageBundle.priority = this.priority;
            bundles.add(imageBundle);
        }

        for(index = 0; index < GameActivity.soundFiles.length; ++index) {
            HttpBundle soundBundle = new HttpBundle(slot.themeUrl + GameActivity.soundFiles[index], (EventHandler)null, SaveMode.SAVE_TO_DB, FileParser.class);
            soundBundle.createNewInstance = false;
            soundBundle.put("OwnerKey", Integer.valueOf(1));
            // A sound's identity is just the file name, not the full URL, so sounds with the same
            // name in different themes share an identity.
            soundBundle.setIdentity(GameActivity.soundFiles[index]);
            soundBundle.priority = this.priority;
            bundles.add(soundBundle);
        }

        // The index request's parser is expected to produce a list of SlotIconData; an element of
        // any other type makes toArray throw ArrayStoreException.
        SlotIconData[] iconData = new SlotIconData[((ArrayList)this.indexTask.out.data).size()];
        ((ArrayList)this.indexTask.out.data).toArray(iconData);
        int iconDataCount = iconData.length;

        for(int dataIndex = 0; dataIndex < iconDataCount; ++dataIndex) {
            for(int iconIndex = 0; iconIndex < iconData[dataIndex].icons.size(); ++iconIndex) {
                IconFrame frame = (IconFrame)iconData[dataIndex].icons.get(iconIndex);

                for(int urlIndex = 0; urlIndex < frame.urls.length; ++urlIndex) {
                    HttpBundle frameBundle = this.template.copy2();
                    frameBundle.url = frame.urls[urlIndex];
                    frameBundle.owner = null;
                    frameBundle.saveMode = SaveMode.SAVE_TO_DB;
                    frameBundle.parserClass = BitmapParser.class;
                    // Frames are stored under the theme URL plus frame name and index, with the
                    // name and index as identity; a frame named coin with three URLs yields
                    // coin_0, coin_1 and coin_2.
                    frameBundle.setFilePath(slot.themeUrl + frame.name + "_" + urlIndex);
                    frameBundle.createNewInstance = false;
                    frameBundle.put("OwnerKey", Integer.valueOf(1));
                    frameBundle.setIdentity(frame.name + "_" + urlIndex);
                    frameBundle.priority = this.priority;
                    bundles.add(frameBundle);
                }
            }
        }

        // Increased only after the whole batch has used the current value.
        ++this.priority;
        HttpBundle[] result = new HttpBundle[bundles.size()];
        bundles.toArray(result);
        return result;
    }
}
