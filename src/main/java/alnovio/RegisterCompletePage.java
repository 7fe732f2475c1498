/*
 * Skin for the registration completion page: onViewBound stores the page's views in a
 * RegisterCompleteHolder, setupBackButton sizes and pins the back button to the top right, and
 * onLayoutReady lays out the title, option list, progress image, bar and percent text.
 * onLayoutReady reads the back button width set in setupBackButton, so that call must come first
 * for the title margins to be nonzero. The progress image, bar and percent text start hidden.
 */
package alnovio;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.farmcasino.R;

public final class RegisterCompletePage extends Skin<RegisterCompleteHolder>
{
	private int backButtonHeight;
	private int backButtonWidth;

	@Override
	protected RegisterCompleteHolder createData()
	{
		return new RegisterCompleteHolder();
	}

	public RegisterCompletePage(BaseFragment fragment)
	{
		super(fragment);
	}

	@Override
	public void setupBackButton(View backBtn)
	{
		super.setupBackButton(backBtn);

		// Back button size is based on the screen height
		backButtonWidth = (int) (height * 0.08);

		// Clamped to at least 30 px: height 300 gives 24, raised to 30, while height 480 gives 38.
		if (backButtonWidth < 30) backButtonWidth = 30;

		// Margin is a fifth of the width, 7 px for a 38 px button.
		int margin = (int) (backButtonWidth * 0.20);

		backButtonHeight = AppUtils.resourceScaledDimension(
				((ProcessListFragment) getFragment()).getResources(), false, R.drawable.btn_back,
				backButtonWidth);

		RelativeLayout.LayoutParams btnParam = new RelativeLayout.LayoutParams(
				backButtonWidth, backButtonHeight);
		btnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		btnParam.rightMargin = margin;
		btnParam.topMargin = margin;
		getData().backButton.setLayoutParams(btnParam);

	}

	@Override
	public void onDispose()
	{

	}

	@Override
	public int getLayoutId()
	{
		return R.layout.register_complete_layout;
	}

	@Override
	protected void onLayoutReady()
	{
		getData().emptyText.setTextSize((int) (height * 0.05));

		int titleTextSize = (int) (width * 0.06);
		int titleMargin = (int) (width * 0.04);
		// Keeps the title clear of the back button on both sides: a 38 px button gives 57, so with
		// height 480 the title is 366 px wide starting 57 px in.
		int progressTextMargin = (int) (backButtonWidth * 1.5f);

		RegisterCompleteHolder dataObjects = getData();
		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) dataObjects.titleText
				.getLayoutParams();
		titleParams.bottomMargin = titleMargin;
		titleParams.topMargin = titleMargin;
		titleParams.width = height - progressTextMargin * 2;
		titleParams.leftMargin = progressTextMargin;

		dataObjects.titleText.setGravity(Gravity.CENTER);
		dataObjects.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				titleTextSize);
		dataObjects.titleText.setTextColor(((ProcessListFragment) getFragment()).getResources()
				.getColor(R.color.HeaderMainTextColor));

		dataObjects = getData();
		// The list is 75% of height wide, 360 for height 480, and sits below the progress image.
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				(int) (height * 0.75),
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParam.addRule(RelativeLayout.BELOW, R.id.ProgressBG);
		layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

		dataObjects.listView.setLayoutParams(layoutParam);
		dataObjects.listView.setDividerHeight(0);

		int topImageHeight = (int) (width * 0.09f);
		// Read back from the params set just above, so the list layout must be applied before this
		// line.
		int topImageSize = ( (RelativeLayout.LayoutParams) getData().listView.getLayoutParams() ).width;

		dataObjects = getData();
		RelativeLayout.LayoutParams topImageParams = (RelativeLayout.LayoutParams) dataObjects.topImage
				.getLayoutParams();
		// For width 800 and height 480: image 72 px high and 360 wide, with margins 36 above and
		// 24 below.
		topImageParams.height = topImageHeight;
		topImageParams.width = topImageSize;
		topImageParams.topMargin = topImageHeight/2;
		topImageParams.bottomMargin = topImageHeight/3;
		topImageParams.addRule(RelativeLayout.BELOW, R.id.BackBtnTop);
		topImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		dataObjects = getData();
		RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) dataObjects.progressBar
				.getLayoutParams();
		// For the 72 by 360 image the bar is 36 by 241, inset 5 px left and 18 px down, aligned
		// inside the image.
		progressParams.height = (int) (topImageHeight * 0.5f);
		progressParams.width = (int) (topImageSize * 0.67f);
		progressParams.leftMargin = (int) (topImageParams.width * 0.015f);
		progressParams.topMargin = (int) (topImageParams.height * 0.25f);
		progressParams.addRule(RelativeLayout.BELOW, R.id.BackBtnTop);
		progressParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.ProgressBG);
		progressParams.addRule(RelativeLayout.ALIGN_TOP, R.id.ProgressBG);

		getData().progressBar.setVisibility(View.INVISIBLE);
		getData().topImage.setVisibility(View.INVISIBLE);

		TextView textView = getData().percentText;
		RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) textView
				.getLayoutParams();
		// The text fills what the bar and its inset leave of the image width: 360 - 241 - 5 = 114
		// px, at the image's 72 px height.
		textParams.width = getData().topImage.getLayoutParams().width
				- getData().progressBar.getLayoutParams().width
				- progressParams.leftMargin;
		textParams.height = ( (RelativeLayout.LayoutParams) getData().topImage
				.getLayoutParams() ).height;
		textParams
				.addRule(RelativeLayout.ALIGN_TOP, R.id.ProgressBG);
		textParams.addRule(RelativeLayout.RIGHT_OF, R.id.ProgressBar);

		textView.setTextColor(Color.WHITE);
		// Text size equals the bar height, 36 px in this example.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, progressParams.height);
		textView.setGravity(Gravity.CENTER);

		getData().percentText.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void onViewBound(View rootView)
	{
		RegisterCompleteHolder holdViews = getData();
		holdViews.titleText = (TextView) rootView.findViewById(R.id.Title);
		holdViews.topImage = (ImageView) rootView.findViewById(R.id.ProgressBG);
		holdViews.backgroundImage = (ImageView) rootView
				.findViewById(R.id.PromotionBg);
		holdViews.progressBar = (ProgressBar) rootView
				.findViewById(R.id.ProgressBar);
		holdViews.percentText = (TextView) rootView
				.findViewById(R.id.ProgressText);
		holdViews.listView = (ListView) rootView.findViewById(android.R.id.list);
		holdViews.emptyText = (TextView) rootView.findViewById(R.id.emptyList);
		holdViews.backButton = (Button) rootView.findViewById(R.id.BackBtnTop);
	}

}
