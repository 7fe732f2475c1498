/*
 * Supplies rows for the player information list from the category of the tab the activity has
 * selected. Categories live in a Hashtable keyed by the entries of categoryKeys, and the tab index
 * picks the key. getView inflates or reuses a buddy or leaderboard row and fills it from a
 * PlayerInfoItemData; stub items become previous-page or next-page buttons. Avatars and
 * achievement icons come from two URL-keyed caches. A miss queues an HTTP download with this
 * adapter as receiver, and handleEvent stores the decoded bitmap and asks the list to redraw.
 */
package alnovio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.components.RankBarView;
import com.telletia.farmslot.screens.PlayerInfoListActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.PlayerInfoItemData;
import com.telletia.infra.protocol.dataobjects.PlayerInfoListCategoryData;
import com.telletia.infra.ui.components.EnhancedTextView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public final class PlayerInfoAdapter extends BaseAdapter implements EventHandler
{
    private PlayerInfoListActivity activity;
    /**
     * Achievement icon bitmaps, filled by handleEvent from finished downloads.
     */
    private Hashtable achievementCache;
    /**
     * Keys into categories in tab order; getCategory uses the tab index as a position in this
     * list.
     */
    public ArrayList categoryKeys;
    public Hashtable categories;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The offline and online bitmaps are the two states of a buddy row's status icon.
     */
    private Bitmap offlineBitmap;
    private Bitmap onlineBitmap;
    /**
     * Avatar bitmaps keyed by URL. A URL whose download is pending holds the silhouette until
     * handleEvent stores the real image.
     */
    private Hashtable playerImageCache;
    private Bitmap silhouetteBitmap;

    /**
     * Static accessors that give code outside the adapter the private caches and the placeholder
     * bitmap.
     */
    public static Hashtable getAchievementCache(PlayerInfoAdapter adapter)
    {
        return adapter.achievementCache;
    }

    public static Hashtable getPlayerImageCache(PlayerInfoAdapter adapter)
    {
        return adapter.playerImageCache;
    }

    public static Bitmap getSilhouetteBitmap(PlayerInfoAdapter adapter)
    {
        return adapter.silhouetteBitmap;
    }

    /**
     * Resets the activity's selected tab and list code to 0, so the first category key is shown
     * until a tab is chosen.
     */
    public PlayerInfoAdapter(PlayerInfoListActivity activity, Context context)
    {
        super();
        this.activity = activity;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        PlayerInfoListActivity.resetSelectedTab(activity, 0);
        PlayerInfoListActivity.resetSelectedListCode(activity, 0);
        this.categories = new Hashtable();
        this.playerImageCache = new Hashtable();
        this.achievementCache = new Hashtable();
        // A decode failure is logged and leaves the rest of the bitmaps null. With a null
        // silhouette, an avatar stays empty until its download arrives.
        try {
            this.silhouetteBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.silhouette_small);
            this.onlineBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.online);
            this.offlineBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.offline);
        } catch (Exception e) {
            Logger2.logError(this, e);
        }
        this.categoryKeys = new ArrayList();
    }

    /**
     * Returns null while no keys are known. Otherwise the index must lie within categoryKeys, or
     * ArrayList.get throws. A key that is missing from categories also gives null.
     */
    public final PlayerInfoListCategoryData getCategory(int index)
    {
        PlayerInfoListCategoryData category = null;
        if (!this.categoryKeys.isEmpty()) {
            category = ((PlayerInfoListCategoryData)this.categories.get(this.categoryKeys.get(index)));
        }
        return category;
    }

    /**
     * Counts the current category's extraItems, stub paging entries included. Returns 0 when there
     * is no category or no item vector.
     */
    @Override
    public final int getCount()
    {
        int count = 0;
        Vector items = this.getCurrentItems();
        if (items != null) {
            count = items.size();
        }
        return count;
    }

    public final PlayerInfoListCategoryData getCurrentCategory()
    {
        return this.getCategory(PlayerInfoListActivity.getSelectedTab(this.activity));
    }

    /**
     * The rows shown are the category's extraItems vector, which mixes player entries with stub
     * paging entries.
     */
    public final Vector getCurrentItems()
    {
        Vector items = null;
        PlayerInfoListCategoryData category = this.getCurrentCategory();
        if (category != null) {
            items = category.extraItems;
        }
        return items;
    }

    /**
     * Returns the position itself, boxed, rather than the item data.
     */
    @Override
    public final Object getItem(int position)
    {
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return ((long)position);
    }

    /**
     * Builds one row. It reuses or inflates a holder, sets the alternating background, then either
     * fills the data views or, for a stub item, shows the paging button. Leaderboard rows then get
     * their ribbon or position text. Positions outside the items get an empty plain View.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        PlayerInfoListCategoryData category = this.getCurrentCategory();
        Vector items = this.getCurrentItems();
        View rowView;
        // items can only be non-null when a current category exists, so category is non-null
        // inside this branch.
        if ((items != null) && (position < items.size())) {
            PlayerInfoItemData item = ((PlayerInfoItemData)items.get(position));
            BuddyRowHolder buddyHolder = null;
            LeaderboardRowHolder leaderboardHolder = null;
            // The recycled view is replaced when it is absent, has no tag, or holds the wrong
            // holder kind. For example, a row holding a BuddyRowHolder that is offered while
            // category 3 is shown gets inflated anew.
            rowView = convertView;
            // category 1 lists buddies, category 3 the leaderboard
            if ((convertView == null) || (convertView.getTag() == null) || ((category.category == 1) != (convertView.getTag() instanceof BuddyRowHolder))) {
                if (category.category == 1) {
                    rowView = this.inflater.inflate(R.layout.buddy_info_row, null);
                    buddyHolder = new BuddyRowHolder(this);
                    buddyHolder.nameText = (TextView) rowView.findViewById(R.id.PlayerName);
                    buddyHolder.avatarImage = (ImageView) rowView.findViewById(R.id.PlayerImage);
                    buddyHolder.achievementIcon = (ImageView) rowView.findViewById(R.id.PlayerAchievement);
                    buddyHolder.dateLabel = (TextView) rowView.findViewById(R.id.DateText);
                    buddyHolder.dateValue = (TextView) rowView.findViewById(R.id.Date);
                    buddyHolder.descriptionLayout = (LinearLayout) rowView.findViewById(R.id.DescriptionLayout);
                    buddyHolder.descriptionText = (TextView) rowView.findViewById(R.id.DescriptionText);
                    buddyHolder.serverNameText = (TextView) rowView.findViewById(R.id.ServerNameText);
                    buddyHolder.onlineIcon = (ImageView) rowView.findViewById(R.id.OnOffLineIcon);
                    buddyHolder.rankBar = (RankBarView) rowView.findViewById(R.id.RPCPlayerRank);
                    buddyHolder.primaryButton = (Button) rowView.findViewById(R.id.Btn1);
                    buddyHolder.secondaryButton = (Button) rowView.findViewById(R.id.Btn2);
                    buddyHolder.pagingButton = (Button) rowView.findViewById(R.id.PagingBtn);
                    // Lookups and styling happen once per inflation; recycled rows reach the same
                    // views through the tag.
                    PlayerInfoListActivity.styleBuddyRow(this.activity, buddyHolder, rowView);
                    this.styleButton(buddyHolder.pagingButton);
                    rowView.setTag(buddyHolder);
                } else {
                    if (category.category == 3) {
                        rowView = this.inflater.inflate(R.layout.leaderboard_player_info_row, null);
                        leaderboardHolder = new LeaderboardRowHolder(this);
                        leaderboardHolder.nameText = (TextView) rowView.findViewById(R.id.PlayerName);
                        leaderboardHolder.avatarImage = (ImageView) rowView.findViewById(R.id.PlayerImage);
                        leaderboardHolder.ribbonImage = (ImageView) rowView.findViewById(R.id.PlayerRibbon);
                        leaderboardHolder.achievementIcon = (ImageView) rowView.findViewById(R.id.PlayerAchievement);
                        leaderboardHolder.positionText = (TextView) rowView.findViewById(R.id.PlayerPosition);
                        leaderboardHolder.rankText = (TextView) rowView.findViewById(R.id.PlayerRank);
                        leaderboardHolder.experienceText = (EnhancedTextView) rowView.findViewById(R.id.PlayerExperience);
                        leaderboardHolder.pagingButton = (Button) rowView.findViewById(R.id.PagingBtn);
                        PlayerInfoListActivity.styleLeaderboardRow(this.activity, leaderboardHolder, rowView);
                        this.styleButton(leaderboardHolder.pagingButton);
                        rowView.setTag(leaderboardHolder);
                    }
                }
            } else {
                if (category.category != 1) {
                    if (category.category == 3) {
                        leaderboardHolder = ((LeaderboardRowHolder)convertView.getTag());
                    }
                } else {
                    buddyHolder = ((BuddyRowHolder)convertView.getTag());
                }
            }
            if (rowView != null) {
                GradientDrawable background;
                // Even positions get the even background and odd positions the odd one. For
                // example, position 3 gives 3 % 2 == 1, so it gets the odd drawable.
                if (position % 2 != 1) {
                    background = PlayerInfoListActivity.getEvenItemBackground(this.activity);
                } else {
                    background = PlayerInfoListActivity.getOddItemBackground(this.activity);
                }
                // The radius is a quarter of the screen helper's scaleX; for example, 400 gives
                // 100.
                background.setGradientRadius(AppManager.getInstance2().getScreenHelper().scaleX * 0.25F);
                rowView.setBackgroundDrawable(background);
            }
            if (!item.stub) {
                if ((category.category == 1) && (buddyHolder != null)) {
                    GameSettingsStore strings = AppManager.getInstance2().getStringTable();
                    buddyHolder.nameText.setText(item.name);
                    Bitmap avatar = this.loadImage(item.imageUrl, "PlayerImage");
                    buddyHolder.avatarImage.setImageBitmap(avatar);
                    // The avatar click listener, with action 0, is attached only while the
                    // activity's category type is 1.
                    if (PlayerInfoListActivity.getCategoryType(this.activity) == 1) {
                        buddyHolder.avatarImage.setOnClickListener(new PlayerInfoActionListener(this.activity, 0, position));
                    }
                    buddyHolder.dateValue.setText(item.date);
                    buddyHolder.rankBar.setLevel(item.rank);
                    // No placeholder exists for achievements, so the icon stays invisible until
                    // its download has been cached and the list redraws.
                    if (item.lastAchievement == null) {
                        buddyHolder.achievementIcon.setVisibility(View.INVISIBLE);
                    } else {
                        Bitmap achievement = this.loadImage(item.lastAchievement.url, "AchievmentImage");
                        if (achievement != null) {
                            buddyHolder.achievementIcon.setImageBitmap(achievement);
                            buddyHolder.achievementIcon.setVisibility(View.VISIBLE);
                        } else {
                            buddyHolder.achievementIcon.setVisibility(View.INVISIBLE);
                        }
                    }
                    // Both buttons are made visible first because a recycled row may have hidden
                    // them.
                    buddyHolder.primaryButton.setVisibility(View.VISIBLE);
                    buddyHolder.secondaryButton.setVisibility(View.VISIBLE);
                    // Status 1 binds action 101 with the SEND_FRIEND_PROMOTION text and action 0
                    // with MORE. Status 2 binds accept, action 3, and reject, action 4. Any other
                    // status hides both buttons.
                    switch (item.status) {
                        case 1:
                            this.bindButton(position, 101, buddyHolder.primaryButton, strings.getTranslation("SEND_FRIEND_PROMOTION"));
                            this.bindButton(position, 0, buddyHolder.secondaryButton, strings.getTranslation("MORE"));
                            break;
                        case 2:
                            this.bindButton(position, 3, buddyHolder.primaryButton, strings.getTranslation("BUTTON_ACCEPT"));
                            this.bindButton(position, 4, buddyHolder.secondaryButton, strings.getTranslation("BUTTON_REJECT"));
                            break;
                        default:
                            buddyHolder.primaryButton.setVisibility(View.INVISIBLE);
                            buddyHolder.secondaryButton.setVisibility(View.INVISIBLE);
                    }
                    switch (category.category) {
                        case 1:
                            // Online statuses 2 and 3 show the online text and icon; every other
                            // value shows offline.
                            switch (item.onlineStatus) {
                                case 2:
                                case 3:
                                    buddyHolder.descriptionText.setText(strings.getTranslation("ONLINE"));
                                    buddyHolder.onlineIcon.setImageBitmap(this.onlineBitmap);
                                    break;
                                default:
                                    buddyHolder.descriptionText.setText(strings.getTranslation("OFFLINE"));
                                    buddyHolder.onlineIcon.setImageBitmap(this.offlineBitmap);
                                    break;
                            }
                            // The text is set to null when no server name exists, so a recycled
                            // row drops any old name. For example, a name "Alpha" shows as
                            // "(Alpha)".
                            if (item.gameServerDisplayName != null) {
                                buddyHolder.serverNameText.setText("(" + item.gameServerDisplayName + ")");
                            } else {
                                buddyHolder.serverNameText.setText(null);
                            }
                            buddyHolder.onlineIcon.setVisibility(View.VISIBLE);
                            buddyHolder.dateLabel.setText(strings.getTranslation("JOIN_DATE"));
                            break;
                        default:
                    }
                    // The data views are shown and the paging button is hidden, undoing any stub
                    // layout this recycled row had.
                    PlayerInfoListActivity.showBuddyRow(this.activity, buddyHolder);
                    buddyHolder.pagingButton.setVisibility(View.GONE);
                } else {
                    if ((category.category == 3) && (leaderboardHolder != null)) {
                        GameSettingsStore strings = AppManager.getInstance2().getStringTable();
                        leaderboardHolder.nameText.setText(item.name);
                        Bitmap avatar = this.loadImage(item.imageUrl, "PlayerImage");
                        leaderboardHolder.avatarImage.setImageBitmap(avatar);
                        if (item.lastAchievement == null) {
                            leaderboardHolder.achievementIcon.setVisibility(View.INVISIBLE);
                        } else {
                            Bitmap achievement = this.loadImage(item.lastAchievement.url, "AchievmentImage");
                            if (achievement != null) {
                                leaderboardHolder.achievementIcon.setImageBitmap(achievement);
                                leaderboardHolder.achievementIcon.setVisibility(View.VISIBLE);
                            } else {
                                leaderboardHolder.achievementIcon.setVisibility(View.INVISIBLE);
                            }
                        }
                        // A position of 12 shows as "#12". The ribbon step below overrides whether
                        // this text is visible.
                        leaderboardHolder.positionText.setText("#" + item.position);
                        // For example, rank 7 shows the LEVEL translation followed by " 7".
                        leaderboardHolder.rankText.setText(strings.getTranslation("LEVEL") + " " + item.rank);
                        // Both the wrapper and its inner text view are made non-clickable, so taps
                        // reach the row.
                        leaderboardHolder.experienceText.setClickable(false);
                        leaderboardHolder.experienceText.textView.setClickable(false);
                        leaderboardHolder.experienceText.textView.setText(AppUtils.formatNumber(item.experience));
                        leaderboardHolder.experienceText.setImage(AppGenManager.getInstance().getScreenHelper().getBitmapDrawable(214, false), 2);
                        PlayerInfoListActivity.showLeaderboardRow(this.activity, leaderboardHolder);
                        leaderboardHolder.pagingButton.setVisibility(View.GONE);
                    }
                }
            } else {
                // a stub row is a paging button: the first row goes back a page, any other goes forward
                GameSettingsStore strings = AppManager.getInstance2().getStringTable();
                String buttonText = strings.getTranslation("BUTTON_NEXT_PAGE");
                // The next page starts 15 after this category's startIndex; for example,
                // startIndex 30 requests offset 45.
                PageClickListener pageListener = new PageClickListener(this.activity, (category.startIndex + 15), 15, category.listCode);
                if (position == 0) {
                    // The previous page is clamped at 0. For example, startIndex 10 gives -5, so
                    // the request uses offset 0.
                    int previousStart = (category.startIndex - 15);
                    if (previousStart <= 0) {
                        previousStart = 0;
                    }
                    pageListener = new PageClickListener(this.activity, previousStart, 15, category.listCode);
                    buttonText = strings.getTranslation("BUTTON_PREV_PAGE");
                }
                // A stub row hides the data views and shows only the paging button with the chosen
                // label and listener.
                if (category.category == 1) {
                    if (buddyHolder != null) {
                        buddyHolder.pagingButton.setOnClickListener(pageListener);
                        PlayerInfoListActivity.hideBuddyRow(this.activity, buddyHolder);
                        buddyHolder.pagingButton.setVisibility(View.VISIBLE);
                        buddyHolder.pagingButton.setText(buttonText);
                    }
                } else {
                    if ((category.category == 3) && (leaderboardHolder != null)) {
                        leaderboardHolder.pagingButton.setOnClickListener(pageListener);
                        PlayerInfoListActivity.hideLeaderboardRow(this.activity, leaderboardHolder);
                        leaderboardHolder.pagingButton.setVisibility(View.VISIBLE);
                        leaderboardHolder.pagingButton.setText(buttonText);
                    }
                }
            }
            // Runs for stub rows and data rows alike whenever a leaderboard holder exists.
            if ((rowView != null) && (leaderboardHolder != null)) {
                // Positions 1 to 3 take the activity's matching ribbon drawable. Any other
                // position clears the ribbon.
                switch (item.position) {
                    case 1:
                        leaderboardHolder.ribbonImage.setBackgroundDrawable(this.activity.ribbonBitmap1);
                        break;
                    case 2:
                        leaderboardHolder.ribbonImage.setBackgroundDrawable(this.activity.ribbonBitmap2);
                        break;
                    case 3:
                        leaderboardHolder.ribbonImage.setBackgroundDrawable(this.activity.ribbonBitmap3);
                        break;
                    default:
                        leaderboardHolder.ribbonImage.setBackgroundDrawable(null);
                        leaderboardHolder.positionText.setText("#" + item.position);
                }
                // Both views are hidden, then at most one is shown: the ribbon for positions 1 to
                // 3, or the text for positions above 3. A position of 0 or less shows neither.
                leaderboardHolder.ribbonImage.setVisibility(View.INVISIBLE);
                leaderboardHolder.positionText.setVisibility(View.INVISIBLE);
                if (item.position <= 3) {
                    if (item.position > 0) {
                        leaderboardHolder.ribbonImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    leaderboardHolder.positionText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Positions past the item count get an empty View that carries no holder.
            rowView = new View(this.context);
        }
        return rowView;
    }

    /**
     * Only macro type 16 is handled, and the event is cast to HttpEvent. On SUCCEEDED, the marker
     * key that loadImage put on the bundle picks the cache, and PlayerImage is checked first. The
     * bitmap is stored under the bundle's getFilePath2() key, and the activity's adapter is
     * notified so that getView runs again. Other states and macro types are ignored.
     */
    @Override
    public final void handleEvent(Event event)
    {
        switch (event.getMacroType2()) {
            case 16:
                HttpEvent httpEvent = ((HttpEvent)event);
                HttpBundle bundle = ((HttpBundle)httpEvent.currentBundle);
                switch (httpEvent.getState()) {
                    case SUCCEEDED:
                        if (bundle.get("PlayerImage") != null) {
                            this.playerImageCache.put(bundle.getFilePath2(), ((Bitmap)bundle.out.data));
                        } else {
                            if (bundle.get("AchievmentImage") != null) {
                                this.achievementCache.put(bundle.getFilePath2(), ((Bitmap)bundle.out.data));
                            }
                        }
                        this.activity.adapter.notifyDataSetChanged();
                        return;
                    default:
                        return;
                }
            default:
        }
        return;
    }

    /**
     * Sizes the paging button from the activity's scaleX: the height is 12% of it and the text
     * size 5.4%. For example, scaleX 500 gives height 60 and text size 27. The width comes from
     * scaleToSize on the pressed-state background with that height.
     */
    private void styleButton(Button button)
    {
        int height = ((int) (PlayerInfoListActivity.getScaleX(this.activity) * 0.12));
        int textSize = ((int) (PlayerInfoListActivity.getScaleX(this.activity) * 0.054));
        StateBitmapDrawable background = new StateBitmapDrawable(StateType.PRESSED, 34, 33, false);
        int width = ((int) background.scaleToSize(true, height));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        button.setBackgroundDrawable(background);
        // Colour -1 is opaque white, text size unit 0 means pixels, and gravity 17 centres the
        // text.
        button.setTextColor(-1);
        button.setTextSize(0, textSize);
        button.setLayoutParams(params);
        button.setGravity(17);
        button.setPadding(0, 0, 0, 0);
        return;
    }

    /**
     * Returns the cached bitmap for the URL from the cache that imageType selects; an unknown type
     * returns null and downloads nothing. On a miss, a bundle tagged with imageType is queued so
     * handleEvent knows which cache to fill. Local URLs are saved to the database and others are
     * not.
     */
    private Bitmap loadImage(String url, String imageType)
    {
        Bitmap bitmap = null;
        Hashtable cache = null;
        if (imageType.equals("PlayerImage")) {
            cache = this.playerImageCache;
        } else {
            if (imageType.equals("AchievmentImage")) {
                cache = this.achievementCache;
            }
        }
        if (cache != null) {
            bitmap = ((Bitmap)cache.get(url));
            if (bitmap == null) {
                HttpBundle bundle = new HttpBundle(url, this, HttpRequestManager.isLocalUrl(url) ? SaveMode.SAVE_TO_DB : SaveMode.DONT_SAVE, BitmapParser.class);
                bundle.put(imageType, url);
                AppManager.getInstance2().getThreadManager().enqueue(bundle);
                // player images show the silhouette until the download arrives
                if (imageType.equals("PlayerImage")) {
                    // Caching the silhouette under the URL stops later calls from queuing the same
                    // avatar again. An achievement miss caches nothing, so it is queued again on
                    // each call until one succeeds.
                    bitmap = this.silhouetteBitmap;
                }
                // Hashtable rejects null values
                if (bitmap != null) {
                    cache.put(url, bitmap);
                }
            }
        }
        return bitmap;
    }

    /**
     * A new listener is made on every bind, carrying the action code and the current position, so
     * a recycled button gets the new row's position.
     */
    private void bindButton(int position, int action, Button button, String text)
    {
        button.setText(text);
        button.setOnClickListener(new PlayerInfoActionListener(this.activity, action, position));
        return;
    }
}
