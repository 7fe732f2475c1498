// Stand-in for the Facebook Android SDK's Facebook.DialogListener: the callbacks of an authorize (sign-in) dialog.
package alnovio;

import android.os.Bundle;

public interface DialogListener
{
	void onComplete(Bundle values);

	void onFacebookError(ResponseException error);

	void onError(ApiException error);

	void onCancel(int code);

	void onStop();
}
