/*
 * Holds the child views of one promotion row, so PromotionAdapter can find them through the row's
 * tag when it rebinds a recycled row.
 */
package alnovio;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ViewHolder {
	
    TextView senderName;  
    ImageView playerImage;
    TextView giftDate;
    TextView giftDescription;
    Button actionButton;
    Button pagingButton;
    ProgressBar loadingBar;
    
}
