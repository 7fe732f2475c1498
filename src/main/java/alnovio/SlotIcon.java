/*
 * Builds one slot icon from parsed icon data. For every IconFrame it creates a BitmapComponent per
 * URL plus one still image from the first frame. The frame bitmaps are wrapped in a non-looping
 * FrameSequence that follows the frame's sequence, rate and serial. animations and images end up
 * parallel, one entry per IconFrame.
 */
package alnovio;

import java.util.ArrayList;

/**
 * The content loaded needed for a single Icon.
 */
public final class SlotIcon {

    /**
     * The id of this icon.
     */
    public final int id;

    /**
     * The animation itself, wrapped in FrameSequences.
     */
    public ArrayList animations;

    /**
     * Images representing a frame each.
     */
    public ArrayList images;

    /**
     * Constructor of the object.
     */
    public SlotIcon(SlotGameTable table, SlotIconData iconData) {
        // Null data or a null icon list is rejected after the log is flushed.
        if (iconData == null || iconData.icons == null) {
        	Logger2.flush();
            throw new IllegalArgumentException("Cannot initialize SlotIcon with an Null/Empty SlotIconData!");
        }
        this.id = iconData.id;
        this.animations = new ArrayList();
        this.images = new ArrayList();
        for (int i = 0; i < iconData.icons.size(); i++) {
            final IconFrame s = (IconFrame)iconData.icons.get(i);
            final BitmapComponent[] bitmaps = new BitmapComponent[s.urls.length];
            for (int j = 0; j < s.urls.length; j++) {
                bitmaps[j] = new BitmapComponent(table);
                // Bitmaps are looked up as name plus underscore plus index, so a frame named x
                // with two URLs uses x_0 and x_1.
                bitmaps[j].setBitmap(table.getBitmapByName(s.name + "_" + j), true, s.urls[j]);
            }
            BitmapComponent image = new BitmapComponent(table);
            // A frame with an empty Urls array makes s.urls[0] throw here.
            image.setBitmap(table.getBitmapByName(s.name + "_0"), true, s.urls[0]);
            this.images.add(image);
            FrameSequence frameseq = new FrameSequence(table, bitmaps);
            frameseq.setOrder(s.sequence);
            frameseq.setRestartIndex(0);
            frameseq.looping = false;
            frameseq.setFrameRate(s.frameRate);
            frameseq.setName(s.serial + "");
            this.animations.add(frameseq);
        }
    }
}
