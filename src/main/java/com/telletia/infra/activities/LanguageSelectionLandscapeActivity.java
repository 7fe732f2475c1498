/*
 * Landscape layout for the language picker: it inflates the base layout and sizes the title,
 * progress box and list from the screen helper's scale factors. It also binds a
 * LanguageListAdapter to the list. The adapter calls back into populateLanguageRow to place each
 * row's badge, flag and label. refreshList just notifies the adapter, which reads the shared
 * languages list kept by the base class.
 */
package com.telletia.infra.activities;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.infra.application.AppGenManager;

import alnovio.AppUtils;
import alnovio.LanguageListAdapter;
import alnovio.LanguageViewHolder;

public abstract class LanguageSelectionLandscapeActivity extends LanguageSelectionGenActivity {
	
	private LanguageListAdapter listAdapter;
	
	protected abstract int getSelectedDrawable();
	
	@Override
	protected final void setupContent() {
		setContentView(R.layout.select_language_base_layout);
	}

	@Override
	public final void onInitViews() {
		// super.onInitViews comes first because it assigns emptyView, which the list uses below.
		super.onInitViews();
		this.listAdapter = new LanguageListAdapter(this, this);
		TextView title = getTitleText2();
		// Text size is 10% of scaleY, e.g. scaleY 720 gives 72 px.
		int textSize = (int) (AppGenManager.getInstance().getScreenHelper().scaleY * 0.1F);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		title.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( 
		        RelativeLayout.LayoutParams.WRAP_CONTENT, 
		        RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = (int) (AppGenManager.getInstance().getScreenHelper().scaleY * 0.06F);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Title margins are 7% of the text size, e.g. 72 px gives 5 px above and below.
		lp.topMargin = (int) (textSize*0.07F);
		lp.bottomMargin = (int) (textSize*0.07F);
		title.setLayoutParams(lp);
		TextView progress = getProgressText();
		textSize = (int) (AppGenManager.getInstance().getScreenHelper().scaleY * 0.1F);
		progress.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		progress.setTextColor(Color.WHITE);
		progress.setBackgroundColor(0xff525d71);
		progress.setGravity(Gravity.CENTER);
		// The progress box is twice the text size tall and twice that wide: 72 px text gives 144
		// by 288, with a 36 px bottom margin.
		lp = new RelativeLayout.LayoutParams( 
		        2 * (int)(textSize*2.0F),
		        (int)(textSize*2.0F));
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.bottomMargin = (int) (textSize*0.5F);
		progress.setLayoutParams(lp);
		progress.setText("0%");
		// It stays hidden until a progress event makes it visible.
		progress.setVisibility(View.INVISIBLE);
		this.listView = (ListView) this.findViewById(android.R.id.list);
		this.listView.setAdapter(this.listAdapter);
		this.listView.setEmptyView(this.emptyView);
		// The list is 70% of scaleX wide, centred under the title.
		lp = new RelativeLayout.LayoutParams( 
		        (int) (AppGenManager.getInstance().getScreenHelper().scaleX * 0.7F), 
		        RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, R.id.TitleText);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.listView.setLayoutParams(lp);
	}

	@Override
	protected final TextView getTitleText2() {
		return (TextView) this.findViewById(R.id.TitleText);
	}
	
	/**
	 * Row height h is 8% of scaleY with 5% vertical margins, e.g. scaleY 1000 gives h 80 and
	 * margins 50. The badge and the flag are each scaled to height h. The label sits right of the
	 * flag with text at 80% of h, here 64 px.
	 */
	public final void populateLanguageRow(LanguageViewHolder viewHolder, View v) {
		((RelativeLayout) v.findViewById(R.id.LanguageLineLayout)).setGravity(Gravity.CENTER_VERTICAL);
		final int h = (int) (AppGenManager.getInstance().getScreenHelper().scaleY * 0.08F);
		final int vm = (int) (AppGenManager.getInstance().getScreenHelper().scaleY * 0.05F);
		int w = AppUtils.resourceScaledDimension(getResources(), true, getSelectedDrawable(), h);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
		// The badge's right margin equals its own width, which spaces it from the flag.
		lp.setMargins(0, vm, w, vm);
		viewHolder.badge.setLayoutParams(lp);
		viewHolder.badge.setBackgroundResource(getSelectedDrawable());
		int flagWidth = AppUtils.resourceScaledDimension(getResources(), true, R.drawable.default_flag_icon, h);
		lp = new RelativeLayout.LayoutParams(flagWidth, h);
		lp.addRule(RelativeLayout.RIGHT_OF, R.id.SelectedImage);
		lp.addRule(RelativeLayout.ALIGN_TOP, R.id.SelectedImage);
		// The flag's right margin is 1.5 badge widths, e.g. w 40 gives 60.
		lp.rightMargin = 3*w / 2;
		viewHolder.icon.setLayoutParams(lp);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.RIGHT_OF, R.id.FlagImage);
		lp.addRule(RelativeLayout.ALIGN_TOP, R.id.FlagImage);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		viewHolder.label.setLayoutParams(lp);
		viewHolder.label.setTextColor(Color.WHITE);
		viewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, h * 0.8F);
	}

	@Override
	public final TextView getProgressText() {
		return (TextView) this.findViewById(R.id.ProgressText);
	}

	@Override
	protected final TextView buildStatusMap() {
		return (TextView) this.findViewById(android.R.id.empty);
	}

	@Override
	protected final void refreshList() {
		listAdapter.notifyDataSetChanged();
	}
}
