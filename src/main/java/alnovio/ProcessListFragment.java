/*
 * Fragment that shows a list of process options with a loading progress bar. A successful INIT
 * reply clears and reloads the list. A LIST_PROCESS_OPTIONS reply fills the adapter, shrinks the
 * title to fit, and moves the bar either straight to the new percentage or one step per tick of a
 * periodic timer whose SCHEDULE events come back through handleEvent. handleEvent also receives
 * the result of the promotion image download started in setupViews and shows it as the background;
 * dispose stops the timer and recycles that bitmap.
 */
package alnovio;

import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.protocol.dataobjects.DataObjectList;
import com.telletia.infra.protocol.dataobjects.GameSettingsGenData;
import com.telletia.infra.protocol.dataobjects.ProcessOptionData;

public final class ProcessListFragment extends BaseFragment implements EventHandler {
	private RegistrationOptionsAdapter adapter;
	private Bitmap bgBitmap;
	
	/**
	 * maxCount is the highest loaded count seen so far (set to -1 in setupViews), percent is the
	 * target that timer ticks climb toward, and progress is the value currently shown.
	 */
	private int progress, percent, maxCount, loadedCount, totalCount;
	private PeriodicTask timer;
	
	private ProcessListViews getViews() {
		return (ProcessListViews) skin.getData();
	}


	@Override
	protected final Skin createSkin() {
		return new RegisterCompletePage(this);
	}

	@Override
	protected final void handleData(DataObject data) {
		ProtocolMessage2 msg = data.getHeader();
		if (msg.getStatus() == 0) {
			switch ((ProtocolMessageType) msg.type) {
				case INIT: {					
					reloadList();
					data.propagating = false;
				}
					break;
				case LIST_PROCESS_OPTIONS:
				{
					getViews().progressBar.setVisibility(View.VISIBLE);
					getViews().topImage.setVisibility(View.VISIBLE);
					getViews().percentText.setVisibility(View.VISIBLE);
					
					// Read before actionInProgress is reset below: with no adapter action pending
					// the bar jumps directly, otherwise it climbs through the timer.
					final boolean jump = !adapter.actionInProgress;
					String title = null;
					ProcessOptionData[] processOptions =null; 
					
					DataObjectList list = (DataObjectList) data;
					
					 if (list != null) {
						if (list.getElements().length > 0) {
							title = list.title;
							processOptions = (ProcessOptionData[]) list.getElements();
						}
					}
				
					// shrink the title until it fits the available width
					while (title != null && getViews().titleText.getPaint().measureText(title) > getViews().titleText.getWidth()) {
						// Each pass scales the size by 0.95, e.g. 20px to 19px to 18.05px, until
						// the measured title fits the view's width.
						getViews().titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getViews().titleText.getTextSize() * 0.95f);
					}						
					getViews().titleText.setText(title);
					clearData();
					if (processOptions != null && processOptions.length > 0) {	
						totalCount = processOptions.length;
						loadedCount = adapter.addOptions(processOptions);
						
						adapter.notifyDataSetChanged();
						// Only a new maximum raises the target, e.g. 3 of 4 loaded after a
						// previous maximum of 2 gives percent 75; a smaller count moves the bar
						// back only in jump mode.
						if (loadedCount > maxCount) {
							maxCount = loadedCount;	
							percent = (maxCount  * 100) / totalCount;
							if (jump) {
								updateProgress(percent,true);
							} else timer.start();
								
						} else if (jump && loadedCount < maxCount) updateProgress((loadedCount  * 100) / totalCount,true);
					} 
					
					adapter.actionInProgress = false;
					
					data.propagating = false;			    
				}
						break;
			}
		}
		
	}
	
	@Override
	public final void onResume() {
		// reloadList clears the adapter's options, so it is skipped while an adapter action is
		// pending.
		if (adapter != null && !adapter.actionInProgress)
			reloadList();
			
		super.onResume();
	}
	
	@Override
	protected final void handleMessage(Event msg) {
	}
	
	@Override
	public final void handleEvent(Event event) {
		switch (event.getMacroType2()) {
		case 14: {
				EventWrapper wrap = (EventWrapper) event;
				switch (wrap.getEventType2()) {
					case SCHEDULE:
						// Only ticks from the timer named BarTimer in setupViews advance the bar.
						if (wrap.currentTarget.getKey().equals("BarTimer")) {						
							updateProgress(percent,false);
						}						
						break;
				}
			}
			break;
		case 16: {
				HttpEvent httpEvent = (HttpEvent) event;
				HttpBundle bndl = (HttpBundle) httpEvent.currentBundle;
				switch (httpEvent.getState()) {
						case SUCCEEDED:
							// Kept in a field so dispose can recycle it.
							bgBitmap = (Bitmap) bndl.out.data;
							if (bgBitmap != null) {
								getViews().backgroundImage.setImageBitmap(bgBitmap);
								getViews().backgroundImage.setVisibility(View.VISIBLE);
							}
						break;
				}
			}	
		break;
		}
	}
	
	
	private void updateProgress(int percent,boolean jump) {
		ProgressBar progressBar =  getViews().progressBar;
		if (progressBar != null) {	
			if (jump)
				progress = percent;
				else {
				// Timer mode adds one per call until percent is reached, then stops the timer; the
				// value is capped at the bar's maximum.
				if (progress + 1 <= percent) {
				progress++;
					
				} else {
					timer.stop();
				}
				if (progress >= progressBar.getMax()) progress = progressBar.getMax();
				
			}
			getViews().percentText.setText(String.valueOf(progress)+"%");
			progressBar.setProgress(progress);
		}
	}
	
	@Override
	public final void dispose() {
		super.dispose();
		if (timer != null) {
			timer.stop();
			timer = null;
		}
		
		if (bgBitmap != null) {
			bgBitmap.recycle();
			bgBitmap = null;
		}
	}

	private void clearData() {
		adapter.options.clear();
		adapter.notifyDataSetChanged();
		getViews().emptyText.setText(AppGenManager.getInstance().getSettings().getTranslation("LOADING_LIST"));
		
	}

	
	protected final void reloadList() {
		AppGenManager.getInstance().getLocalDb().handleFacebookState();
		clearData();
		getViews().emptyText.setText(AppGenManager.getInstance().getSettings().getTranslation("LOADING_LIST"));
	}

	@Override
	protected final void setupViews() {
		// Makes onResume register for data events; maxCount of -1 lets the first nonempty load
		// count as a new maximum.
		dataListening = true;
		maxCount = -1;
		ProcessListViews views= getViews();
		
		views.emptyText.setText(AppGenManager.getInstance().getSettings().getTranslation("LOADING_LIST"));
		
	
		adapter = new RegistrationOptionsAdapter(this);
		views.listView.setAdapter(adapter);
		views.listView.setEmptyView(views.emptyText);
		views.listView.setEnabled(false);
		
		 GameSettingsGenData ns  = AppGenManager.getInstance().getSettings().getGameSettings();
		 String url = ns.fbPromotionUrl;		 
		 if (url != null) {
			 final HttpBundle bndl = new HttpBundle(url, this, SaveMode.SAVE_TO_DB, BitmapParser.class);
			 AppGenManager.getInstance().getThreadManager().enqueue(bndl);
		 }
		
		 // This timer is started only from handleData, when a new maximum arrives while an adapter
		 // action is pending.
		 timer = new PeriodicTask(false);
		 timer.setName("BarTimer");
		 timer.addListener(EventType.SCHEDULE, this);
		 timer.setSchedule(15L, 0);
	}
}
