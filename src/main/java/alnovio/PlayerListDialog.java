/*
 * Base for dialogs that list players. Subclasses supply the row layout and the views to find,
 * while this class owns the adapter, the shared image cache with its lock, and the menu state. A
 * row tap goes through MoreMenuListener to showMenu, which keeps the item list in menuItems and
 * reports the pick to BuddyActionListener. In select mode, the tapped player remains in
 * selectedPlayer after the dialog closes. loadData sizes the close button and list, attaches the
 * adapter and lets an outside touch close the dialog.
 */
package alnovio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.protocol.dataobjects.PlayerInfoData;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class PlayerListDialog extends BaseDialog {

    protected AppGenActivity activity;
    PlayerListAdapter adapter;
    /**
     * Maps image URLs to bitmaps and is created by the adapter; reads and writes hold lock.
     */
    HashMap bitmapCache;
    boolean selectMode;
    /**
     * The menu shown most recently, into which BuddyActionListener maps the clicked index back.
     */
    ArrayList menuItems;
    PlayerInfoData selectedPlayer;
    Object lock = new Object();
    /**
     * A single listener serves every menu this dialog shows.
     */
    DialogInterface.OnClickListener menuListener = new BuddyActionListener(this);

    @Override
    public final DataObject getData() {
        return null;
    }

    protected abstract int getItemLayout();

    protected abstract View initRow(View root);

    protected abstract ImageView findPhotoView(View root);

    protected abstract TextView findNameView(View root);

    protected abstract TextView findStatusView(View root);

    protected abstract ImageView findIconView(View root);

    protected abstract Button findMoreButton(View root);

    protected abstract void bindRow(ViewHolder3 holder, View row);

    protected abstract void setButtonLabel(ViewHolder3 holder, String text);

    protected abstract Button findActionButton();

    protected abstract ListView findListView();

    public PlayerListDialog(AppGenActivity activity) {
        super(activity, R.style.CustomDialog);
        this.activity = activity;
        this.adapter = new PlayerListAdapter(this);
        this.selectMode = false;
    }

    public final void setPlayers(PlayerInfoData[] players) {
        adapter.setPlayers(players);
    }

    @Override
    public void show() {
        // Clearing the selection on show means a dismiss without a pick leaves selectedPlayer
        // null.
        selectedPlayer = null;
        super.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected final void showMenu(String title, ArrayList menuItems, DialogInterface.OnClickListener listener2) {
        this.menuItems = menuItems;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        String[] items = new String[menuItems.size()];
        // Labels keep list order, so the index passed to listener2 lines up with menuItems.
        for (int i = 0; i < this.menuItems.size(); i++) {
            items[i] = ((DialogItem) this.menuItems.get(i)).label;
        }
        builder.setItems(items, listener2);
        builder.create().show();
    }
    
    @Override
    public void loadData() {
        int width = AppGenManager.getInstance().getScreenHelper().scaleX;
        Button hideChatButton = findActionButton();
        StateBitmapDrawable bg = new StateBitmapDrawable(StateType.PRESSED, 107, 106, true);
        int height = bg.getBitmapHeight();
        // The close button is square at 7.5% of scaleX (800 gives 60x60). Rules 10 and 11,
        // ALIGN_PARENT_TOP and ALIGN_PARENT_RIGHT, place it top right, with margins of a sixth of
        // the background bitmap height.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams((int) (((float) width) * 0.075f), (int) (((float) width) * 0.075f));
        buttonParams.addRule(10);
        buttonParams.addRule(11);
        buttonParams.topMargin = height / 6;
        buttonParams.rightMargin = height / 6;
        hideChatButton.setLayoutParams(buttonParams);
        hideChatButton.setBackgroundDrawable(bg);
        hideChatButton.setOnClickListener(new DismissClickListener2(this));
        ListView listView = findListView();
        // -1 is MATCH_PARENT in both directions.
        listView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        listView.setBackgroundResource(R.drawable.gen_dialog);
        // The padding comes from the same bitmap height, with the full height on top and half on
        // the other sides; a height of 48 gives 24, 48, 24, 24.
        listView.setPadding(height / 2, height, height / 2, height / 2);
        listView.setAdapter(adapter);
        setCanceledOnTouchOutside(true);
    }
}
