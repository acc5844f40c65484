/*
 * Hosts a web page in a Tencent SDK WebView with a themed title bar, keeps every link load inside
 * that view, and after each page finishes offers to open its URL in an outside viewer. File-upload
 * requests from the page go through MyWebChromeClient to a fresh UploadWebImage helper. Permission
 * results and activity results are then passed back to that helper. The fields h5acceptType and
 * uploadWebImage are written by the chooser and read by the permission callback, so a chooser call
 * must come first. Popup windows are handed to DefaultWeb, and dbUrl tracks the last finished URL
 * for the back button.
 */
package com.lorsario.handheld.longgang.page;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.app.BaseActivity;
import com.lorsario.handheld.longgang.comment.DefaultWeb;
import com.lorsario.handheld.longgang.util.CustomDialog;
import com.lorsario.handheld.longgang.util.NetUtils;
import com.lorsario.handheld.longgang.util.UploadWebImage;
import com.lorsario.handheld.longgang.view.MyToast;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class TouGaoXSBN extends BaseActivity
{

  private String h5acceptType;
  private Dialog dialog;
  private WebView mWebView;
  private TextView reflash;
  private UploadWebImage uploadWebImage;
  private SharedPreferences settings;
  private ImageView back;
  private WebView newWebview;
  /**
   * Starts as the start address; onPageFinished overwrites it with every finished URL, and the
   * back button compares against the start address to decide whether going back is worth trying.
   */
  private String dbUrl = "http://mail.news.example:82";
  private String themeColor;
  private FrameLayout titleBg;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tougao_xsbn);
    // 获取配置数据，如果没有获取到则使用默认的设置
    settings = getSharedPreferences("PrefsFile", 0);
    // Falls back to the default hex color when nothing is stored; initView passes the value to
    // Color.parseColor, so it must be a color string that method accepts.
    themeColor = settings.getString("ThemeColor", "#e76414");

    initStatueBarColor(R.id.top_view, themeColor);
    // Must run after themeColor is read, because initView colors the title bar with it.
    initView();

    // The page load was already started in initView, so offline the view is only hidden; the
    // reload button can make it visible again.
    if (!NetUtils.isConnected(this))
    {
      MyToast.showToast(this, "网络不给力！").show();
      mWebView.setVisibility(View.GONE);
    } else
    {
      mWebView.setVisibility(View.VISIBLE);
    }

  }


  private void initView()
  {
    titleBg = (FrameLayout) findViewById(R.id.title_bg);
    titleBg.setBackgroundColor(Color.parseColor(themeColor));

    mWebView = (WebView) findViewById(R.id.webview_xsbn);
    back = (ImageView) findViewById(R.id.back_tougao);
    back.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        // Going back is tried only once a page other than the start address has finished loading.
        // The button hides itself once no history is left, and also in every other case.
        if (!dbUrl.equals("http://mail.news.example:82"))
        {
          if (mWebView.canGoBack())
          {
            mWebView.goBack();
            if (!mWebView.canGoBack())
            {
                back.setVisibility(View.GONE);
            }
          } else
          {
              back.setVisibility(View.GONE);
          }
        } else
        {
            back.setVisibility(View.GONE);
        }
      }
    });
    WebSettings webSetting = mWebView.getSettings();
    webSetting.setDomStorageEnabled(true);
    webSetting.setJavaScriptEnabled(true);// 启用js
    webSetting.setJavaScriptCanOpenWindowsAutomatically(true);//多窗口
    webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    webSetting.setSupportZoom(true);//支持缩放
    webSetting.setBuiltInZoomControls(true);
    webSetting.setUseWideViewPort(true);
    webSetting.setLoadWithOverviewMode(true);
    mWebView.loadUrl("http://mail.news.example:82");
    mWebView.setWebViewClient(new WebViewClient()
    {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url)
      {
        // Loading every URL in this same view and returning true keeps navigation inside the
        // WebView instead of passing it to the system.
        view.loadUrl(url);
        return true;
      }

      @Override
      public void onPageFinished(WebView view, String url)
      {
        super.onPageFinished(view, url);
        dbUrl = url;
        // One prompt at a time: if page A's dialog is still open when redirect B finishes, B gets
        // no prompt, though dbUrl still becomes B.
        if (dialog == null || !dialog.isShowing())
        {
          showDialog(url);
        }
      }
    });

    mWebView.setWebChromeClient(new MyWebChromeClient());
    reflash = (TextView) findViewById(R.id.reflash);

    reflash.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // The reload is issued before the connectivity check, so it happens even offline; only the
        // view's visibility depends on the check.
        mWebView.reload();
        if (!NetUtils.isConnected(getApplicationContext()))
        {
          MyToast.showToast(TouGaoXSBN.this, "网络不给力！").show();
        } else
        {
          mWebView.setVisibility(View.VISIBLE);
        }
      }

    });
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
      String[] permissions, int[] grantResults)
  {
    // Request code 0 relies on h5acceptType and uploadWebImage having been set by an earlier
    // openFileChooseFile call; on grant the saved accept type picks video recording or the camera.
    switch (requestCode)
    {
      case 0:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
          if (h5acceptType.equals("video/*"))
          {
            uploadWebImage.openRecordVideo();
          } else
          {
            uploadWebImage.openCarcme();

          }
        } else
        {
          // Permission Denied
          Toast.makeText(TouGaoXSBN.this,
              "您未赋予权限，拍摄功能不能使用", Toast.LENGTH_SHORT)
              .show();
          // On denial a cancel result is forwarded under the same request code, so the helper
          // handles it like an aborted capture.
          uploadWebImage.getResultCode(requestCode, RESULT_CANCELED, null);
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions,
            grantResults);
        break;
    }
  }

  // 监听转跳结果
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // uploadWebImage stays null until the first file chooser opens, so results arriving before
    // then are dropped.
    if (uploadWebImage != null)
    {
      uploadWebImage.getResultCode(requestCode, resultCode, data);
    }
  }

  private class MyWebChromeClient extends WebChromeClient
  {
    public void openFileChooser(ValueCallback<Uri> uploadMsgs)
    {
      // Passes an empty accept type, so this variant always ends up in image mode.
      openFileChooseFile(uploadMsgs, null, "");
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback,
        String acceptType, String capture)
    {
      openFileChooseFile(valueCallback, null, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
        ValueCallback<Uri[]> filePathCallback,
        FileChooserParams fileChooserParams)
    {
      openFileChooseFile(null, filePathCallback,
          fileChooserParams.getAcceptTypes()[0]);
      return true;
    }

    /**
     * Exactly one of the two callbacks is non-null. Each call replaces the helper and the saved
     * accept type, and the match is exact, so "video/mp4" selects image mode.
     */
    public void openFileChooseFile(ValueCallback<Uri> valueCallback,
        ValueCallback<Uri[]> filePathCallback, String acceptType)
    {
      h5acceptType = acceptType;
      if (acceptType.equals("video/*"))
      {
        uploadWebImage = new UploadWebImage(TouGaoXSBN.this, true);
      } else
      {
        uploadWebImage = new UploadWebImage(TouGaoXSBN.this, false);
      }
      uploadWebImage.selectImage(valueCallback, filePathCallback);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog,
        boolean isUserGesture, Message resultMsg)
    {
      // This popup view is not attached to any layout here; its client catches the popup's URL
      // load and opens it in DefaultWeb instead.
      newWebview = new WebView(view.getContext());
      newWebview.setWebViewClient(new WebViewClient()
      {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
          // 在此处启动Activity
          Intent intent = new Intent(TouGaoXSBN.this, DefaultWeb.class);
          intent.putExtra("INTENT_LINK_URL", url);
          startActivity(intent);
          return true;
        }
      });
      // The transport carried by resultMsg receives the new view, and sendToTarget delivers it
      // back to the WebView that asked for the window.
      WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
      transport.setWebView(newWebview);
      resultMsg.sendToTarget();
      return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
        JsResult result)
    {
      // Returning false leaves alerts and confirms to the WebView's default handling.
      return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
        JsResult result)
    {
      return false;
    }
  };

  @Override
  protected void onResume()
  {
    super.onResume();
    // Forwarding the activity lifecycle lets the WebView pause and resume along with the screen.
    mWebView.onResume();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    mWebView.onPause();
  }


  /**
   * The new dialog is stored in the field that onPageFinished checks. Confirming parses the URL
   * and sends ACTION_VIEW so the system chooses an app; cancelling only dismisses.
   */
  public void showDialog(final String url)
  {
    dialog = new CustomDialog.Builder(this).setTitle("是否浏览页面？")
        .setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            dialog.dismiss();
          }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            dialog.dismiss();
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW,
                uri);
            startActivity(intent);
          }
        }).create(this);
    dialog.show();
  }
}
