/*
 * Builds the game's alert and confirm popups on the shared popup base from one fixed layout.
 * configureResources first picks bitmap ids by data.type. initMainLayout then loads the background
 * and sizes the window to it. The style methods size margins, paddings and text as fractions of
 * that background or of the button bitmaps, so the popup scales with its artwork. Types 1 to 3
 * also get a message background; type 0 gets no icon.
 */
package alnovio;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.ui.components.PopUpGenData;

/**
 * 
 * Creates alert/confirm messages
 */
public final class VideoDialog extends DefaultPopUp
{
   /**
    * Resource id of the message background, -1 if none
    */
   private int messageBgId = -1;
   /**
    * Message background bitmap
    */
   private Bitmap messageBitmap;

   public VideoDialog(final AppGenActivity activity, final PopUpGenData alertData)
   {
      super(activity, alertData);
   }

   /**
    * Empty overrides here and in initCloseButton replace the base behaviour with nothing.
    */
   @Override
   protected final void loadData()
   {
   }

   @Override
   protected final void initMainLayout()
   {
      mainLayout = (RelativeLayout)findViewById(R.id.MainLayout);
      AssetBitmapLoader screenHelper = AppGenManager.getInstance().getScreenHelper();
      // The background loads only if no bitmap is set yet and an id was chosen. The window sizing
      // below needs it non-null by then.
      if (background == null && backgroundId >= 0)
      {
         background = screenHelper.getBitmap(backgroundId, false);
      }
      getWindow().setLayout(background.getWidth(), background.getHeight());
      mainLayout.setBackgroundDrawable(new BitmapDrawable(background));
      LinearLayout messageLayout = (LinearLayout)findViewById(R.id.MsgLayout);
      // messageBgId stays -1 unless configureResources picked a type that sets it. Only those
      // types give the message layout a background sized exactly to its bitmap.
      if (messageBgId >= 0)
      {
         messageBitmap = screenHelper.getBitmap(154, false);
         ViewGroup.LayoutParams messageLayoutParams = messageLayout.getLayoutParams();
         messageLayoutParams.height = messageBitmap.getHeight();
         messageLayoutParams.width = messageBitmap.getWidth();
         messageLayout.setBackgroundDrawable(new BitmapDrawable(messageBitmap));
      }
   }

   @Override
   protected final void initCloseButton()
   {
   }

   @Override
   protected final void styleSecondButton(final Button alertButton2)
   {
      ViewGroup.MarginLayoutParams buttonParams = ((ViewGroup.MarginLayoutParams)alertButton2.getLayoutParams());
      buttonParams.width = button2Background.getBitmapWidth();
      buttonParams.height = button2Background.getBitmapHeight();
      // The left margin is a quarter of the width left after both buttons: background 600 and
      // buttons 200 each give (600 − 400) × 0.25 = 50.
      buttonParams.leftMargin = (int)((background.getWidth() - (button2Background.getBitmapWidth() + button1Background.getBitmapWidth())) * 0.25);
      // Button text is 60% of the button height in pixels, e.g. 80 gives 48.
      alertButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(button2Background.getBitmapHeight() * 0.6));
      alertButton2.setTypeface(Typeface.DEFAULT_BOLD);
   }

   @Override
   protected final void styleFirstButton(final Button alertButton1)
   {
      LinearLayout buttonsLayout = (LinearLayout)findViewById(R.id.ButtonsLayout);
      ViewGroup.MarginLayoutParams buttonLayoutParams = ((ViewGroup.MarginLayoutParams)buttonsLayout.getLayoutParams());
      // The buttons row sits 6% of the background height above the bottom, e.g. 500 gives 30.
      buttonLayoutParams.bottomMargin = (int)(background.getHeight() * 0.06);
      ViewGroup.LayoutParams buttonsParams = alertButton1.getLayoutParams();
      buttonsParams.width = button1Background.getBitmapWidth();
      buttonsParams.height = button1Background.getBitmapHeight();
      alertButton1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(button1Background.getBitmapHeight() * 0.6));
      alertButton1.setTypeface(Typeface.DEFAULT_BOLD);
   }

   @Override
   protected final void styleSubTitle(final TextView subTitleView)
   {
      // Top padding is 70% of verticalPadding; text size is 1.7% of the background width.
      subTitleView.setPadding(verticalPadding, (int)(verticalPadding * 0.7), verticalPadding, verticalPadding);
      subTitleView.setText(data.subtitle);
      subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(background.getWidth() * 0.017));
   }

   @Override
   protected final void styleTitle(final TextView alertTitle)
   {
      ((ViewGroup.MarginLayoutParams)alertTitle.getLayoutParams()).topMargin = (int)(background.getWidth() * 0.018);
      // At background width 600 the title gets a 10px top margin (10.8 truncated), 42px side
      // padding and 36px text.
      int sidePadding = (int)(background.getWidth() * 0.07);
      alertTitle.setPadding(sidePadding, 0, sidePadding, 0);
      alertTitle.setTextColor(Color.parseColor("#FACA42"));
      alertTitle.setTypeface(Typeface.DEFAULT_BOLD);
      alertTitle.setText(data.title);
      alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(background.getWidth() * 0.06));
   }

   @Override
   protected final void styleDescription(final TextView messageText)
   {
      int wPadding = (int)(background.getWidth() * 0.03);
      messageText.setPadding(wPadding, 0, wPadding, 0);
      SpannableString linkedMessage = new SpannableString(data.text);        
      // Web URLs in the text become link spans; the LinkMovementMethod set next is what lets them
      // respond to taps.
      Linkify.addLinks(linkedMessage, Linkify.WEB_URLS);
      messageText.setText(linkedMessage);
      messageText.setMovementMethod(LinkMovementMethod.getInstance());
      // Text is 4% of the background width and padding 3%: 24px and 18px at width 600.
      messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(background.getWidth() * 0.04));
   }

   @Override
   protected final void initViews()
   {
      // initMainLayout and the style methods look views up by id in this layout.
      setContentView(R.layout.video_dialog_layout);
   }

   @Override
   public final void configureResources()
   {
      // The base configuration runs first and the type then overrides its ids; an unknown type
      // keeps whatever the base set.
      super.configureResources();
      switch (data.type)
      {
         case 0:
            backgroundId = 151;
            iconId = -1;
            button1Id = 156;
            button1PressedId = 155;
            button2Id = 136;
            button2PressedId = 135;
            break;
         case 1:
            backgroundId = 115;
            iconId = 138;
            messageBgId = 154;
            button1Id = 153;
            button1PressedId = 152;
            button2Id = 143;
            button2PressedId = 142;
            break;
         // Types 2 and 3 choose identical ids and differ from type 1 only in the icon.
         case 2:
            backgroundId = 115;
            iconId = 139;
            messageBgId = 154;
            button1Id = 153;
            button1PressedId = 152;
            button2Id = 143;
            button2PressedId = 142;
            break;
         case 3:
            backgroundId = 115;
            iconId = 139;
            messageBgId = 154;
            button1Id = 153;
            button1PressedId = 152;
            button2Id = 143;
            button2PressedId = 142;
            break;
         default:
            break;
      }
   }

   @Override
   protected final void configureIcon()
   {
      // The icon view takes the exact pixel size of its bitmap.
      ViewGroup.LayoutParams iconLayoutParams = icon.getLayoutParams();
      iconLayoutParams.height = iconBitmap.getHeight();
      iconLayoutParams.width = iconBitmap.getWidth();
      icon.setImageBitmap(iconBitmap);
   }   
}
