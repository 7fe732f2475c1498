/*
 * Feeds player rows to the dialog's ListView and builds each row's action menu. getView fills a
 * recycled or newly inflated row through the dialog's abstract lookup methods and shows the name,
 * balance and image. It also picks a menu by player status; the menu list rides in the view tags
 * for MoreMenuListener. Images are looked up in the dialog's bitmapCache under its lock. A miss
 * enqueues an HTTP download and shows a placeholder until handleEvent stores the result and
 * refreshes the list.
 */
package alnovio;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.PlayerInfoData;
import com.telletia.infra.protocol.dataobjects.PlayerInfoItemData;

import java.util.ArrayList;
import java.util.HashMap;

final class PlayerListAdapter extends BaseAdapter implements EventHandler {
    private LayoutInflater inflater;
    PlayerListDialog dialog;
    /**
     * Starts empty, so getCount is 0 until setPlayers is called.
     */
    private PlayerInfoData[] players = new PlayerInfoData[0];
    
    @Override
    public final int getCount() {
        return this.players.length;
    }

    @Override
    public final Object getItem(int position) {
        return this.players[position];
    }

    public PlayerListAdapter(PlayerListDialog dialog) {
        this.dialog = dialog;
        this.inflater = LayoutInflater.from(dialog.activity);
        // Creates the dialog's image cache, which loadImage and handleEvent share.
        dialog.bitmapCache = new HashMap();
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder3 row;
        // Positions outside the array return null instead of a row.
        if (position >= this.players.length || position < 0)
            return null;
        PlayerInfoData player = this.players[position];
        // A recycled view without a ViewHolder3 tag is treated like a missing view and inflated
        // again.
        if (convertView == null || convertView.getTag() == null) {
            convertView = this.inflater.inflate(this.dialog.getItemLayout(), null);
            row = new ViewHolder3();
            this.dialog.initRow(convertView);
            row.name = this.dialog.findNameView(convertView);
            row.photo = this.dialog.findPhotoView(convertView);
            row.status = this.dialog.findStatusView(convertView);
            row.icon = this.dialog.findIconView(convertView);
            row.moreButton = this.dialog.findMoreButton(convertView);
            this.dialog.bindRow(row, convertView);
            convertView.setTag(row);
        } else {
            row = (ViewHolder3) convertView.getTag();
        }
        row.player = player;
        row.name.setText(player.name);
        Bitmap bitmap = loadImage(player.imageUrl, "PlayerImage");
        row.photo.setImageBitmap(bitmap);
        row.status.setVisibility(View.VISIBLE);
        row.status.setText(AppUtils.formatNumber(player.balance));
        row.icon.setVisibility(View.VISIBLE);
        boolean selected = false;
        ArrayList menuItems = new ArrayList();
        // Status 1 gives Join (only when onlineStatus is 3), Send message and Delete friend;
        // status 2 gives Accept and Reject; status 3 gives Add buddy. Any other status leaves the
        // menu empty.
        int i = row.player.status;
        switch (i) {
            case 1:
                if (((PlayerInfoItemData) row.player).onlineStatus == 3) {
                    menuItems.add(new DialogItem("**Join", 1));
                }
                menuItems.add(new DialogItem(AppGenManager.getInstance().getSettings().getTranslation("SEND_MESSAGE"), 100));
                menuItems.add(new DialogItem(AppGenManager.getInstance().getSettings().getTranslation("BUTTON_DELETE_FRIEND"), 2));
                break;
            case 2:
                menuItems.add(new DialogItem(AppGenManager.getInstance().getSettings().getTranslation("BUTTON_ACCEPT"), 3));
                menuItems.add(new DialogItem(AppGenManager.getInstance().getSettings().getTranslation("BUTTON_REJECT"), 4));
                selected = true;
                break;
            case 3:
                menuItems.add(new DialogItem(AppGenManager.getInstance().getSettings().getTranslation("ADD_BUDDY"), 5));
                selected = true;
                break;
        }
        // For status 2, status 3 or an empty menu, Cancel is appended last; for status 1, [Send
        // message, Delete] becomes [Send message, Cancel, Delete].
        if (selected || menuItems.isEmpty()) {
            menuItems.add(new DialogItem(AppGenManager.getInstance().getSettings().getTranslation("BUTTON_CANCEL"), 0));
        } else {
            // cancel goes in front of the last entry
            menuItems.add(menuItems.size() - 1, new DialogItem(AppGenManager.getInstance().getSettings().getTranslation("BUTTON_CANCEL"), 0));
        }
        // In select mode, a tap on the photo or button selects the player and closes the dialog,
        // and the built menu goes unused.
        if (this.dialog.selectMode) {
            row.moreButton.setVisibility(View.VISIBLE);
            String text = AppGenManager.getInstance().getSettings().getTranslation("BUTTON_SELECT");
            this.dialog.setButtonLabel(row, text);
            row.moreButton.setText(text);
            SelectPlayerListener l = new SelectPlayerListener(this, player);
            row.photo.setOnClickListener(l);
            row.moreButton.setOnClickListener(l);
        } else {
            // The current account's own row gets no menu: its listener and tag are cleared, and
            // the button is hidden but still takes its space (INVISIBLE).
            if (AppGenManager.getInstance().getSettings().isCurrentAccount(row.player.playerId)) {
                row.photo.setOnClickListener(null);
                row.photo.setTag(null);
            	row.moreButton.setVisibility(View.INVISIBLE);
            } else {
                String text = AppGenManager.getInstance().getSettings().getTranslation("MORE");
                row.moreButton.setVisibility(View.VISIBLE);
                this.dialog.setButtonLabel(row, text);
                row.moreButton.setText(text);
                // Both tags hold the same list, so MoreMenuListener can read it from whichever
                // view was tapped.
                row.photo.setTag(menuItems);
                row.moreButton.setTag(menuItems);
                MoreMenuListener l2 = new MoreMenuListener(this, player);
                row.photo.setOnClickListener(l2);
                row.moreButton.setOnClickListener(l2);
            }
        }
        return convertView;
    }

