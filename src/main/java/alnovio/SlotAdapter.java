/*
 * Backs a paged grid of slot tiles. It holds a SlotTaskList, which pairs each slot with its own
 * download task, and shows a window of at most eight slots starting at offset. getView reads icon
 * bitmaps from the activity's cache. When an icon is not loaded yet, it enqueues the request again
 * with refreshListener as owner, and that listener refreshes the grid when an event comes back.
 * Static accessors read and set offset and cell size. cancel frees the placeholder bitmap and
 * cancels every slot task.
 */
package alnovio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.protocol.dataobjects.SlotData;
import com.telletia.farmslot.screens.SlotSelectionActivity;
import com.telletia.infra.application.AppGenManager;

import java.util.HashMap;

public final class SlotAdapter extends BaseAdapter
  implements EventHandler, Cancelable
{
  private SlotSelectionActivity activity;
  private Context context;
  private LayoutInflater inflater;
  /**
   * One shared owner for every re-enqueued icon request; any event it gets posts a
   * notifyDataSetChanged through the application handler.
   */
  private final AdapterRefresher refreshListener;
  /**
   * Shown in place of icons that are not loaded yet. It stays null if decoding failed and is set
   * to null again by cancel.
   */
  private Bitmap placeholder;
  /**
   * Width and height given to a tile only when its view is inflated; views that are reused keep
   * their old size.
   */
  private int cellSize;
  /**
   * Slot index shown at position 0 of the grid; getCount and toSlotIndex both depend on it.
   */
  private int offset;
  private SlotTaskList slots;
  /**
   * Maps slot id to the position passed to addSlot, separate from the slot's index in the list.
   */
  private HashMap slotPositions;

  public static SlotTaskList getSlots(SlotAdapter adapter)
  {
    return adapter.slots;
  }

  public static int getCellSize(SlotAdapter adapter)
  {
    return adapter.cellSize;
  }

  public static void setCellSize(SlotAdapter adapter, int cellSize)
  {
    adapter.cellSize = cellSize;
  }

  public static int getOffset(SlotAdapter adapter)
  {
    return adapter.offset;
  }

  public static void setOffset(SlotAdapter adapter, int offset)
  {
    adapter.offset = offset;
  }

  public SlotAdapter(SlotSelectionActivity activity, Context context)
  {
    this.activity = activity;
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    // The activity is the listener for every slot task's progress, failure and complete events.
    this.slots = new SlotTaskList(activity);
    this.refreshListener = new AdapterRefresher(this, (byte) 0);
    this.slotPositions = new HashMap();
    try
    {
      // If decoding throws, the error is logged and placeholder stays null.
      this.placeholder = BitmapFactory.decodeResource(activity.getResources(), R.drawable.loading_placeholder);
    }
    catch (Exception exception)
    {
      Logger2.logError(this, exception);
    }
    this.offset = 0;
  }

  // Shows at most 8 slots per page and toggles the paging arrows accordingly.
  @Override
  public final int getCount()
  {
    // Arrows are updated only when both exist. With 20
    // slots, offset 8 shows both arrows; offset 16 hides the right one, because 16 + 8 >= 20.
    if ((SlotSelectionActivity.getArrowLeft(this.activity) != null) && (SlotSelectionActivity.getArrowRight(this.activity) != null))
    {
      if ((this.offset == 0) && (this.slots.size() > 8))
      {
        SlotSelectionActivity.getArrowRight(this.activity).setVisibility(View.VISIBLE);
        SlotSelectionActivity.getArrowLeft(this.activity).setVisibility(View.INVISIBLE);
      }
      else if ((this.offset > 0) && (this.slots.size() > 8))
      {
        SlotSelectionActivity.getArrowLeft(this.activity).setVisibility(View.VISIBLE);
        if (this.offset + 8 < this.slots.size())
        {
          SlotSelectionActivity.getArrowRight(this.activity).setVisibility(View.VISIBLE);
        }
        else
        {
          SlotSelectionActivity.getArrowRight(this.activity).setVisibility(View.INVISIBLE);
        }
      }
      else
      {
        SlotSelectionActivity.getArrowRight(this.activity).setVisibility(View.INVISIBLE);
        SlotSelectionActivity.getArrowLeft(this.activity).setVisibility(View.INVISIBLE);
      }
    }
    // Near the end of the list the remaining count is returned: 20 slots at offset 16 give 4. An
    // empty list at offset 0 gives 0.
    if (this.slots.size() - this.offset < 8)
      return this.slots.size() - this.offset;
    return 8;
  }

  @Override
  public final Object getItem(int position)
  {
    // Returns the position itself, not the slot; use getSlot for slot data.
    return Integer.valueOf(position);
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // The position is checked against the whole list size, not the page size; toSlotIndex then
    // applies the offset with wraparound.
    if ((this.slots != null) && (position < this.slots.size()))
    {
      SlotData slot = (SlotData)this.slots.get(toSlotIndex(position));
      SlotViewHolder holder;
      // A view is reused only if it carries a holder tag; otherwise a new tile is inflated and its
      // holder is stored as the tag.
      if ((convertView != null) && (convertView.getTag() != null))
      {
        holder = (SlotViewHolder)convertView.getTag();
      }
      else
      {
        holder = new SlotViewHolder(this, (byte) 0);
        convertView = this.inflater.inflate(R.layout.slot_level_layout, null);
        holder.layout = ((RelativeLayout)convertView.findViewById(R.id.SlotLevelLayout));
        holder.background = ((ImageView)convertView.findViewById(R.id.SlotLevelBg));
        holder.modeIcon = ((ImageView)convertView.findViewById(R.id.ModeIcon));
        holder.progressBar = ((ProgressBar)convertView.findViewById(R.id.ProgressItem));
        // Size, padding and progress-bar layout are set only here, at inflation, so a reused view
        // keeps the values from when it was made.
        holder.layout.setLayoutParams(new AbsListView.LayoutParams(this.cellSize, this.cellSize));
        holder.background.setPadding(1, 1, SlotSelectionActivity.getItemSpacing(this.activity), 1);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(-1, SlotSelectionActivity.getLeftPadding(this.activity));
        progressParams.addRule(12);
        progressParams.bottomMargin = SlotSelectionActivity.getRightPadding(this.activity);
        progressParams.leftMargin = SlotSelectionActivity.getBottomPadding(this.activity);
        progressParams.rightMargin = SlotSelectionActivity.getGridOffset(this.activity);
        holder.progressBar.setLayoutParams(progressParams);
        convertView.setTag(holder);
      }
      // Without slot data the view is returned as it is, so a reused view still shows its previous
      // contents.
      if (SlotSelectionActivity.hasSlotData(this.activity))
      {
        // A missing cache entry leaves the background and hasLoaded unchanged.
        HttpBundle iconBundle = this.activity.findCachedItem(slot.iconUrl);
        if (iconBundle != null)
        {
          Bitmap icon = (Bitmap)iconBundle.out.data;
          // The parser's placeholderBitmap is a marker that means the real image is not loaded
          // yet.
          if ((icon != null) && (icon != BitmapParser.placeholderBitmap))
          {
            slot.hasLoaded = true;
          }
          else
          {
            // Not loaded yet: request it and show the placeholder until the refresh arrives
            iconBundle.owner = this.refreshListener;
            AppGenManager.getInstance().getThreadManager().enqueue(iconBundle);
            icon = this.placeholder;
            slot.hasLoaded = false;
          }
          // The icon is shown through a drawable for the pressed state, whether it is the real
          // bitmap or the placeholder.
          holder.background.setImageDrawable(new StateBitmapDrawable(StateType.PRESSED, icon, null));
        }
        // Hidden first so a reused view does not show the previous slot's mode icon. The mode icon
        // is only made visible once its bitmap is cached.
        holder.modeIcon.setVisibility(View.INVISIBLE);
        if (slot.modeIconUrl != null)
        {
          HttpBundle modeBundle = this.activity.findCachedItem(slot.modeIconUrl);
          if (modeBundle != null)
          {
            Bitmap modeBitmap = (Bitmap)modeBundle.out.data;
            if ((modeBitmap != null) && (modeBitmap != BitmapParser.placeholderBitmap))
            {
              if (modeBitmap != null)
              {
                holder.modeIcon.setImageBitmap(modeBitmap);
                RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams)holder.modeIcon.getLayoutParams();
                iconParams.width = AppUtils.scaleDimension(true, modeBitmap, SlotSelectionActivity.getItemHeight(this.activity));
                iconParams.height = SlotSelectionActivity.getItemHeight(this.activity);
                iconParams.topMargin = 0;
                iconParams.rightMargin = 0;
                holder.modeIcon.setVisibility(View.VISIBLE);
              }
            }
            else
            {
              // The mode icon is requested again with no placeholder; the refresh listener redraws
              // the grid once the request reports back.
              modeBundle.owner = this.refreshListener;
              AppGenManager.getInstance().getThreadManager().enqueue(modeBundle);
            }
          }
        }
        if (hasSlots())
        {
          // Uses the task that SlotTaskList created for this slot id. A busy task registers this
          // progress bar with the activity under the slot id and starts updating it.
          if (this.slots.getTask(slot.id).isBusy())
          {
            holder.progressBar.setVisibility(View.VISIBLE);
            SlotSelectionActivity.getProgressBars(this.activity).put(slot.id, holder.progressBar);
            SlotSelectionActivity.startUpdatingProgressBar2(this.activity, slot.id);
          }
          else
          {
            holder.progressBar.setVisibility(View.INVISIBLE);
          }
          // This overrides the visibility set above: the mode icon is shown only for a joined slot
          // whose main icon has loaded. hasLoaded keeps its earlier value if the icon bundle was
          // not cached.
          if ((slot.modeIconUrl != null) && (slot.joinedStatus))
          {
            holder.modeIcon.setVisibility(slot.hasLoaded ? 0 : 4);
          }
          else
          {
            holder.modeIcon.setVisibility(View.INVISIBLE);
          }
        }
      }
    }
    else
    {
      // Positions past the end of the list get an empty ImageView.
      convertView = new ImageView(this.context);
    }
    return convertView;
  }

  static int slotIndexOf(SlotAdapter adapter, int position)
  {
    return adapter.toSlotIndex(position);
  }

  // Maps a visible position to a slot index, wrapping around past the end of the list.
  private int toSlotIndex(int position)
  {
    // Subtracts the size only once. With 20 slots, offset 16 and position 5, the index is 21, so
    // it becomes 1. This stays in range only while position plus offset is less than twice the
    // size.
    int index = position + this.offset;
    if (index >= this.slots.size())
      index -= this.slots.size();
    return index;
  }

  public final boolean hasSlots()
  {
    return (this.slots != null) && (!this.slots.isEmpty());
  }

  public final void addSlot(SlotData slot, int position)
  {
    this.slots.addSlot(slot);
    // A repeated slot id overwrites its stored position, and SlotTaskList replaces that id's task
    // while the list keeps both slots.
    this.slotPositions.put(slot.id, Integer.valueOf(position));
    notifyDataSetChanged();
  }

  public final int getSlotPosition(String slotId)
  {
    // The id must have been added through addSlot first; otherwise get returns null and unboxing
    // it throws NullPointerException.
    return ((Integer)this.slotPositions.get(slotId)).intValue();
  }

  public final void clearSlots()
  {
    // Clearing the list cancels every slot task before emptying it.
    this.slots.clear();
    this.slotPositions.clear();
  }

  public final SlotData getSlot(int index)
  {
    return (SlotData)this.slots.get(index);
  }

  public final SlotDownloadTask getSlotTask(String slotId)
  {
    return this.slots.getTask(slotId);
  }

  public final void resetSlotTask(SlotDownloadTask task, SlotData slot)
  {
    // Progress is zeroed before initTask points the task at the slot and enqueues its index
    // download.
    slot.progress = 0.0F;
    SlotTaskList.initTask(task, slot);
  }

  @Override
  public final void handleEvent(Event event)
  {
    // Events of macro type 16 are treated as HttpEvent; only a SUCCEEDED state triggers a refresh,
    // and every other event is ignored.
    switch (event.getMacroType2())
    {
    case 16:
      switch (((HttpEvent)event).getState())
      {
      case SUCCEEDED:
        notifyDataSetChanged();
        return;
      default:
        return;
      }
    default:
      break;
    }
  }

  @Override
  public final void cancel()
  {
    // The bitmap is recycled once and the field is set to null, so a second cancel skips this
    // step.
    if (this.placeholder != null)
    {
      this.placeholder.recycle();
      this.placeholder = null;
    }
    clearSlots();
  }
}
