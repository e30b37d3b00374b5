/*
 * Hosts a native game's GL surface and exposes static methods that give it billing, sharing,
 * storage, advertising, tracking and push registration through shared static fields, most of them
 * set in onCreate. Because myActivity, cm, mFileManager, mHelper and the ad views are assigned
 * only in onCreate, every static method depends on onCreate having run first. A purchase travels
 * onBuyProduct, launchPurchaseFlow, onActivityResult, mHelper, mPurchaseFinishedListener,
 * consumeAsync, and finally mConsumeFinishedListener, which reports back to native code. Sharing
 * an image travels a two-argument post method, a spinner and a Progress thread that copies the
 * file, then Progresshandler, which sends the share intent. Ad and icon visibility changes are
 * posted through mHandler rather than applied directly.
 */
package com.galvavex.zombiedrive2;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ad_stir.AdstirTerminate;
import com.ad_stir.AdstirView;
import com.google.android.gcm.GCMRegistrar;
import com.galvavex.common.NDFileManagerForAndroid;
import com.galvavex.common.NDLogger;
import com.galvavex.zombiedrive2.util.CatalogEntry;
import com.galvavex.zombiedrive2.util.IabHelper;
import com.galvavex.zombiedrive2.util.IabResult;
import com.galvavex.zombiedrive2.util.Inventory;
import com.galvavex.zombiedrive2.util.Purchase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import jp.adlantis.android.AdRequestNotifier;
import jp.adlantis.android.AdlantisIconAdSet;
import jp.adlantis.android.AdlantisIconView;
import jp.adlantis.android.IconAdListener;
import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.co.eeline.eeafsdk.EeafSdkMain;
import jp.ne.interspace.tracking.ISTracking;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Implements IconAdListener so the icon ad set created in onCreate can report to it, and
 * View.OnTouchListener for the imgbtn store button.
 */
public class zombiedrive2 extends Cocos2dxActivity implements IconAdListener,View.OnTouchListener {
    
    /**
     * These three are implemented in the library loaded by the static block. For a purchase the
     * native side receives a cancel, a failure, or a completion that carries the zero-based
     * catalog index found by mConsumeFinishedListener.
     */
    private static native void purchaseCompletionNotification(int productNo);
    private static native void purchaseFailureNotification();
    private static native void purchaseCanceledNotification();
    
    /**
     * getPublicKey feeds IabHelper's signature check. getDeveloperPayload is sent with each
     * purchase and later compared in verifyDeveloperPayload, so it must return the same string
     * each time or every purchase fails verification.
     */
    public static native String getPublicKey();
    public static native String getDeveloperPayload();
    
    // request code for the purchase flow
    static final int RC_REQUEST = 10001;
    
    /**
     * Set to this in onCreate and used by nearly every static method, so any of them called before
     * onCreate throws a NullPointerException.
     */
    private static Cocos2dxActivity myActivity = null;
    /**
     * Cached in onCreate for onGetActiveNetworkInfo.
     */
    private static ConnectivityManager cm;
    
    private static GameFeatAppController gfAppController;
    
    // The helper object
    private static 	IabHelper mHelper;
    
    // Does the device allow the billing service?
    private static boolean isBillingService;
    
    /**
     * Holds different things depending on the caller. Progress reads it as a file path,
     * onPostToOtherApps stores a URL in it and onPostByEmail stores the subject in it.
     */
    private static String mImageFilePath;
    /**
     * Shared message text. Each post method writes it and its UI-thread runnable reads it later,
     * so the runnable sees whatever value the field holds when it runs.
     */
    private static String mTweetMessage; 
    private static NDFileManagerForAndroid mFileManager;
    /**
     * Set only by the two-argument image share methods; Progresshandler restricts its share intent
     * to this package.
     */
    private static String mCollaboPackageName;
    /**
     * Created on the UI thread before Progress starts, and dismissed by Progresshandler on every
     * outcome.
     */
    private static ProgressDialog dialog;
    /**
     * Written by Progress and read by Progresshandler to build the shared file URI.
     */
    private static File mSaveFile;
    
    private static ISTracking isTrack; 
    
    
    /**
     * Bottom banner view. onShowAdView and onHideAdView toggle its visibility, and it is released
     * by AdstirTerminate in onDestroy.
     */
    public static AdstirView mAdView;
    
    public static int receiveAd = 0;
    
    //ニフティアイコンテスト
    static AdlantisIconAdSet set;
    /**
     * adView1 to adView3 are grouped into set and sit in a row with imgbtn along the top-left
     * corner.
     */
    static AdlantisIconView adView1;
    static AdlantisIconView adView2;
    static AdlantisIconView adView3;
    /**
     * Its touch listener is this activity, so any touch-down on it opens the store page in
     * onTouch.
     */
    static ImageView imgbtn;
    /**
     * Holds the same instance as myActivity; onResultsPointReport uses it only to reach the
     * telephony service.
     */
    private static zombiedrive2 mTelephonyActivity;
    
    static {
        // Runs when the class is initialised, so the native methods declared above are bound
        // before any of them can be called.
        System.loadLibrary("cocos2dcpp");
    }
    
    
    Handler handler = new Handler();
    
    /**
     * このハンドラーでの操作がメインスレッドにて而して実行される。
     */
    private static Handler mHandler = new Handler();
    
