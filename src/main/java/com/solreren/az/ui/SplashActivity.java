/*
 * Shows a splash GIF that plays once while React Native is prepared, then opens MainActivity with
 * this intent's extras. gotoMainActivity is called from the GIF listener and from the RN load
 * callbacks, and it proceeds only when the GIF is done, RN is loaded and no downloaded bundle is
 * still being processed. Whichever of these finishes last starts the main screen. Outside debug
 * mode, checkRN verifies the local bundles, initRN loads them all, and the first check also binds
 * UpdateBundleService, whose listener reports downloads. After a downloaded bundle has been
 * processed, checkRN runs again to reload before moving on.
 */
package com.solreren.az.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.WindowManager;

import com.solreren.az.R;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.manager.RNBundleManager;
import com.solreren.az.manager.RNInstanceManager;
import com.solreren.az.manager.RNLoadScriptUtil;
import com.solreren.az.manager.UpdateBundleService;
import com.solreren.az.utils.L;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SplashActivity extends BaseActivity {

  private static final String TAG = "SplashActivity";
  private GifImageView mImageView;

  /**
   * hasGifCompleted, rnInitStatus and rnDownloadStatus are the gates that gotoMainActivity reads.
   * For rnDownloadStatus, LOADED means a bundle has been downloaded but not yet processed.
   */
  private boolean hasGifCompleted = false; //gif动画是否播放完毕
  private int rnInitStatus = RN_STATUS_DEFAULT; //rn初始化状态
  private static final int RN_STATUS_DEFAULT = 0;
  private static final int RN_STATUS_LOADING = 1;
  private static final int RN_STATUS_LOADED = 2;

  private int rnDownloadStatus = RN_STATUS_DEFAULT; //rn下载保存状态
  private GifDrawable mGifDrawable;
  private UpdateBundleService.UpdateBinder mBinder;

  @Override
  public void onBackPressed() {
    finish();
    overridePendingTransition(R.anim.anim_activity_fade_in, R.anim.anim_activity_fade_out);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_splash;
  }

  @Override
  public void initView() {
    // 隐藏状态栏
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    mImageView = $(R.id.splash_image);
  }

  @Override
  public void onInit(Bundle savedInstanceState) {
    // A launcher start while this activity is not the task root just finishes, which leaves the
    // existing task in front instead of showing the splash again.
    if (!this.isTaskRoot()) {
      Intent intent = getIntent();
      if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
          && Intent.ACTION_MAIN.equals(intent.getAction())) {
        finish();
        return;
      }
    }
    try {
      mGifDrawable = new GifDrawable(getAssets(), "splash_animation.gif"); //添加动画
      mImageView.setImageDrawable(mGifDrawable);
      // With a loop count of one, the listener fires once, when the animation ends. If the GIF
      // cannot be loaded, the flag is set at once so that only RN gates the move.
      mGifDrawable.setLoopCount(1);
      mGifDrawable.addAnimationListener(loopNumber -> {
        hasGifCompleted = true;
        gotoMainActivity();
      });
      mGifDrawable.start();
    } catch (OutOfMemoryError error) {
      error.printStackTrace();
      hasGifCompleted = true;
    } catch (IOException e) {
      e.printStackTrace();
      hasGifCompleted = true;
    }
    checkRN(true);
  }

  //检查rn保存的文件是否健在，所有检验都在这，在所有检验通过后进行rn初始化， 是否绑定后台服务
  private void checkRN(boolean isDownload) {
    if (RNInstanceManager.isRNDebug()) {
      rnInitStatus = RN_STATUS_LOADING;
      RNInstanceManager.init(() -> {
        rnInitStatus = RN_STATUS_LOADED;
        gotoMainActivity(); //去首页
      });
    } else {
      // Resetting to DEFAULT before the check lets a later checkRN(false) start initialization
      // again. The callback's guard then lets only the first passing result call initRN, and a
      // failed check leaves the splash waiting.
      rnInitStatus = RN_STATUS_DEFAULT;
      RNBundleManager.checkLocalBundles(this, result -> {
        if (!result) {
          return;
        }
        if (rnInitStatus != RN_STATUS_DEFAULT) {
          return;
        }
        rnInitStatus = RN_STATUS_LOADING;
        initRN();
        // Only the first check binds the service; the re-check after processing does not bind
        // again.
        if (isDownload) {
          UpdateBundleService.startAndBind(this, mServiceConnection); //绑定后台服务
          rnDownloadStatus = RN_STATUS_DEFAULT;
        }
      });
    }
  }

  /**
   * RN初始化， 加载bundle文件， 跳转首页
   */
  private void initRN() {
    RNInstanceManager.init(() -> { //把所有的都加载进来
      RNLoadScriptUtil.loadAllJSBundle(RNInstanceManager.getCurReactNativeHost()
              .getReactInstanceManager(),
          RNBundleManager.getAllBundleInfo(), loadSuccess -> {
            if (loadSuccess) {
              rnInitStatus = RN_STATUS_LOADED;
              gotoMainActivity(); //去首页
            }
          });
    });
  }

  /**
   * 跳转到应用首页
   */
  private void gotoMainActivity() {
    if (isFinishing()) {
      return;
    }
    if (!hasGifCompleted) {
      return;
    }
    if (rnInitStatus != RN_STATUS_LOADED) {
      return;
    }
    if (rnDownloadStatus == RN_STATUS_LOADED) { //RN已下载，文件还在处理中
      return;
    }
    // Before leaving, the download listener is detached and the service is unbound, so no further
    // callbacks reach the finished activity.
    if (mBinder != null) {
      mBinder.removeOnRequestBundleListener();
    }
    UpdateBundleService.unBind(this, mServiceConnection);
    Intent intent = getIntent();
    Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
    if (intent != null && intent.getExtras() != null) {
      mainIntent.putExtras(intent.getExtras());
    }
    startActivity(mainIntent);
    finish();
    overridePendingTransition(R.anim.anim_activity_fade_in, R.anim.anim_activity_fade_out);
  }

  /**
   * 绑定服务
   */
  private ServiceConnection mServiceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
      // The download listener is attached only when the binder is an UpdateBinder.
      if (iBinder instanceof UpdateBundleService.UpdateBinder) {
        mBinder = (UpdateBundleService.UpdateBinder) iBinder;
        mBinder.setOnRequestBundleListener(mOnRequestBundleListener);
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      mBinder.removeOnRequestBundleListener();
    }
  };

  /**
   * 刷新RN监听
   */
  RNBundleManager.OnRequestBundleListener mOnRequestBundleListener = new RNBundleManager.OnRequestBundleListener() {
    // A successful download blocks gotoMainActivity until onDownloadHandleResult resets the status
    // and runs checkRN again.
    @Override
    public void onDownloadResult(boolean isSuccess) {
      L.v(TAG, "bundle=下载结果====>" + isSuccess);
      if (isSuccess) {
        rnDownloadStatus = RN_STATUS_LOADED;
      } else {
        rnDownloadStatus = RN_STATUS_DEFAULT;
      }
    }

    @Override
    public void onDownloadHandleResult(boolean isSuccess) {
      //下载处理结果
      rnDownloadStatus = RN_STATUS_DEFAULT;
      if (isSuccess) {
        L.v(TAG, "bundle=下载成功===文件处理成功====>" + isSuccess);
      } else {
        L.v(TAG, "bundle=下载成功===文件处理失败====>" + isSuccess);
      }
      //文件处理完了，所有东西都下载保存完毕，要再进行校验，如果此时页面已经显示完毕，再次校验后应该跳转首页，如果没有应该等待页面显示完毕
      checkRN(false);
    }
  };

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Teardown matches the cleanup in gotoMainActivity and also stops the GIF.
    if (mGifDrawable != null) {
      mGifDrawable.stop();
    }
    if (mBinder != null) {
      mBinder.removeOnRequestBundleListener();
    }
    UpdateBundleService.unBind(this, mServiceConnection);
  }
}
