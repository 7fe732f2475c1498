/*
 * Builds the rows of the promotion screen's player list from a PlayerInfoListCategoryData. A row
 * is either a paging stub, which shows only a previous or next button wired to
 * PromotionPagingListener, or a player row. A player row shows image, name, rank, date, online
 * state and a send-promotion button wired to SendFriendPromotionListener. Rows are inflated once,
 * sized from the activity's list and screen heights, and their views are kept in a
 * PromotionRowHolder tag for reuse. Images come from the activity's helperAdapter. A row whose
 * hasImage flag is set shows a progress bar in place of its button.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.components.RankBarView;
import com.telletia.farmslot.screens.PromotionListActivity;
import com.telletia.infra.protocol.dataobjects.PlayerInfoItemData;
import com.telletia.infra.protocol.dataobjects.PlayerInfoListCategoryData;

public final class PromotionListAdapter extends BaseAdapter
{
  /**
   * Read by PromotionPagingListener and SendFriendPromotionListener through this adapter.
   */
  PromotionListActivity activity;
  /**
   * Current page of rows. While it is null, getCount reports 0. Its startIndex and listCode feed
   * the paging buttons.
   */
  public PlayerInfoListCategoryData categoryData;
  private Context context;
  private LayoutInflater inflater;
  /**
   * Decoded once in the constructor. Both stay null if decoding throws.
   */
  private Bitmap offlineIcon;
  private Bitmap onlineIcon;

  public PromotionListAdapter(PromotionListActivity paramPromotionListActivity, Context paramContext)
  {
    this.activity = paramPromotionListActivity;
    this.context = paramContext;
    this.inflater = LayoutInflater.from(this.context);
    // Creating an adapter moves the activity's current tab back to 0.
    PromotionListActivity.resetCurrentTab(paramPromotionListActivity, 0);
    try
    {
      this.onlineIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.online);
      this.offlineIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.offline);
    }
    catch (Exception localException)
    {
      Logger2.logError(this, localException);
    }
  }

  /**
   * Bounds-checked lookup that returns null when there is no data or the position is past the end,
   * instead of throwing.
   */
  private PlayerInfoItemData getItemData(int paramInt)
  {
    if ((this.categoryData != null) && (this.categoryData.extraItems != null) && (paramInt < this.categoryData.extraItems.size()))
      return (PlayerInfoItemData)this.categoryData.extraItems.get(paramInt);
    return null;
  }

  @Override
  public final int getCount()
  {
    if ((this.categoryData != null) && (this.categoryData.extraItems != null))
      return this.categoryData.extraItems.size();
    return 0;
  }

  @Override
  public final Object getItem(int paramInt)
  {
    return getItemData(paramInt);
  }

  @Override
  public final long getItemId(int paramInt)
  {
    // Ids are plain positions, so after a page change the same id refers to a different player.
    return paramInt;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // Null for a position beyond the data. The view is then returned as inflated or recycled,
    // without binding.
    PlayerInfoItemData localPlayerInfoItemData = getItemData(paramInt);
    PromotionRowHolder localPromotionRowHolder;
    View localView;
    // A recycled view is reused only if it carries a holder tag. Every view inflated below gets
    // that tag at the end of its setup.
    if ((paramView != null) && (paramView.getTag() != null))
    {
      localPromotionRowHolder = (PromotionRowHolder)paramView.getTag();
      localView = paramView;
    }
    else
    {
      // Inflated without a parent, so the root's XML layout params are not applied. The sizes
      // below are set in code instead.
      localView = this.inflater.inflate(R.layout.buddy_info_row, null);
      localPromotionRowHolder = new PromotionRowHolder(this);
      localPromotionRowHolder.playerNameView = ((TextView)localView.findViewById(R.id.PlayerName));
      localPromotionRowHolder.playerImageView = ((ImageView)localView.findViewById(R.id.PlayerImage));
      localPromotionRowHolder.achievementIcon = ((ImageView)localView.findViewById(R.id.PlayerAchievement));
      localPromotionRowHolder.dateLabelView = ((TextView)localView.findViewById(R.id.DateText));
      localPromotionRowHolder.dateValueView = ((TextView)localView.findViewById(R.id.Date));
      localPromotionRowHolder.descriptionLayout = ((LinearLayout)localView.findViewById(R.id.DescriptionLayout));
      localPromotionRowHolder.descriptionText = ((TextView)localView.findViewById(R.id.DescriptionText));
      localPromotionRowHolder.serverNameView = ((TextView)localView.findViewById(R.id.ServerNameText));
      localPromotionRowHolder.statusIcon = ((ImageView)localView.findViewById(R.id.OnOffLineIcon));
      localPromotionRowHolder.rankBarView = ((RankBarView)localView.findViewById(R.id.RPCPlayerRank));
      localPromotionRowHolder.actionButton = ((Button)localView.findViewById(R.id.Btn1));
      localPromotionRowHolder.pagingButton = ((Button)localView.findViewById(R.id.PagingBtn));
      localPromotionRowHolder.loadingBar = ((ProgressBar)localView.findViewById(R.id.LoadingProgressBar));
      localPromotionRowHolder.secondButton = ((Button)localView.findViewById(R.id.Btn2));
      // The button is GONE and the message INVISIBLE, so the message keeps its space while hidden.
      localPromotionRowHolder.secondButton.setVisibility(View.GONE);
      localPromotionRowHolder.systemMessageView = ((TextView)localView.findViewById(R.id.SystemMessage));
      localPromotionRowHolder.systemMessageView.setVisibility(View.INVISIBLE);
      // All sizes are derived from the list height
      int rowHeight = (int)(PromotionListActivity.getListHeight(this.activity) * 0.22D);
      int padding = (int)(PromotionListActivity.getListHeight(this.activity) * 0.02D);
      int buttonHeight = (int)(rowHeight * 0.6D);
      int nameTextSize = (int)(buttonHeight * 0.6D);
      int buttonTextSize = (int)(buttonHeight * 0.5D);
      int infoTextSize = (int)(buttonHeight * 0.45D);
      int serverTextSize = (int)(buttonHeight * 0.38D);
      int statusIconSize = (int)(buttonTextSize * 0.8D);
      int dateMargin = (int)(rowHeight * 0.1D);
      // Square image as tall as the row, centered vertically (rule 15) at the parent's left edge
      // (rule 9). Its right margin is 33 for a row height of 220.
      RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(rowHeight, rowHeight);
      imageParams.addRule(15);
      imageParams.addRule(9);
      imageParams.rightMargin = ((int)(rowHeight * 0.15D));
      localPromotionRowHolder.playerImageView.setLayoutParams(imageParams);
      LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(statusIconSize, statusIconSize);
      // Gravity 16 is CENTER_VERTICAL.
      statusParams.gravity = 16;
      localPromotionRowHolder.statusIcon.setLayoutParams(statusParams);
      StateBitmapDrawable localStateBitmapDrawable = new StateBitmapDrawable(StateType.PRESSED, this.activity.headerBitmapOne, this.activity.headerBitmapTwo);
      // The button width comes from scaling the two-state drawable to buttonHeight. The loading
      // bar's margin below depends on this width.
      int buttonWidth = (int)localStateBitmapDrawable.scaleToSize(true, buttonHeight);
      RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
      // Bottom-aligned with the name (rule 4), at the parent's right edge (rule 11) and vertically
      // centered (rule 15).
      buttonParams.addRule(4, R.id.PlayerName);
      buttonParams.addRule(11);
      buttonParams.addRule(15);
      localPromotionRowHolder.actionButton.setBackgroundDrawable(localStateBitmapDrawable);
      localPromotionRowHolder.actionButton.setLayoutParams(buttonParams);
      // Unit 0 is pixels, matching the pixel sizes computed above. Color -1 is opaque white.
      localPromotionRowHolder.actionButton.setTextSize(0, buttonTextSize);
      localPromotionRowHolder.actionButton.setTextColor(-1);
      // The system message takes the button's place: it uses the same three rules and wraps its
      // content (-2).
      RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(-2, -2);
      messageParams.addRule(4, R.id.PlayerName);
      messageParams.addRule(11);
      messageParams.addRule(15);
      localPromotionRowHolder.systemMessageView.setLayoutParams(messageParams);
      localPromotionRowHolder.systemMessageView.setTextSize(0, buttonTextSize);
      RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(-2, -2);
      // The name sits right of the image (rule 1), with its bottom aligned to the image's bottom
      // (rule 4).
      nameParams.addRule(1, R.id.PlayerImage);
      nameParams.addRule(4, R.id.PlayerImage);
      localPromotionRowHolder.playerNameView.setLayoutParams(nameParams);
      localPromotionRowHolder.playerNameView.setTextSize(0, nameTextSize);
      RelativeLayout.LayoutParams dateLabelParams = new RelativeLayout.LayoutParams(-2, -2);
      // The date label sits below the name (rule 3) and right of the image. The date value then
      // follows right of the label.
      dateLabelParams.addRule(3, R.id.PlayerName);
      dateLabelParams.addRule(1, R.id.PlayerImage);
      dateLabelParams.rightMargin = dateMargin;
      localPromotionRowHolder.dateLabelView.setLayoutParams(dateLabelParams);
      localPromotionRowHolder.dateLabelView.setTextSize(0, infoTextSize);
      RelativeLayout.LayoutParams dateValueParams = new RelativeLayout.LayoutParams(-2, -2);
      dateValueParams.addRule(1, R.id.DateText);
      dateValueParams.addRule(3, R.id.PlayerName);
      dateValueParams.rightMargin = dateMargin;
      localPromotionRowHolder.dateValueView.setLayoutParams(dateValueParams);
      localPromotionRowHolder.dateValueView.setTextSize(0, infoTextSize);
      RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams(-2, -2);
      // The description sits right of the image and below the date label. Its params are applied
      // after the text sizes are set.
      descriptionParams.addRule(1, R.id.PlayerImage);
      descriptionParams.addRule(3, R.id.DateText);
      localPromotionRowHolder.descriptionText.setTextSize(0, infoTextSize);
      localPromotionRowHolder.serverNameView.setTextSize(0, serverTextSize);
      localPromotionRowHolder.descriptionLayout.setLayoutParams(descriptionParams);
      RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(buttonHeight, buttonHeight);
      loadingParams.addRule(15);
      loadingParams.addRule(11);
      // Centers the square spinner where the wider button would be. With a button width of 200 and
      // a height of 132, the margin is 34.
      loadingParams.rightMargin = ((buttonWidth - buttonHeight) / 2);
      localPromotionRowHolder.loadingBar.setLayoutParams(loadingParams);
      localView.findViewById(R.id.PlayerTitleInfo).setPadding(padding, padding, padding, padding);
      Button localButton = localPromotionRowHolder.pagingButton;
      // The paging button is sized from the screen height, not the list height. A screen height of
      // 800 gives a height of 96 and a text size of 43.
      int pagingHeight = (int)(PromotionListActivity.getScreenHeight(this.activity) * 0.12D);
      int pagingTextSize = (int)(PromotionListActivity.getScreenHeight(this.activity) * 0.054D);
      StateBitmapDrawable localPagingDrawable = new StateBitmapDrawable(StateType.PRESSED, this.activity.headerBitmapOne, this.activity.headerBitmapTwo);
      int pagingWidth = (int)localPagingDrawable.scaleToSize(true, pagingHeight);
      // Unlike the other views, this button keeps its XML layout params and only changes width and
      // height, so its XML position rules remain.
      RelativeLayout.LayoutParams pagingParams = (RelativeLayout.LayoutParams)localButton.getLayoutParams();
      pagingParams.width = pagingWidth;
      pagingParams.height = pagingHeight;
      localButton.setBackgroundDrawable(localPagingDrawable);
      localButton.setTextColor(-1);
      localButton.setTextSize(0, pagingTextSize);
      localButton.setLayoutParams(pagingParams);
      // Gravity 17 is CENTER, and the padding is cleared.
      localButton.setGravity(17);
      localButton.setPadding(0, 0, 0, 0);
      localView.setTag(localPromotionRowHolder);
    }
    if (localPlayerInfoItemData != null)
    {
      if (localPlayerInfoItemData.stub)
      {
        // Paging row: the first row goes to the previous page, any other to the next
        GameSettingsStore localGameSettingsStore = AppManager.getInstance2().getStringTable();
        String buttonText = localGameSettingsStore.getTranslation("BUTTON_NEXT_PAGE");
        PromotionPagingListener localPromotionPagingListener;
        if (paramInt == 0)
        {
          // Previous page start, clamped at 0. A startIndex of 10 gives 0 and 30 gives 15; the
          // next page from 30 starts at 45.
          localPromotionPagingListener = new PromotionPagingListener(this, this.categoryData.startIndex - 15 > 0 ? this.categoryData.startIndex - 15 : 0, 15, this.categoryData.listCode);
          buttonText = localGameSettingsStore.getTranslation("BUTTON_PREV_PAGE");
        }
        else
        {
          localPromotionPagingListener = new PromotionPagingListener(this, this.categoryData.startIndex + 15, 15, this.categoryData.listCode);
        }
        localPromotionRowHolder.pagingButton.setOnClickListener(localPromotionPagingListener);
        // Stub rows hide every player view. The action button is made INVISIBLE rather than GONE,
        // so it still holds its space in the layout.
        localPromotionRowHolder.playerImageView.setVisibility(View.GONE);
        localPromotionRowHolder.achievementIcon.setVisibility(View.GONE);
        localPromotionRowHolder.playerNameView.setVisibility(View.GONE);
        localPromotionRowHolder.descriptionLayout.setVisibility(View.GONE);
        localPromotionRowHolder.rankBarView.setVisibility(View.GONE);
        localPromotionRowHolder.dateLabelView.setVisibility(View.GONE);
        localPromotionRowHolder.dateValueView.setVisibility(View.GONE);
        localPromotionRowHolder.pagingButton.setVisibility(View.VISIBLE);
        localPromotionRowHolder.actionButton.setVisibility(View.INVISIBLE);
        localPromotionRowHolder.pagingButton.setText(buttonText);
      }
      else
      {
        // Every view the stub branch hid is shown again, since a recycled view may have been a
        // stub row.
        localPromotionRowHolder.playerImageView.setVisibility(View.VISIBLE);
        localPromotionRowHolder.achievementIcon.setVisibility(View.VISIBLE);
        localPromotionRowHolder.playerNameView.setVisibility(View.VISIBLE);
        localPromotionRowHolder.descriptionLayout.setVisibility(View.VISIBLE);
        localPromotionRowHolder.dateLabelView.setVisibility(View.VISIBLE);
        localPromotionRowHolder.dateValueView.setVisibility(View.VISIBLE);
        localPromotionRowHolder.rankBarView.setVisibility(View.VISIBLE);
        GameSettingsStore localGameSettingsStore = AppManager.getInstance2().getStringTable();
        localPromotionRowHolder.playerNameView.setText(localPlayerInfoItemData.name);
        // Shows the placeholder while the download is pending, or when imageUrl is null.
        Bitmap localPlayerBitmap = this.activity.helperAdapter.getImage(localPlayerInfoItemData.imageUrl, "PlayerImage");
        localPromotionRowHolder.playerImageView.setImageBitmap(localPlayerBitmap);
        localPromotionRowHolder.dateValueView.setText(localPlayerInfoItemData.date);
        localPromotionRowHolder.rankBarView.setLevel(localPlayerInfoItemData.rank);
        // For an achievement not yet cached, getImage returns null, and the icon is then hidden.
        if (localPlayerInfoItemData.lastAchievement != null)
        {
          Bitmap localAchievementBitmap = this.activity.helperAdapter.getImage(localPlayerInfoItemData.lastAchievement.url, "AchievmentImage");
          if (localAchievementBitmap != null)
          {
            localPromotionRowHolder.achievementIcon.setImageBitmap(localAchievementBitmap);
            localPromotionRowHolder.achievementIcon.setVisibility(View.VISIBLE);
          }
          else
          {
            localPromotionRowHolder.achievementIcon.setVisibility(View.INVISIBLE);
          }
        }
        else
        {
          localPromotionRowHolder.achievementIcon.setVisibility(View.INVISIBLE);
        }
        // Each bind creates a new listener, so the button acts on this row's item and not on the
        // item a recycled view held before.
        localPromotionRowHolder.actionButton.setText(localGameSettingsStore.getTranslation("SEND_FRIEND_PROMOTION"));
        localPromotionRowHolder.actionButton.setOnClickListener(new SendFriendPromotionListener(this, localPlayerInfoItemData));
        // Status values 2 and 3 count as online. Any other value counts as offline.
        switch (localPlayerInfoItemData.onlineStatus)
        {
        case 2:
        case 3:
          localPromotionRowHolder.descriptionText.setText(localGameSettingsStore.getTranslation("ONLINE"));
          localPromotionRowHolder.statusIcon.setImageBitmap(this.onlineIcon);
          break;
        default:
          localPromotionRowHolder.descriptionText.setText(localGameSettingsStore.getTranslation("OFFLINE"));
          localPromotionRowHolder.statusIcon.setImageBitmap(this.offlineIcon);
          break;
        }
        // setText(null) clears any server name left over from a recycled row.
        if (localPlayerInfoItemData.gameServerDisplayName != null)
          localPromotionRowHolder.serverNameView.setText("(" + localPlayerInfoItemData.gameServerDisplayName + ")");
        else
          localPromotionRowHolder.serverNameView.setText(null);
        localPromotionRowHolder.statusIcon.setVisibility(View.VISIBLE);
        localPromotionRowHolder.dateLabelView.setText(localGameSettingsStore.getTranslation("JOIN_DATE"));
        localPromotionRowHolder.pagingButton.setVisibility(View.GONE);
        localPromotionRowHolder.actionButton.setVisibility(View.VISIBLE);
      }
      // SendFriendPromotionListener sets hasImage on click. Such a row shows only the loading bar,
      // with neither button nor message, and this overrides the button visibility set above.
      if (localPlayerInfoItemData.hasImage)
      {
        localPromotionRowHolder.actionButton.setVisibility(View.INVISIBLE);
        localPromotionRowHolder.systemMessageView.setVisibility(View.INVISIBLE);
        localPromotionRowHolder.loadingBar.setVisibility(View.VISIBLE);
      }
      else
      {
        // A row not marked isVisible shows its subtitle in place of the button, with the text
        // color chosen by isSelected.
        if (!localPlayerInfoItemData.isVisible)
        {
          localPromotionRowHolder.actionButton.setVisibility(View.INVISIBLE);
          localPromotionRowHolder.systemMessageView.setVisibility(View.VISIBLE);
          localPromotionRowHolder.systemMessageView.setText(localPlayerInfoItemData.subtitle);
          if (localPlayerInfoItemData.isSelected)
            localPromotionRowHolder.systemMessageView.setTextColor(-11219411);
          else
            localPromotionRowHolder.systemMessageView.setTextColor(-1);
        }
        else
        {
          localPromotionRowHolder.systemMessageView.setVisibility(View.INVISIBLE);
        }
        localPromotionRowHolder.loadingBar.setVisibility(View.INVISIBLE);
      }
      if (localView != null)
      {
        GradientDrawable localGradientDrawable;
        // Alternating backgrounds: positions 1, 3 and so on use the odd drawable, and positions 0,
        // 2 and so on use the even one.
        if (paramInt % 2 == 1)
          localGradientDrawable = PromotionListActivity.getOddItemBackground(this.activity);
        else
          localGradientDrawable = PromotionListActivity.getEvenItemBackground(this.activity);
        // The gradient radius follows the screen helper's scaleX, so a scaleX of 2.0 gives 0.5. It
        // is set again on every bind.
        localGradientDrawable.setGradientRadius(AppManager.getInstance2().getScreenHelper().scaleX * 0.25F);
        localView.setBackgroundDrawable(localGradientDrawable);
      }
    }
    return localView;
  }
}