    @Override
    public final void handleEvent(Event evt) {
        // Only events of macro type 16 are handled, cast as HTTP events, and only the SUCCEEDED
        // state changes anything.
        switch (evt.getMacroType2()) {
            case 16:
                HttpEvent httpEvent = (HttpEvent) evt;
                switch (httpEvent.getState()) {
                    case SUCCEEDED:
                        HttpBundle bundle = (HttpBundle) httpEvent.currentBundle;
                        // The "PlayerImage" key set in loadImage marks player image downloads;
                        // their bitmap is stored under the bundle's file path.
                        if (bundle.get("PlayerImage") != null) {
                            synchronized (((PlayerListDialog) this.dialog).lock) {
                                this.dialog.bitmapCache.put(bundle.getFilePath2(), (Bitmap) bundle.out.data);
                            }
                        }
                        ((PlayerListDialog) this.dialog).adapter.notifyDataSetChanged();
                        return;
                    default:
                        return;
                }
            default:
        }
    }

    public final void setPlayers(PlayerInfoData[] players2) {
        this.players = players2;
        notifyDataSetChanged();
    }
    
    /**
     * Only the "PlayerImage" tag has a cache, so any other tag returns null without starting a
     * download.
     */
    private Bitmap loadImage(String imageUrl, String tag) {
        HashMap cache = null;
        if (tag.equals("PlayerImage")) {
            cache = this.dialog.bitmapCache;
        }
        Bitmap bitmap = null;
        if (cache != null) {
            synchronized (((PlayerListDialog) this.dialog).lock) {
                bitmap = (Bitmap) cache.get(imageUrl);
            }
            if (bitmap == null) {
                // Local URLs are saved to the database and others are not saved; BitmapParser
                // produces the Bitmap that handleEvent later reads from the bundle.
                HttpBundle bundle = new HttpBundle(imageUrl, this, HttpRequestManager.isLocalUrl(imageUrl) ? SaveMode.SAVE_TO_DB : SaveMode.DONT_SAVE, BitmapParser.class);
                bundle.put(tag, imageUrl);
                AppGenManager.getInstance().getThreadManager().enqueue(bundle);
                if (tag.equals("PlayerImage")) {
                    bitmap = AppGenManager.getInstance().getCachedBitmap();
                }
                // Storing the placeholder at once means later getView calls for the same URL hit
                // the cache and do not enqueue the same download again.
                synchronized (((PlayerListDialog) this.dialog).lock) {
                    cache.put(imageUrl, bitmap);
                }
            }
        }
        return bitmap;
    }

}