    /**
     * Runs after Progress has written mSaveFile. It reads dialog, mSaveFile, mTweetMessage and
     * mCollaboPackageName, which the two-argument post methods set just before starting Progress.
     * A message other than 0 means Progress failed: only the spinner is dismissed.
     */
    private static Handler Progresshandler = new Handler() {
        
        public void handleMessage(Message msg) {
            
            dialog.dismiss();
            if (msg.what != 0) {
                return;
            }
            
            // The URI points at the public Pictures copy written by Progress, not at the original
            // mImageFilePath.
            Uri uri =Uri.fromFile(mSaveFile);
            
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, mTweetMessage);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/png");
            // setPackage sends the intent straight to that single app instead of showing a
            // chooser.
            shareIntent.setPackage(mCollaboPackageName);
            
            myActivity.startActivity(shareIntent);
        };
    };
    
    
    
    
    /**
     * Runs on its own thread so the file copy stays off the UI thread. It signals 0 to
     * Progresshandler after a full copy and 1 on any failure, and the spinner is dismissed either
     * way.
     */
    private static class Progress implements Runnable {
        
        @Override
        public void run() {
            
            
            // Stays null only on the read-failure path, which returns before the write.
            byte[] data = null;
            try {
                
                // If the read throws, Progresshandler is told to dismiss the spinner only, so the
                // share never starts.
                data = readFileToByte(mImageFilePath);
            } catch (Exception e) {
                
                Log.e("Debug", e.getMessage());
                Progresshandler.sendEmptyMessage(1);
                return;
            }
            
            //写真を取れるデフォルト移動先の絶対PATHを取得
            File savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The name is fixed, so each image share overwrites the previous screenshot.png.
            mSaveFile = new File(savePath, "screenshot.png");
            if (!savePath.exists()) {
                // mkdir creates only the Pictures directory itself; onSaveWallpaper uses mkdirs
                // for the same path.
                savePath.mkdir();      // Pictures フォルダを作成
            }
            
            // A write failure dismisses the spinner only, like a read failure.
            try (FileOutputStream fos = new FileOutputStream(mSaveFile)) {
                // try-with-resources closes the stream before success is signalled, so the
                // receiving app reads a complete file.
                fos.write(data);
            } catch (Exception e) {
                Log.e("Debug", e.getMessage());
                Progresshandler.sendEmptyMessage(1);
                return;
            }       
            
            
            //共有先アプリを起動
            Progresshandler.sendEmptyMessage(0);
        }
        
    }
    
    /**
     * The order matters. myActivity is set first so later steps and callbacks can use it, and
     * billing setup is asynchronous, so isBillingService stays false, and onBuyProduct refuses,
     * until the setup listener succeeds.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        NDLogger.d("DEBUG", "Start OyajiNeko::onCreate()");
        
        myActivity = this;
        
        
        // The application context is used so the cached service does not hold onto this activity.
        cm = (ConnectivityManager)getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        
        mFileManager = new NDFileManagerForAndroid();
        // Must run before any of the storage methods that delegate to mFileManager.
        mFileManager.initialize(this, this);
        
        // Get path where the APK exists
        String sourceDir = getApplicationInfo().sourceDir;
        NDLogger.i("INFO", "sourceDir[" + sourceDir + "]");
        
        // Get path where the *absolute file path* exists
        String absolutePath = getFilesDir().getAbsolutePath();
        NDLogger.i("INFO", "absolutePath[" + absolutePath + "]");
        
        
        // Also clears the push notification, and caches a registration id if the registrar already
        // holds one.
        _registerGCM("YOUR_GCM_SENDER_ID");
        
        
        //////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////
        // IABUtil Initialization
        //////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////
        isBillingService = false;
        
        // get the public key from native code
        String base64EncodedPublicKey = getPublicKey();
        
        // Create the helper, passing it our context and the public key to verify signatures with
        NDLogger.i("INFO", "Creating IAB helper.");
        // One helper serves the whole activity's life; onDestroy disposes of it and sets it to
        // null.
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        
        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false);
        
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        NDLogger.i("INFO", "IabHelper Starting setup.");
        // The listener runs later, after setup finishes, and not inside this call.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            
            public void onIabSetupFinished(IabResult result) {
                NDLogger.i("INFO", "IabHelper Setup finished.");
                
                // On failure isBillingService stays false, so every later onBuyProduct call
                // returns false at once.
                if (result.isSuccess() == false) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    NDLogger.i("INFO", "このAndroidデバイスはアプリ内課金をサポートしていません。]");
                    return;
                } else {
                    isBillingService = true;
                }
                
                // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                NDLogger.i("INFO", "IabHelper Setup successful. Querying inventory.");
                // Looks for purchases that were bought but never consumed, so they can be
                // delivered to native code even though the purchase flow that started them did not
                // finish.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
        
        mTelephonyActivity = this;
        
        isTrack = ISTracking.getInstance();
        // isTrack is needed by onResultsPointReport, which therefore must not run before this
        // line.
        isTrack.start(getApplicationContext());
        
        // 広告ビューを作成して画面に追加する
        mAdView = new AdstirView(this);
        // Full width and 100 pixels high, anchored to the bottom. Added after the GL view, so it
        // draws on top of the game.
        addContentView(mAdView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 100, Gravity.BOTTOM));
        adView1 = new AdlantisIconView(this);
        adView2 = new AdlantisIconView(this);
        adView3 = new AdlantisIconView(this);
        imgbtn = new ImageView(this);
        imgbtn.setImageResource(R.drawable.imgbtn);
        imgbtn.setOnTouchListener(this);
        int iconNo = 0;
        // Each view is 96 by 96 pixels at the top-left, offset by 100 pixels per index: margins 0,
        // 100, 200 and 300, which leaves a 4 pixel gap between neighbours.
        for (View icon : new View[] { adView1, adView2, adView3, imgbtn }) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(96, 96, Gravity.TOP | Gravity.LEFT);
            params.leftMargin = 100 * iconNo++;
            addContentView(icon, params);
        }
        // The three icon views form one set that onShowIcon loads; imgbtn is not part of it.
        set = new AdlantisIconAdSet(adView1, adView2, adView3);
        set.setIconAdListener(this);
        
        _removeGCMNotification();
        
    } // end function of onCreate
    
    
    
    @Override
    protected void onResume() {
        // Each return to the foreground clears the push notification and reports an active user
        // with the tracking SDK.
        NDLogger.d("onResume", "*** レジューム呼び出し ***");
        super.onResume();
        
        _removeGCMNotification();
        
        NDLogger.i("INFO", "eeLine send active user.");
        // Runs after super.onResume, so the call happens with the activity already resumed.
        EeafSdkMain.sendActiveUser(myActivity);
    }
    
    
    /**
     * Opens any URL string with ACTION_VIEW, letting the system pick the handling app; a null URL
     * makes Uri.parse throw.
     */
    public static void onOpenURL(String URL) {
        
        NDLogger.d("DEBUG", "Start OyajiNeko::onOpenURL() URL[" + URL + "]");
        
        Uri uri = Uri.parse(URL);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        myActivity.startActivity(i);
    }
    
    
    /**
     * Returns true only when a default network exists, is available, and is connected or
     * connecting. For example, a network that is present but fully disconnected falls into the
     * third branch and returns false.
     */
    public static boolean onGetActiveNetworkInfo() {

        NDLogger.d("DEBUG", "Start OyajiNeko::onGetActiveNetworkInfo()");
        
        // デフォルトはネットに繋げない
        boolean ret = false;
        
        // getActiveNetworkInfo returns null when there is no default network, as in airplane mode.
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        if(nInfo == null) {
            NDLogger.e("ERROR", "*** cm.getActiveNetworkInfo() Return Value is NULL... ***");
        } else if(!nInfo.isAvailable()) {
            NDLogger.d("DEBUG", "isAvailable");
        } else if (!nInfo.isConnectedOrConnecting()) {
            NDLogger.d("DEBUG", "isConnectedOrConnecting");
        } else {
            NDLogger.d("DEBUG", "I can connect!!");
            ret = true;
        }
        
        return ret;
    } // end function of getActiveNetworkInfo()

	/**
	 * A true result means only that the purchase flow was launched. The outcome arrives later
	 * through mPurchaseFinishedListener and the native notification methods.
	 */
	public static boolean onBuyProduct(int iProductNo) {
		NDLogger.d("DEBUG", "Start OyajiNeko::onBuyProduct() [" + iProductNo
				+ "]");

		boolean ret = false;

		// 呼び出し元のスレッドを確認
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			NDLogger.d("DEBUG", "this is MainThread!!");
		} else {
			NDLogger.d("DEBUG", "this is SubThread...");
		}

		// Guards against calls made before setup succeeds or after setup failed.
		if (false == isBillingService) {
			return ret;
		}

		// 商品番号は1始まり
		if (1 > iProductNo || 7 < iProductNo) {
			NDLogger.e("ERROR", "ProductNo:out of range... productNo["
					+ iProductNo + "]");
			return ret;
		}

		NDLogger.d("DEBUG", "PublicKey [" + getPublicKey() + "]");

		// One-based to zero-based. For example, product 3 uses CATALOG[2].
		String productId = CatalogEntry.CATALOG[iProductNo - 1].productId;

		// fire the purchase flow
		final String DEFAULT_PLAYLOAD = getDeveloperPayload();
		NDLogger.d("DEBUG", "DeveloperPayload [" + getDeveloperPayload() + "]");
		String dummy_data = DEFAULT_PLAYLOAD;
		// RC_REQUEST is the code that lets mHelper recognise this flow's result when
		// onActivityResult forwards it.
		mHelper.launchPurchaseFlow(myActivity, productId, RC_REQUEST,
				mPurchaseFinishedListener, dummy_data);
		NDLogger.d("DEBUG", "launchPurchaseFlow() Successful!!");

		ret = true;

		return ret;
	} // end function of OnBuyProduct

    
    // msgとURLを連結したテキストを共有アプリ選択画面から送る
    public static void onPostToOtherApps(String msg, String URL) {
        NDLogger.i("INFO", "Start OyajiNeko:onPostToOtherApps() msg[" + msg + "] URL[" + URL + "]");
        mTweetMessage = msg;
        // The URL goes into the field otherwise used for the image path; the runnable reads it
        // back from there.
        mImageFilePath = URL;
        myActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NDLogger.i("INFO", "UI Thread!!");
                try {
                	Intent intent = new Intent();
                	intent.setAction(Intent.ACTION_SEND);
                	intent.setType("text/plain");
                	String str_data = mTweetMessage + " " + mImageFilePath;
                	intent.putExtra(Intent.EXTRA_TEXT, str_data );
                	// If launching fails, the exception is only logged.
                	myActivity.startActivity(Intent.createChooser(intent, "Share with Friends"));
                }catch(Exception e){
                	NDLogger.i("INFO", "Exception!! Error!!");
                }
            }
        });
    } // end function of onPostToOtherApps

    // 件名titleと本文msgをテキスト共有アプリへ送る
    public static void onPostByEmail(String title, String msg) {
        NDLogger.i("INFO", "Start testApp4:onPostToOtherApps()");
        NDLogger.i("INFO", "title[" + title + "] msg[" + msg + "]");
        mImageFilePath = title;
        mTweetMessage = msg;
        myActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NDLogger.i("INFO", "UI Thread!!");

                try {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, mImageFilePath);
                    shareIntent.putExtra(Intent.EXTRA_TEXT,  mTweetMessage );
                    myActivity.startActivity(shareIntent);
                }catch(Exception e){
                    NDLogger.i("INFO", "Exception!! Error!!");
                }
            }
        });
    } // end function of onPostByEmail

	/**
	 * Only stores its arguments and starts the UI-side work. The actual copy happens in Progress,
	 * and the share is sent by Progresshandler to the package set here.
	 */
	public static void onPostToTwitterApps(String msg, String filePath) { // ローカルに存在するfilePathから画像を取得し、msgを付加してTwiiterへpostする
		NDLogger.i("INFO", "Start onPostToTwitterApps()");
		NDLogger.i("INFO", "msg[" + msg + "]");
		NDLogger.i("INFO", "filePath[" + filePath + "]");
		// Logs heap use before the image is read fully into memory by Progress.
		NDLogger.heap("INFO");
		mImageFilePath = filePath;
		mTweetMessage = msg;
		mCollaboPackageName = "com.twitter.android";
		myActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NDLogger.i("INFO", "UI Thread!!");

				// The dialog must be in place before the Progress thread starts, because
				// Progresshandler dismisses it on either outcome.
				dialog = new ProgressDialog(myActivity);
				dialog.setTitle("しばらくお待ち下さい。");
				dialog.setMessage("Now Loading...");
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.show();

				Thread thread = new Thread(new Progress());
				thread.start();
			}
		});
	} // end function of onPostToTwitterApps()

	// msgをTwiiterへpostする
    public static void onPostToTwitterApps( String msg ){ 
        NDLogger.i("INFO", "Start OyajiNeko:onPostToTwitterApps() msg[" + msg + "]");
        mTweetMessage = msg;
        myActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() { 
                NDLogger.i("INFO", "UI Thread!!");
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT,  mTweetMessage  );
                    intent.setType("text/plain");
                    intent.setPackage("com.twitter.android");
                    myActivity.startActivity(intent);
                }catch(Exception e){
                    NDLogger.i("INFO", "Exception!! Error!!");
                }  
            }
        });
    } // end function of onPostToTwitterApps()

	/**
	 * Same flow as the two-argument Twitter method, with the Facebook package as the share target.
	 */
	public static void onPostToFacebookApps(String msg, String filePath) { // ローカルに存在するfilePathから画像を取得し、msgを付加してFacebookへpostする
		NDLogger.i("INFO", "Start onPostToFacebookApps()");
		NDLogger.i("INFO", "msg[" + msg + "]");
		NDLogger.i("INFO", "filePath[" + filePath + "]");
		NDLogger.heap("INFO");
		mImageFilePath = filePath;
		mTweetMessage = msg;
		mCollaboPackageName = "com.facebook.katana";
		myActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NDLogger.i("INFO", "UI Thread!!");

				dialog = new ProgressDialog(myActivity);
				dialog.setTitle("しばらくお待ち下さい。");
				dialog.setMessage("Now Loading...");
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.show();

				Thread thread = new Thread(new Progress());
				thread.start();
			}
		});
	} // end function of onPostToFacebookApps()

	// msgをFacebookへpostする
    public static void onPostToFacebookApps( String msg ){ 
        NDLogger.i("INFO", "Start OyajiNeko:onPostToFacebookApps() msg[" + msg + "]");
        mTweetMessage = msg;
        myActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() { 
                NDLogger.i("INFO", "UI Thread!!");
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT,  mTweetMessage  );
                    intent.setType("text/plain");
                    intent.setPackage("com.facebook.katana");
                    myActivity.startActivity(intent);
                }catch(Exception e){
                    NDLogger.i("INFO", "Exception!! Error!!");
                }  
            }
        });
    } // end function of onPostToFacebookApps()
    
    public static void onPostToLineApps(String msg, String filePath) { // msgをLineへpostする(filePathは使わない)
        NDLogger.i("INFO", "Start onPostToLineApps()");
        NDLogger.i("INFO", "msg[" + msg + "]");
        NDLogger.i("INFO", "filePath[" + filePath + "]");
        mTweetMessage = msg;
        myActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NDLogger.i("INFO", "UI Thread!!");
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // Uri.encode escapes the text so it survives inside the URI; for example "a b"
                    // becomes "a%20b".
                    intent.setData(Uri.parse("line://msg/text/" + Uri.encode(mTweetMessage)));
                    myActivity.startActivity(intent);
                }catch(Exception e){
                    NDLogger.i("INFO", "Exception!! Error!!");
                }
            }
        });
    } // end function of onPostToLineApps()
	
	/**
	 * Reads one byte per call until read reports end of stream, then returns the collected bytes.
	 * An empty file gives an empty array, and a missing file throws FileNotFoundException, which
	 * Progress catches and signals as failure.
	 */
	private static byte[] readFileToByte(String filePath) throws Exception {
		
		byte[] b = new byte[1];
		FileInputStream fis = new FileInputStream(filePath);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while (fis.read(b) > 0) {
			baos.write(b);
			}
		baos.close();
		fis.close();
		return baos.toByteArray();
	}
    
    
    //TwitterがAndroidに入っているかチェックする。
    private static boolean onHasTwitterOfficialApps(){
        NDLogger.i("INFO", "Start OyajiNeko:onHasTwitterOfficialApps()");
        
        boolean twitterFlg = false;
        PackageManager pm = myActivity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if(list != null) {
            Iterator<ResolveInfo> ite = list.iterator();
            while(ite.hasNext()) {
                ResolveInfo info = ite.next();
                if(info.activityInfo.packageName.equals("com.twitter.android")){
                    // インストールされていればログに出力
                    NDLogger.i("INFO", "Twitter公式アプリを発見!");
                    NDLogger.i("INFO", "アプリ名:" + info.loadLabel(pm).toString());
                    NDLogger.i("INFO", "パッケージ名:" + info.activityInfo.packageName);
                    twitterFlg = true;
                    break;
                }
            }
        }                                         
        return twitterFlg;        
    }  // end function of onHasTwitterOfficialApps() 


    //FacebookがAndroidに入っているかチェックする。
    private static boolean onHasFacebookOfficialApps(){
        NDLogger.i("INFO", "Start OyajiNeko:onHasFacebookOfficialApps()");
        
        boolean facebookFlg = false;
        PackageManager pm = myActivity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if(list != null) {
            Iterator<ResolveInfo> ite = list.iterator();
            while(ite.hasNext()) {
                ResolveInfo info = ite.next();
                if(info.activityInfo.packageName.equals("com.facebook.katana")){
                    // インストールされていればログに出力
                    NDLogger.i("INFO", "Facebook公式アプリを発見!");
                    NDLogger.i("INFO", "アプリ名:" + info.loadLabel(pm).toString());
                    NDLogger.i("INFO", "パッケージ名:" + info.activityInfo.packageName);
                    facebookFlg = true;
                    break;
                }
            }
        }                                         
        return facebookFlg;        
    }  // end function of onHasFacebookOfficialApps()

    //Lineアプリがインストールされているかチェックする
    private static boolean onHasLineOfficialApps(){
        NDLogger.i("INFO", "Start OyajiNeko:onHasLineOfficialApps()");
        
        boolean lineFlg = false;
        PackageManager pm = myActivity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if(list != null) {
            Iterator<ResolveInfo> ite = list.iterator();
            while(ite.hasNext()) {
                ResolveInfo info = ite.next();
                if(info.activityInfo.packageName.equals("jp.naver.line.android")){
                    // インストールされていればログに出力
                    NDLogger.i("INFO", "Line公式アプリを発見!");
                    NDLogger.i("INFO", "アプリ名:" + info.loadLabel(pm).toString());
                    NDLogger.i("INFO", "パッケージ名:" + info.activityInfo.packageName);
                    lineFlg = true;
                    break;
                }
            }
        }                                         
        return lineFlg;        
    }  // end function of onHasLineOfficialApps() 
	
    /**
     * This method and the storage methods below delegate to mFileManager, so they all need
     * onCreate to have run.
     */
    public static boolean onCanUseStorage(){ 
        NDLogger.i("INFO", "Start canUseStorage()");
        return mFileManager.canUseStorage();
    }
    
    public static boolean onCanWriteStorage(){ 
        NDLogger.i("INFO", "Start canWriteStorage()");
        return mFileManager.canWriteStorage();
    }
    
    public static boolean onHasFreeSpaceAtStorage(){ 
        NDLogger.i("INFO", "Start hasFreeSpaceAtStorage()");
        return mFileManager.hasFreeSpaceAtStorage();
    }
    
    public static boolean onHasFileExists(String FileName){ 
        NDLogger.i("INFO", "Start onHasFileExistsAtExternalStorage()");
        return mFileManager.hasFileExists(FileName);
    }
    
    public static String onGetWriteablePath(){ 
        NDLogger.i("INFO", "Start onGetWriteablePath()");
        return mFileManager.getWriteablePath();
    }
    
    public static String onGetExternalFilesPath(){ 
        NDLogger.i("INFO", "Start onGetExternalFilesPath()");
        return mFileManager.getExternalFilesPath();
    }
    
    
    public static void onDeleteFile(String filePath){ 
        NDLogger.i("INFO", "Start onDeleteFile()");
        mFileManager.deleteFile(filePath);
    } // end function of onDeleteFile() 
    
    /**
     * Returns the versionName from the package manager, or an empty string if the lookup throws
     * NameNotFoundException.
     */
    public static String onGetAppVersion(){
        
        NDLogger.i("INFO", "Start onGetAppVersion()");
        
        //初期化
        String versionName = "";	//バージョン名
        PackageManager pm = myActivity.getApplicationContext().getPackageManager();
        
        try {
            PackageInfo packageInfo = pm.getPackageInfo( myActivity.getPackageName(), 0 );
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        NDLogger.i("INFO", "End getVersionName(): version[" + versionName + "]");
        return versionName;	
    } // end function of onGetAppVersion()
    
    /**
     * The asset at assetPath is copied to Pictures/fileName.
     */
    public static void onSaveWallpaper(final String assetPath, String fileName){
        
        NDLogger.i("INFO", "onSaveWallpaper is Called");
        File Outputpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES); // 写真を取れるデフォルト移動先の絶対PATHを取得
        
        File file =  new File(Outputpath, fileName);
        
        try {
            
            if(!Outputpath.exists()){
                // mkdirs also creates any missing parent directories of Pictures.
                Outputpath.mkdirs();
            }
            try (InputStream is = myActivity.getAssets().open(assetPath);
                 OutputStream os = new FileOutputStream(file)) {
                
                //読み込んだデータを出力する処理
                byte[] data = new byte[is.available()];
                is.read(data);
                os.write(data);
            }
            
            // ギャラリーに反映させる処理
            MediaScannerConnection.scanFile(myActivity, 
                new String[]{file.toString()}, 
                null, 
                new MediaScannerConnection.OnScanCompletedListener() {
                  public void onScanCompleted(String path, Uri uri) {
                      NDLogger.i("ExternalStorage", "Scanned " + path + ":");
                      NDLogger.i("ExternalStorage", "-> uri=" + uri);
                  }
              }); 

            
        } catch (FileNotFoundException e) {
            // AssetManagerで該当ファイルがなかった場合の処理
            e.printStackTrace();
            // The fallback looks up fileName, not assetPath, under ResourceDir in the external
            // files path.
            try {
                
                // オリジナルデータの読み込み
                String inputPath = onGetExternalFilesPath();
                // Example: fileName "a.png" resolves to <external files path>/ResourceDir/a.png.
                File inputFilePath = new File(inputPath,"ResourceDir/" + fileName);
                try (InputStream is = new FileInputStream(inputFilePath);
                     OutputStream os = new FileOutputStream(file)) {
                    
                    //読み込んだデータを出力する処理
                    byte[] data = new byte[is.available()];
                    is.read(data);
                    os.write(data);
                }
                
                // ギャラリーに反映させる処理
                MediaScannerConnection.scanFile(myActivity, 
                    new String[]{file.toString()}, 
                    null, 
                    new MediaScannerConnection.OnScanCompletedListener() {
                      public void onScanCompleted(String path, Uri uri) {
                          NDLogger.i("ExternalStorage", "Scanned " + path + ":");
                          NDLogger.i("ExternalStorage", "-> uri=" + uri);
                      }
                  });          
                
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            
        } catch (IOException e) {
            e.printStackTrace();
        }catch(Exception e){
            NDLogger.i("INFO", "Exception!! Error!!");
        }
    } // end function of onSaveWallpaper()
    
    /**
     * Only logs the message; callers return right after, so their flow stops there.
     */
    void complain(String message) {
        NDLogger.e("ERROR", "**** OyajiNeko Error: " + message );
    }
    
    
    /**
     * Reads the device id from the telephony service and passes it, with the scheme string, to the
     * tracking SDK. This needs onCreate to have set mTelephonyActivity and isTrack.
     */
    public static void onResultsPointReport() {
        
        NDLogger.d("DEBUG", "Start OyajiNeko::onResultsPointReport()");
        
        TelephonyManager telManager = (TelephonyManager) mTelephonyActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String uid = telManager.getDeviceId();
        // uidにIMEIをセットする。
        
        isTrack.actionBrowsableTracking(myActivity, "oyajineko://", uid);
        
    } // end function of onResultsPointReport()
    
    /**
     * Sends a first conversion with the point fixed at "0" and no price.
     */
    public static void onNoticeFirstEeline(String strPlayerCode) {
        NDLogger.d("DEBUG", "Start onNoticeFirstEeline()");
        NDLogger.d("DEBUG", "PlayerCode[" + strPlayerCode + "]");
        EeafSdkMain.sendConversion(myActivity, "0" , strPlayerCode);
    }

    
    
    /**
     * Sends a conversion that carries the point and the price as given.
     */
    public static void onNotifiesEeline(String strPlayerCode, String strPoint,  int iPrice) {
        NDLogger.d("DEBUG", "Start onNotifiesEeline()");
        NDLogger.d("DEBUG", "PlayerCode[" + strPlayerCode + "] ArrivalPoint[" + strPoint + "] Price[" + iPrice + "]");
        EeafSdkMain.sendConversion(myActivity, strPoint , strPlayerCode, iPrice);
    }
    
    
    
    /**
     * Shows the offer wall through the static controller call, using myActivity.
     */
    public static void showGameFeatOfferWallJNI(){
        NDLogger.d("DEBUG", "Start showGameFeatOfferWallJNI()");
        GameFeatAppController.show(myActivity);
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        NDLogger.d("DEBUG", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        
        // This only logs which thread is calling.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            NDLogger.d("DEBUG", "this is MainThread!!");
        } else {
            NDLogger.d("DEBUG", "this is SubThread...");
        }
        
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            NDLogger.d("DEBUG", "onActivityResult handled by IABUtil.");
        }
        
    }
    
    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        if(mHelper != null){
            mHelper.dispose();
        }
        mHelper = null;
        
        // 広告の終了処理
        AdstirTerminate.init(this);
        
        // Ad cleanup runs before super.onDestroy.
        super.onDestroy();
    }
    
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            NDLogger.i("INFO","Query inventory finished.");
            
            // Is it a failure?
            if (result.isFailure()) {
                // A failed query is only logged; unconsumed purchases stay owned until a later
                // query.
                complain("Failed to query inventory: " + result);
                return;
            }
            
            NDLogger.d("DEBUG","Query inventory was successful.");
            NDLogger.d("DEBUG","*******************************");
            /* 未消費商品のSKUを取得 */
            List<String> ownedSkus = inventory.getAllOwnedSkus();
            for (String sku : ownedSkus) {
                NDLogger.d("DEBUG", "sku name: " + sku);
            }
            NDLogger.d("DEBUG", "*******************************");
            /*
             * Check for items we own. Notice that for each purchase, we check
             * the developer payload to see if it's correct! See
             * verifyDeveloperPayload().
             */
            
            // 未消費商品があった場合、続けて消費処理もする
            /* カタログをループ */
            for (CatalogEntry ce : CatalogEntry.CATALOG) {
                /* イベントの情報をつかさどるクラス */
                Purchase p = inventory.getPurchase(ce.productId);
                // Catalog order decides which purchase goes first. For example, with entries 2 and
                // 5 both owned, only entry 2 is consumed on this run.
                if (p != null && verifyDeveloperPayload(p)) {
                    NDLogger.d("DEBUG", "We have [" + ce.productId + "]. Consuming it.");
                    // ここが消費処理
                    mHelper.consumeAsync(p, mConsumeFinishedListener);
                    // Returning here means the remaining owned purchases wait for the next
                    // inventory query.
                    return;
                }
            }
            
            
            NDLogger.i("INFO", "Initial inventory query finished; enabling main UI.");
        }
    }; // end of querySkuDetails listener
    
    
   
    // Callback for when a purchase is finished
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Every outcome ends in exactly one native callback: cancel or failure here, or completion
        // or failure after consumption.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // A canceled flow reports cancel, and any other failure reports failure; only a
            // success with a matching payload goes on to consumption.
            NDLogger.d("DEBUG", "Purchase finished: " + result + ", purchase: " + purchase);
            
            if (result.isFailure()) {
                NDLogger.e("ERROR", "**** Error purchasing: " + result);
                if (result.isCanceled()) {
                    purchaseCanceledNotification();
                } else {
                    purchaseFailureNotification();
                }
                return;
            }
            // Cast to reach the instance method from this static listener. It relies on myActivity
            // being this activity.
            if (!((zombiedrive2)myActivity).verifyDeveloperPayload(purchase)) {
                NDLogger.e("ERROR", "**** Error purchasing. Authenticity verification failed.");
                purchaseFailureNotification();
                return;
            }
            
            NDLogger.d("DEBUG", "Purchase successful.");
            
            // 消費処理(消費型アイテム対応につき)
            // Purchase.getItemType()はコンシューマ以外の購買フラグを返すようだが、
            // GooglePlayからのレスポンスがPurchase.getItemType()を必ず返さないので
            // 独自フラグは使わず全て消費処理を行う
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        }
    }; // end of OnIABPurchaseFinishListener
    
    
    // Called when consumption is complete
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // On success, looks up the purchased SKU in catalog order and reports its zero-based
        // index. A failed consumption reports failure.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            NDLogger.d("DEBUG", "Consumption finished. Purchase: " + purchase + ", result: " + result);
            
            if (result.isSuccess()) {
            	
            	// 購入された商品を探す
                int iProductNo = 0;
            	for (CatalogEntry ce : CatalogEntry.CATALOG ) {
                    if ( purchase.getSku().equals( ce.productId ) ) {
                        NDLogger.d("DEBUG", "Consumption successful.");
                        break;
                    }
                    iProductNo += 1;
                }
            	
            	// With no match the count runs past the last index; any value above 6 is reported
            	// as failure instead of completion.
            	if (6 < iProductNo){
                    NDLogger.e("ERROR", "**** SKU Error: " + purchase.getSku() );
                    purchaseFailureNotification();
            	}else{
            		NDLogger.d("DEBUG", "Purchase Complete!!");
            		// Receives the zero-based index, which is one less than the number passed to
            		// onBuyProduct.
            		purchaseCompletionNotification(iProductNo);
            	}
            } else {
                // 消費処理に失敗
                NDLogger.e("ERROR", "**** Error while consuming: " + result);
                purchaseFailureNotification();
            }
            
            NDLogger.d("DEBUG", "End consumption flow.");
        }
    }; // end of OnConsumeFinishedListener
    
    /** Verifies the developer payload of a purchase. */
    boolean verifyDeveloperPayload(Purchase p) {
        NDLogger.d("DEBUG", "Start OyajiNeko::verifyDeveloperPayload()");
        
        boolean ret = false;
        
        if(p == null){
            NDLogger.e("ERROR", "**** Error!! Purchase is null...");
            return ret;
        }
        
        String receivedPayload = p.getDeveloperPayload();
        String developerPayload = getDeveloperPayload();
        
        // Compares the strings with equals, so they must match exactly, including case.
        if(receivedPayload.equals(developerPayload)){
            NDLogger.d("DEBUG", "Payload Check successful.");
            ret = true;
        }else{
            NDLogger.e("ERROR", "**** Payload Check Error.");
            NDLogger.d("DEBUG", "**** receivedPayload : " + receivedPayload);
            NDLogger.d("DEBUG", "**** developerPayload: " + developerPayload);
        }
        

        return ret;
    } // end function of verifyDeveloperPayload()

    /**
     * このアクティビティが所有するビューを作成する。
     * @return	ビューコンテンツの作成
     */
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // Replaces the surface view the base activity would otherwise create, so the EGL setup
        // below applies.
        final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        
        // 16bit
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
                
        return glSurfaceView;
    }
    
    
    // //////////////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////////////////
    // ニフティからのバナーリクエスト
    // //////////////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////////////////
    
    
    
    
    
    /**
     * IconAdListenerインタフェースメソッドの実装
     * アドレクエスト成功時の処理
     */
    @Override
    public void onReceiveAd(AdRequestNotifier ad) {
    }
    
    /**
     * IconAdListenerインタフェースメソッドの実装
     * アドレクエスト失敗時の処理
     */
    @Override
    public void onFailedToReceiveAd(AdRequestNotifier ad) {
    }
    
    /**
     * All four IconAdListener callbacks are empty, so ad load results have no effect here.
     */
    @Override
    public void onTouchAd(AdRequestNotifier ad) {
    }
    
    /**
     * IconAdListenerインタフェースメソッドの実装
     * アドレクエストを複数おこなったときに呼ばれるメソッド
     */
    @Override
    public void onReceiveAd(AdRequestNotifier ad, int count) {
    }
    
    
    // //////////////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////////////////
    // ここまでニフティからのバナーリクエスト
    // //////////////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////////////////
    
    
    
    /**
     * Androidのライブビュー（Only）上に広告を表示
     */
    public static void onShowAdView(){
        
        // The change is posted rather than applied directly, so callers need not be on mHandler's
        // thread.
        mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                // VISIBLE shows the banner again without reloading it.
                mAdView.setVisibility(AdstirView.VISIBLE); 
            }
        });
    }
    
    
    
    /**
     * INVISIBLE hides the banner but keeps its 100-pixel slot in the layout.
     */
    public static void onHideAdView(){

        mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                mAdView.setVisibility(AdstirView.INVISIBLE); 
            }
        });

    }
    
    
    /**
     * バックグラウンドのアイコン広告を表示
     */
    public static void onShowIcon(){
        
        // Every call shows all four views and calls set.load again, requesting fresh icons each
        // time.
        mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                NDLogger.e("START","*** START onShowIcon ***");
                imgbtn.setVisibility(View.VISIBLE);
                adView1.setVisibility(ImageView.VISIBLE);
                adView2.setVisibility(ImageView.VISIBLE);
                adView3.setVisibility(ImageView.VISIBLE);
                set.load();
            }
        });
    }
    
    
    /**
     * バックグラウンドのアイコン広告を非表示
     */
    public static void onHideIcon(){
        
        // Hides the four views without stopping or releasing the icon set.
        mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                NDLogger.e("START","*** START onHideIcon ***");
                imgbtn.setVisibility(View.INVISIBLE);
                adView1.setVisibility(ImageView.INVISIBLE);
                adView2.setVisibility(ImageView.INVISIBLE);
                adView3.setVisibility(ImageView.INVISIBLE);
            }
        });
    }
    
    
    /**
     * Opens a fixed store page on each touch-down and consumes every event by returning true.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        
        int action = event.getAction();
        
        // ACTION_MASK removes the pointer-index bits, so touch-downs from multi-touch events match
        // cases here by their base action.
        switch (action & MotionEvent.ACTION_MASK) {
            
            case MotionEvent.ACTION_DOWN:
            {
                //ボタンが押されたらアプリストアの指定のURLを開く
                onOpenURL("https://play.google.com/store/apps/details?id=jp.ninjad.pandofactory&hl=ja");

                break;
            }
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        
        // Returning true also claims the up and move events that follow the down.
        return true;
    }
    
	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	// GCM用
	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////

	// _registerId
	protected static String _registerId = "";

	/**
	 * このアプリが持つregisterIdを戻す。
	 * 
	 * @return このアプリが持つregisterId
	 */
	public static String getGCMRegisterId() {
		// Returns the cached id when the field is not the empty literal; otherwise it asks the
		// registrar and caches the answer, which may itself be empty.
		Log.v("tag", "=========================getGCMRegisterId");
		if ("" != _registerId)
			return _registerId;

		_registerId = GCMRegistrar.getRegistrationId(myActivity);
		return _registerId;
	}
	
	/**
	 * Clearing the cache makes the next lookup ask the registrar again.
	 */
	public static void unregisterGCM(){
		GCMRegistrar.unregister(myActivity);
		_registerId = "";
	}

	/**
	 * Static bridge to the instance method. It returns an empty string when myActivity is null,
	 * for example before onCreate.
	 */
	public static String registerGCM( String SENDER_ID ) {
		zombiedrive2 o = (zombiedrive2) myActivity;
		if (null != o) {
			return o._registerGCM( SENDER_ID );
		}
		return "";
	}

	/**
	 * Returns the cached id at once if there is one. Otherwise it reads the registrar, and if the
	 * registrar has no id it starts a registration and returns the still-empty cache. A later
	 * getGCMRegisterId call picks up the id once the registration completes.
	 */
	protected String _registerGCM( String SENDER_ID ) {

		// Runs before the cache check, so even calls that return early clear the notification.
		_removeGCMNotification();

		// すでにregisterIdがあればそれを戻す。
		if ("" != _registerId)
			return _registerId;

		// Device and manifest check failures are only logged, so registration is still attempted
		// afterwards.
		try {
			GCMRegistrar.checkDevice(this);
			Log.v("tag", "***checkDevice***");
			GCMRegistrar.checkManifest(this);
			Log.v("tag", "***checkManifest***");
		} catch (Exception e) {
			Log.v("tag", e.toString());
		}

		String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
			try {
				// Registration runs asynchronously, so the id is not available when this call
				// returns.
				GCMRegistrar.register(this, SENDER_ID);
			} catch (Exception e) {
				Log.v("tag", e.toString());
			}
		} else {
			// Caching here lets later calls skip the registrar entirely.
			_registerId = regId;
		}

		return _registerId;
	}

	// GCM通知の削除
	protected void _removeGCMNotification() {
		// Cancels the notification whose id is the integer value of R.string.app_name, so whatever
		// posts the push notification must use that same id for this to clear it.
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(R.string.app_name);
	}
}
