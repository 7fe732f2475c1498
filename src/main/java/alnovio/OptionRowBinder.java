/*
 * Builds and sizes the views of one registration option row. createValue looks up the row's views
 * into a new OptionViewHolder and pads the row; refresh then lays out that holder, so value must
 * hold createValue's result, and width and height must be set, before refresh runs, as the adapter
 * does on each inflation.
 */
package alnovio;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.infra.ui.components.EnhancedTextView;

public final class OptionRowBinder extends ViewItem {
   public final Object createValue (View layout) {
      OptionViewHolder holder = new OptionViewHolder();

      // Padding is 2% of each axis; with width 800 and height 480 that is 16 px left and right and
      // 9 px top and bottom.
      layout.findViewById(R.id.ItemRow).setPadding((int) (width * 0.02), (int) (height * 0.02), (int) (width * 0.02), (int) (height * 0.02));

      holder.icon = (ImageView) layout.findViewById(R.id.OptionIcon);
      holder.name = (TextView) layout.findViewById(R.id.OptionName);
      holder.button = (EnhancedTextView) layout.findViewById(R.id.OptionBtn);
      holder.checkImage = (ImageView) layout.findViewById(R.id.CheckImage);

      return holder;
   }

   public final void refresh () {
      OptionViewHolder holder = (OptionViewHolder) this.value;
      // Prepare button "decoration-ness"
      RelativeLayout.LayoutParams btnLayout = (RelativeLayout.LayoutParams) holder.button.getLayoutParams();
      // With height 480 and width 800 the button is 136 by 40 px, the icon 40 by 40 px and the
      // button text size 20.
      int btnSize = (int) (height * 0.085);
      btnLayout.width = (int) (width * 0.17);
      btnLayout.height = btnSize;
      btnLayout.topMargin = (int) (height * 0.02);
      btnLayout.bottomMargin = (int) (height * 0.02);
      btnLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      btnLayout.addRule(RelativeLayout.CENTER_VERTICAL);
      holder.button.setGravity(Gravity.CENTER);
      holder.button.setTextSize((int) ( btnSize * 0.5 ));

      // The check image takes the same params object, so it occupies the button's spot when the
      // button is hidden.
      holder.checkImage.setLayoutParams(btnLayout);

      // Prepare icon "decoration-ness"
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
      layoutParams.width = btnSize;
      layoutParams.height = btnSize;
      holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

      // Prepare name "decoration-ness"
      layoutParams = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
      // The name sits between button and icon, so its width is whatever the two leave free.
      layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.OptionBtn);
      layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.OptionIcon);
      layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

      int rowPadding = (int) (height * 0.04);
      holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.06));
      holder.name.setGravity(Gravity.LEFT | Gravity.CLIP_VERTICAL);
      holder.name.setPadding(rowPadding, 0, rowPadding, 0);
   }
}
