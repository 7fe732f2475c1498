// Stand-in for the AdMob SDK's bundle-convertible interface: an object that can write itself into a Bundle.
package alnovio;

import android.os.Bundle;

public interface Bundleable {
	Bundle toBundle();
}
