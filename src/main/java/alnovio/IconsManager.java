package alnovio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Random;

/**
 * Used to access data in order to create the Slots on the current screen.
 */
public final class IconsManager {

    /**
     * A list of unique ids.
     */
    private ArrayList iconIds;

    /**
     * Used as a counter for the statistics of the way icons are used.
     * The key is the String key of the FrameSequence we are referring to.
     * The "Integer" is the number of times it has been used.
     */
    private Hashtable counts;

    /**
     * The icons created from the game data that we received.
     * The key is the id of the icon.
     */
    private Hashtable icons;

    /**
     * The current random object.
     */
    private static Random random = new Random();

    /**
     * Constructor for an IconsManager.
     */
    public IconsManager(SlotGameTable table, ArrayList arrayList) {
        // Null or empty lists are rejected, so every manager holds at least one icon.
        if (arrayList == null || arrayList.size() == 0) {
            throw new IllegalArgumentException("IconsManager cannot take a Null/Empty icons list as an input.");
        }
        this.iconIds = new ArrayList();
        this.counts = new Hashtable();
        this.icons = new Hashtable();
        for (int i = 0; i < arrayList.size(); i++) {
            SlotIconData iconData = (SlotIconData)arrayList.get(i);
            SlotIcon iconItem = new SlotIcon(table, iconData);
            // iconIds keeps list order for dispose(); icons is keyed by id, and a duplicate id
            // replaces the earlier icon.
            this.iconIds.add(iconData.id);
            this.icons.put(iconData.id, iconItem);
        }
    }

    /**
     * The last set of indices of the slots.
     */
    private int[] lastIndices = null;

    /**
     * The last thing to fill in the slots.
     */
    private SlotCell[] slots = null;

    /**
     * Populates the slots of the play window. Selects new slot icons in a random fashion if the specified icons are
     * differing from the previous ones.
     * @param input The ids of the icons to represent the next slots.
     * @return Returns a SlotCell[] which wraps all the information that is needed to draw them.
     */
    public final SlotCell[] getSlots(int[] input) {
        if (this.lastIndices == null) {
            // First time..
            this.lastIndices = new int[input.length];
            // Copied so later changes to the caller's array cannot affect the next comparison.
            for (int i = 0; i < input.length; i++) {
                this.lastIndices[i] = input[i];
            }
            this.slots = buildSlots(input);
        } else {
            // We must compare.
            // Ids of another count always rebuild. Unchanged ids return the cached cells, so the
            // random sequence choices stay the same.
            if (!Arrays.equals(input, this.lastIndices)) {
                this.lastIndices = new int[input.length];
                for (int i = 0; i < input.length; i++) {
                    this.lastIndices[i] = input[i];
                }
                this.slots = buildSlots(input);
            }
        }
        // The same array instance is returned for as long as the ids stay the same.
        return this.slots;
    }

    /**
     * Controls the process of choosing the new icons in a random fashion so that those who were more used will be used
     * less.
     */
    private SlotCell[] buildSlots(int[] input) {

        // Will describe the new content of the play window.
        SlotCell[] cells = new SlotCell[25];

        // Input ids fill cells 10 onward; with 25 cells, input holds at most 15 entries.
        final int start = 10;

        // Kept across icons; taken from the count of each icon's first sequence when it has one.
        int firstCount = 0;

        //* Fill the cells from index 10 on according to the usage statistics.

        for (int i = 0; i < input.length; i++) {
            final int currentIndex = i + start;
            final SlotIcon iconItem = (SlotIcon)this.icons.get(input[i]);
            int maxValue = 0;

            // Starting minimum from the first sequence of this icon.
            {
                // Each icon needs at least one animation, because get(0) throws on an empty list.
                final FrameSequence seq = (FrameSequence)iconItem.animations.get(0);

                final Integer lastValue = (Integer)this.counts.get(seq.getKey());
                if (lastValue != null) {
                    firstCount = lastValue.intValue();
                }
            }
            int min = firstCount;

            // Get the minimum.
            for (int j = 0; j < iconItem.animations.size(); j++) {
                final FrameSequence seq = (FrameSequence)iconItem.animations.get(j);
                final Integer value = (Integer)this.counts.get(seq.getKey());
                int temp = 0;
                if (value == null) {
                    temp = 0;
                } else {
                    temp = value.intValue();
                }
                // maxValue starts at 0, and counts are never negative.
                if (temp > maxValue) {
                    maxValue = temp;
                }
                if (temp < min) {
                    min = temp;
                }
            }

            // Get the available sequences.
            final ArrayList allowed = new ArrayList();
            for (int j = 0; j < iconItem.animations.size(); j++) {
                final FrameSequence seq = (FrameSequence)iconItem.animations.get(j);
                final Integer value = (Integer)this.counts.get(seq.getKey());
                final int temp;
                if (value == null) {
                    temp = 0;
                } else {
                    temp = value.intValue();
                }
                // Example: counts 2,1,2 give min 1 and max 2, so only sequence 1 is allowed. When
                // all counts are equal, every sequence is allowed.
                if (min != maxValue) {
                    // This specific item can't be used because it was played too much.
                    if (temp >= maxValue) {
                        continue;
                    }
                }
                allowed.add(j);
            }
            // Uniform pick among the allowed sequences; nextInt throws IllegalArgumentException if
            // none are allowed.
            final int item = (int)(((Integer)allowed.get(random.nextInt(allowed.size()))));

            // Fill the cell.
            cells[currentIndex] = new SlotCell();
            // index is the position of the chosen sequence in icon.animations.
            cells[currentIndex].index = item;
            cells[currentIndex].icon = iconItem;

            // Update the counter.
            final FrameSequence seq = (FrameSequence)iconItem.animations.get(item);
            final Integer value = (Integer)this.counts.get(seq.getKey());
            final int temp;
            if (value == null) {
                temp = 0;
            } else {
                temp = value.intValue();
            }
            // Counts are keyed by sequence key, are shared across all icons and calls, and only
            // ever grow.
            this.counts.put(seq.getKey(), temp + 1);
        }

        //* Transition: the first cells take the input icon at the position following each icon's id.
        {
            for (int i = 0; i < start; i++) {
                // This reads input[0..9], so input needs at least 10 entries. Example: 8 icons and
                // id 7 give newIndex 8, which wraps to index 0.
                final int newIndex = ((SlotIcon)this.icons.get(input[i])).id + 1;
                final int index = (newIndex >= this.icons.size()) ? newIndex - this.icons.size() : newIndex;
                final SlotIcon iconItem = (SlotIcon)this.icons.get(input[index]);
                cells[i] = new SlotCell();
                // Transition cells always show sequence 0.
                cells[i].index = 0;
                cells[i].icon = iconItem;
            }
        }

        return cells;
    }

    /**
     * Dispose all allocated resources in this instances of this class.
     */
    public final void dispose() {
        // Icons are removed as they are disposed, so the manager cannot build slots afterwards.
        for (int i = 0; i < this.iconIds.size(); i++) {
            final SlotIcon iconItem = (SlotIcon)(this.icons.remove(this.iconIds.get(i)));
            for (int j = 0; j < iconItem.images.size(); j++) {
                final BitmapComponent bitmap = (BitmapComponent)(iconItem.images.get(j));
                bitmap.cancel();
            }
            for (int j = 0; j < iconItem.animations.size(); j++) {
                final FrameSequence frameseq = (FrameSequence)(iconItem.animations.get(j));
                frameseq.cancel();
            }
        }
    }
}
