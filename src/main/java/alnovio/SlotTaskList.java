/*
 * An ArrayList of slots paired with a Hashtable holding one SlotDownloadTask per slot id. Every
 * add creates a task whose progress, failure and complete events go to a Bundle2 that wraps the
 * listener and carries the slot id and theme version. initTask points a task at its slot and
 * starts the index download. clear cancels every task before emptying both collections.
 */
package alnovio;

import com.telletia.farmslot.protocol.dataobjects.SlotData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

public final class SlotTaskList extends ArrayList {
    private Hashtable tasks = new Hashtable();
    private EventHandler listener;

    @Override
    public final boolean add(Object item) {
        // Routing plain add through here means a slot added as a list element still gets its own
        // task; any item that is not a SlotData throws ClassCastException.
        return this.addSlotWithTask((SlotData)item, (String)null);
    }

    public SlotTaskList(EventHandler listener) {
        this.listener = listener;
    }

    private boolean addSlotWithTask(SlotData slot, String unused) {
        Bundle2 handler = new Bundle2(this.listener);
        handler.put("slot id", slot.id);
        handler.put("them version", slot.themeVersion);
        SlotDownloadTask task = new SlotDownloadTask();
        task.addHandler(DownloadState.PROGRESS, handler);
        task.addHandler(DownloadState.FAILURE, handler);
        task.addHandler(DownloadState.COMPLETE, handler);
        // A second slot with the same id replaces the stored task, while the list keeps both
        // slots.
        this.tasks.put(slot.id, task);
        return super.add(slot);
    }

    public final boolean addSlot(SlotData slot) {
        return this.addSlotWithTask(slot, (String)null);
    }

    public static void initTask(SlotDownloadTask task, SlotData slot) {
        task.slot = slot;
        String versionPath = "";
        // Only mode 1 adds a version folder. A theme URL t/ with version 3 gives t/3/index.txt;
        // any other mode gives t/index.txt.
        if (task.slot.mode == 1) {
            versionPath = versionPath + task.slot.themeVersion + "/";
        }

        task.indexTask = task.template.copy2();
        task.indexTask.url = task.slot.themeUrl + versionPath + "index.txt";
        task.indexTask.owner = null;
        task.indexTask.saveMode = SaveMode.SAVE_TO_DB;
        task.indexTask.parserClass = IconsJsonLoader.class;
        task.indexTask.filePath = task.indexTask.url;
        // Unlike the resource requests, the index request sets createNewInstance to true, and its
        // identity is the slot id.
        task.indexTask.createNewInstance = true;
        task.indexTask.put("OwnerKey", Integer.valueOf(0));
        task.indexTask.identity = task.slot.id;
        task.indexTask.priority = task.priority;
        task.enqueue("SlotWorld" + task.slot.id, task.slot.themeVersion, task.indexTask);
    }

    public final SlotDownloadTask getTask(String slotId) {
        return (SlotDownloadTask)this.tasks.get(slotId);
    }

    @Override
    public final void clear() {
        if (this.tasks != null) {
            // Each task is cancelled before the map is emptied.
            for (RequestQueue task : (Collection<RequestQueue>) this.tasks.values()) {
                task.cancel();
            }

            this.tasks.clear();
        }

        super.clear();
    }
}
