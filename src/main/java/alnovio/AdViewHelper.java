/*
 * Gathers static helpers for big-endian int and byte conversion, lower-case hex, AES encryption
 * returned as Base64 text, SHA-1 digests, string guards, URL encoding, DOM parsing and
 * density-based image sizing, and also acts as the AdRequestListener for one AdView. The static
 * helpers share no state and can be called in any order. An instance built with an AdView holds it
 * only through a weak reference, and both ad callbacks re-read that reference, so they do nothing
 * once the view has been collected.
 */
package alnovio;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.ImageView;

import com.admob.android.ads.AdView;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class AdViewHelper implements AdRequestListener {
    // Convert integer to byte array of 4 elements (4 bytes)
    public static byte[] intToBytes( final int value )  // Return the 4 byte Array 
    {
		final long  newVal = value;
		byte[] buf = new byte[4];

		for (int i = 0; i < 4; i++) {
	  		// Big-endian order: the lowest byte goes into the last slot. For example, 258
	  		// (0x00000102) yields {0, 0, 1, 2}. A negative value such as -1 yields four 0xFF
	  		// bytes, because the mask keeps only eight bits per step.
	  		buf[buf.length - 1 - i] = (byte) ((newVal >> (8 * i)) & 0xFF);
		}
		return buf;
    }
    /**
     * Returns null for a null vector. Otherwise it maps each element, in iteration order, to its
     * Bundle and keeps null elements as null entries so positions line up. Every non-null element
     * must be a Bundleable or the cast throws ClassCastException, and an empty vector gives an
     * empty list.
     */
    public static ArrayList convertBundles(Vector bundles) {
		if (bundles == null) {
			return null;
		} else {
		    Vector vector = bundles;
		    ArrayList list = new ArrayList();		    
	        for (Iterator iterator = vector.iterator(); iterator.hasNext();)
	        {
	            Bundleable item = (Bundleable)iterator.next();
	            if(item == null)
	            {
	                list.add(null);
	            } else
	            {
	                list.add(item.toBundle());
	            }
	        }
	
		    return list;
		}
    }
	/**
	 * Reads the array big-endian, which inverts intToBytes for 4-byte input: {0, 0, 1, 2} gives 1
	 * * 256 + 2 = 258. An empty array returns 0. Java masks int shift distances to five bits, so a
	 * fifth byte from the end is shifted by 0 and added into the low byte.
	 */
	public static int bytesToInt(byte[] b) {
		int ret = 0;
		final int len = b.length;
		final int modulo = 0xff;
		for(int i = 0; i < len;i++) {
			int p = (b[len - i - 1] & modulo) << (i*8);
			ret += p;	
		}
		return ret;
    }
    /**
     * Encrypts the UTF-8 bytes of value with AES in CBC mode with PKCS5 padding and returns the
     * ciphertext through Base64Codec. The UTF-8 bytes of skey fill both the key spec and the IV
     * spec. The IV has to be one 16-byte block, so skey must encode to exactly 16 bytes, or init
     * throws one of the declared exceptions.
     */
    public static String encryptAes( String value, String skey) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException  {
    	    final String algorithm = "AES/CBC/PKCS5Padding";
    	    Cipher cipher;
    	    cipher = Cipher.getInstance(algorithm);
    	    byte[] raw = skey.getBytes("UTF-8");
    	    byte[] crypt = new byte[raw.length];
    	    System.arraycopy(raw, 0, crypt, 0,
                    (raw.length > crypt.length) ? crypt.length : raw.length);
    	    SecretKeySpec skeySpec = new SecretKeySpec(crypt, "AES");

    	    IvParameterSpec iv = new IvParameterSpec(crypt);
    	    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
    	    // PKCS5 always adds padding. A 5-byte value becomes one 16-byte block, and a 16-byte
    	    // value becomes two blocks.
    	    byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
    	    return Base64Codec.encode( encrypted);
    }
    public static Bundle getBundle( Bundleable nativeAdPrefetch) {
		return (nativeAdPrefetch == null) ? null : nativeAdPrefetch.toBundle();
    }
    public static boolean isEmpty(String string) {
    	    return string == null || "".equals(string); 
     }
    /**
     * Never returns null: a null input gives an empty string. Longer strings are cut to their
     * first len chars, so truncate("abcdef", 3) gives "abc". A negative len makes substring throw.
     */
    public static String truncate( String str, int len) {
  	    if (str == null) {
  	      return "";
  	    }
  	    if (str.length() > len) {
  	      str = str.substring(0, len);
  	    }
  	    return str;
  	  }
    public AdViewHelper() {
    }
    // Lower-case hex, high nibble first for every byte
    public static String toHexString(byte[] b)
    {
      StringBuffer localStringBuffer = new StringBuffer();
      int i = 0;
      // The inner loop runs twice per byte. The first pass appends the high nibble, then m
      // switches to the low nibble and n advances. The second pass appends that nibble and moves i
      // on. Byte 0x3A gives "3a", so the output is twice as long as the input.
      while (i < b.length) {
        int m = (b[i] >>> 4) & 0xF;
        int n = 0;
        while (true)
        {
          // In ASCII, 48 is '0' and 97 is 'a', so nibbles 0-9 become digits and 10-15 become a-f.
          if ((m >= 0) && (m <= 9))
            localStringBuffer.append((char) (m + 48));
          else
            localStringBuffer.append((char) (m - 10 + 97));

          m = b[i] & 0xF;
          if (n++ > 0) {
            i += 1;
            break;
          }
        }
      }

      return localStringBuffer.toString();
    }
    public static String nullToEmpty( String str) {
  	    if (str == null) {
  	      return "";
  	    }
  	    return str;
    }
    /**
     * Uses form encoding in UTF-8, so a space becomes "+". If UTF-8 is reported unsupported, it
     * logs and returns the empty string instead of throwing.
     */
    public static String urlEncode( String value) { 	
    	String str = "";
    	try {
			str = URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
			Logger3.logDebug("FlurryAgent", "Cannot encode '" + value + "'");
		}
		return str;
    }
    /**
     * Ignores a null argument and swallows every Throwable from close, errors included, so cleanup
     * code never sees a failure from here.
     */
    public static void closeQuietly(Closeable closeable) { 
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable t) {
            }
        }
      }
    
  /**
   * Parses the UTF-8 bytes of the string into a DOM Document. Any failure, including a null string
   * failing at getBytes, is caught and logged, and null is returned, so callers must null-check
   * the result.
   */
  public static Document buildDocument(String stringContent)
  {
    Document document = null;
    try {
      DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
      // External general and parameter entities are switched off when the factory supports those
      // features. If it doesn't, the exception is swallowed and parsing goes ahead without them
      // set.
      try {
        builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (ParserConfigurationException unsupported) {
        // the parser does not offer these features
      }
      ByteArrayInputStream bais = new ByteArrayInputStream(stringContent.getBytes("UTF-8"));
      DocumentBuilder builder = builderFactory.newDocumentBuilder();

      document = builder.parse(bais);  
    } catch (Exception e) {
      LogUtil.logWarning("TapjoyUtil", "buildDocument exception: " + e.toString());  
    } 

    return document;
  }   
  /**
   * Min and max are set to the same pixel values on each axis, so the view is bounded to exactly
   * the given dp size once converted.
   */
  public static void setImageSize(Context context, ImageView spImageView, int sp_ad_view_width, int sp_ad_view_height)
  {
    spImageView.setAdjustViewBounds(true);
    spImageView.setMinimumWidth(dpToPixels(context, sp_ad_view_width));
    spImageView.setMinimumHeight(dpToPixels(context, sp_ad_view_height));
    spImageView.setMaxWidth(dpToPixels(context, sp_ad_view_width));
    spImageView.setMaxHeight(dpToPixels(context, sp_ad_view_height));
  }
  public static int dpToPixels(Context context, int dp)
  {
    float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before the int cast rounds to the nearest pixel. 50 dp at density 1.5 gives 75.5,
    // which becomes 75; 33 dp at 1.5 gives 49.5 + 0.5, which becomes 50.
    int pixels = (int) (dp * scale + 0.5f);
    return pixels;
  }
	/**
	 * Hashes the string's bytes in the platform default charset and returns the 20-byte digest. If
	 * SHA-1 is unavailable, it logs and returns null.
	 */
	public static byte[] sha1(String s) {
		byte[] result = null;
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			sha.update(s.getBytes());
			result = sha.digest();
		} catch (NoSuchAlgorithmException ex) {
			Logger3.logError("FlurryAgent", "Unsupported SHA1: " + ex.getMessage());
		}
		return result;
	}
	/**
	 * Weak so that this listener doesn't keep the AdView alive. It is set only by the AdView
	 * constructor.
	 */
	private WeakReference adRef;

	  public AdViewHelper(AdView ad) {
	    adRef = new WeakReference(ad);
	  }

	  /**
	   * Locks on the AdView, so the comparison and the hand-off run as one step relative to other
	   * code that synchronizes on it. When AdView.a(ad) is non-null and its d() equals the
	   * received result, nothing more is done. Otherwise the result and its content are passed to
	   * ad.a.
	   */
	  @Override
	  public final void onReceiveAd(AdResult pAd)
	  {
	    AdView ad = (AdView)adRef.get();
	    if (ad != null)
	      synchronized (ad) {
	        if ((AdView.a(ad) != null) && (pAd.equals(AdView.a(ad).d())))
	        {
	          if (AdLog.isLoggable("AdMobSDK", 3)) {
	          }
	        }
	        else
	        {
	          if (AdLog.isLoggable("AdMobSDK", 4)) {
	            new StringBuilder("Ad returned (").append(SystemClock.uptimeMillis() - AdView.h(ad)).append(" ms):  ").append(pAd);
	          }
	          ad.getContext();
	          ad.a(pAd, pAd.getContent());
	        }
	      }
	  }

	  /**
	   * Forwards the failure to AdView.e only while the view is still reachable.
	   */
	  @Override
	  public final void onFailedToReceiveAd()
	  {
	    AdView ad = (AdView)adRef.get();
		  if (ad != null) AdView.e(ad);
	  }
}
