/*
 * Prepares one Umeng web-link share with title, description, target URL and thumbnail, and sends
 * it to QQ, Qzone, WeChat, WeChat Moments, Sina Weibo or DingTalk. Every share method hands the
 * same UMWeb and the same listener to a new ShareAction. On success the listener records the share
 * on a server in one of two request formats chosen by postType, each run in an AsyncTask that
 * reads typevalue and index from this object. Failure and cancel only show a toast.
 */
package com.lorsario.handheld.longgang.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.common.AppContents;
import com.lorsario.handheld.longgang.hudong.bean.ShareBean;
import com.lorsario.handheld.longgang.newparam.ShareParam;
import com.lorsario.handheld.longgang.result.PostShareRe;
import com.lorsario.handheld.longgang.util.CommonMethod;
import com.lorsario.handheld.longgang.view.MyToast;
import com.totyu.lib.util.LogUtil;
import com.totyu.lib.communication.http.HttpRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONException;
import org.json.JSONObject;

public class SharePage {

    private UMWeb web;
    private UMImage image;
    private String description;
    private String Title;
    private String ShareUrl;
    private Activity context;
    /**
     * typevalue and index identify the shared item: they are sent as dataType and dataKeyID by
     * ShareTask, and as type value and type index by LoginTask.
     */
    private int typevalue;
    private String index;
    /**
     * 0 records a successful share through LoginTask and 1 through ShareTask; any other value
     * sends nothing. Only the eight-argument constructor changes it.
     */
    private int postType = 0;
    /**
     * A null or empty description falls back to the title. A missing thumbnail uses the launcher
     * icon, an http or https URL is used as is, and any other string is treated as a path and
     * appended to the fixed CMS host. setWeb runs last because it reads every field set here.
     */
    public SharePage(Activity context, String desc, String title, String url, String imgurl, int type, String idx) {
        this.context = context;
        if(desc == null || desc.length() == 0) {
            desc = title;
        }
        description = desc;

        Title = title;
        ShareUrl = url;
        typevalue = type;
        index = idx;
        if(imgurl == null || imgurl.length() == 0) {
            image = new UMImage(context,R.drawable.ic_launcher);
        } else {
            if(imgurl.startsWith("http:") || imgurl.startsWith("https:")) {
                image = new UMImage(context, imgurl);
            } else {
                imgurl = "https://cms.example"+imgurl;
                image = new UMImage(context, imgurl);
            }
        }
        setWeb();
    }

    /**
     * Same steps as the other constructor, plus postType, which decides how a successful share is
     * recorded.
     */
    public SharePage(Activity context,String desc,String title,String url,String imgurl,int type,String idx, int postType) {
        this.context = context;
        this.postType = postType;
        if(desc == null || desc.length() == 0) {
            desc = title;
        }
        description = desc;

        Title = title;
        ShareUrl = url;
        typevalue = type;
        index = idx;
        if(imgurl == null || imgurl.length() == 0) {
            image = new UMImage(context,R.drawable.ic_launcher);
        } else {
            if(imgurl.startsWith("http:") || imgurl.startsWith("https:")) {
                image = new UMImage(context, imgurl);
            } else {
                imgurl = "https://cms.example"+imgurl;
                image = new UMImage(context, imgurl);
            }
        }
        setWeb();
    }
    private void setWeb() {

        web = new UMWeb(ShareUrl);
        web.setTitle(Title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(description);//描述
    }

    public void shareqq() {
        new ShareAction(context).setPlatform(SHARE_MEDIA.QQ)
                .setCallback(umShareListener).withMedia(web).share();
    }

    public void shareqzone() {
        new ShareAction(context).setPlatform(SHARE_MEDIA.QZONE)
                .setCallback(umShareListener).withMedia(web).share();
    }

    public void sharewx() {
        new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener).withMedia(web).share();
    }

    public void sharewxcircle() {
        new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener).withMedia(web).share();
    }

    /**
     * Sina also receives the title as plain text next to the web card.
     */
    public void shareSina() {
        new ShareAction(context).setPlatform(SHARE_MEDIA.SINA).withText(Title)
                .setCallback(umShareListener).withMedia(web).share();
    }

    public void shareDingDing(){
        // DingTalk is checked through its own share SDK first. Without the app, only a toast
        // asking the user to install the client appears, and no ShareAction starts.
        boolean isApp = DDShareApiFactory.createDDShareApi(context, "YOUR_DINGTALK_APP_ID").isDDAppInstalled();
        if (isApp) {
            new ShareAction(context).setPlatform(SHARE_MEDIA.DINGTALK)
                    .setCallback(umShareListener).withMedia(web).share();
        }else {
            Toast.makeText(context,"请安装钉钉客户端",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Created along with this object, so every share method uses this one listener. Its shareType
     * field keeps its last value between results, so a platform with no case below reuses that
     * value, or null before any case has matched.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtil.log("share","onStart");
        }
        private String shareType;
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The two formats number platforms differently. For postType 0, WeChat and Moments
            // both map to 2, and QQ and Qzone both map to 1. For postType 1, WeChat is 2, Moments
            // 3, QQ 0 and Qzone 1. Sina is 4 and DingTalk 5 in both.
            if (postType==0){
                switch (platform) {
                    case WEIXIN:
                        shareType = "2";
                        break;
                    case WEIXIN_CIRCLE:
                        shareType = "2";
                        break;
                    case QQ:
                        shareType = "1";
                        break;
                    case QZONE:
                        shareType = "1";
                        break;
                    case SINA:
                        shareType = "4";
                        break;
                    case DINGTALK:
                        shareType = "5";
                        break;
                }
                // On this path the success toast waits for the server reply in
                // LoginTask.onPostExecute.
                LoginTask task = new LoginTask("https://cmsweb.example/api/Article/PostShare", platform);
                task.execute(shareType);
            } else if (postType==1) {
                switch (platform) {
                    case WEIXIN:
                        shareType = "2";
                        break;
                    case WEIXIN_CIRCLE:
                        shareType = "3";
                        break;
                    case QQ:
                        shareType = "0";
                        break;
                    case QZONE:
                        shareType = "1";
                        break;
                    case SINA:
                        shareType = "4";
                        break;
                    case DINGTALK:
                        shareType = "5";
                        break;
                }
                // Here success is shown at once, before the server call, and ShareTask's reply is
                // never shown.
                Toast.makeText(context,""+(platform == SHARE_MEDIA.DINGTALK ? "钉钉" : platform)+" 分享成功啦",Toast.LENGTH_SHORT).show();
                new ShareTask(shareType).execute();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The Throwable is not shown; as in the other toasts, DingTalk appears by its Chinese
            // name and any other platform by its enum name.
            Toast.makeText(context,""+(platform == SHARE_MEDIA.DINGTALK ? "钉钉" : platform)+" 分享失败啦",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context,""+(platform == SHARE_MEDIA.DINGTALK ? "钉钉" : platform)+" 分享取消了",Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Sends the share to the Share endpoint, with the session token and an authorization code in
     * the query and a JSON body of dataType, dataKeyID and shareType. onPostExecute does nothing
     * with the result.
     */
    private class ShareTask extends AsyncTask<Void, Void, ShareBean>{
        public ShareTask(String shareType) {
            this.shareType = shareType;
        }
        String shareType;
        @Override
        protected void onPostExecute(ShareBean result) {
            super.onPostExecute(result);
        }

        @Override
        protected ShareBean doInBackground(Void... params) {
            HttpRequest client = new HttpRequest(context, 5);
            String link_url = "https://plugsapi.example/api/Share/Share" + "?Token=" + AppContents.getUserInfo().getSessionId() + "&AuthorizationCode=" + "YOUR_AUTHORIZATION_CODE";
            JSONObject requestJson = new JSONObject();
            try {

                requestJson.put("dataType", typevalue);
                requestJson.put("dataKeyID", index);
                requestJson.put("shareType", shareType);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            ShareBean result = client.request(link_url, requestJson.toString(), ShareBean.class);
            return result;
        }
    }
    /**
     * Posts a ShareParam built from this object's type and index, the user id, the session token,
     * the device id and the platform code passed to execute, then shows a toast based on the
     * reply.
     */
    private class LoginTask extends AsyncTask<String, Void, PostShareRe> {

        private String mUrl;
        public LoginTask(String url, SHARE_MEDIA platform) {
            mUrl = url;
            this.platform = platform;
        }
        SHARE_MEDIA platform;

        @Override
        protected PostShareRe doInBackground(String... params) {
            ShareParam request = new ShareParam();
            request.setTypeValue(typevalue);
            request.setTypeIndex(index);

            request.setUserIdx(String.valueOf(AppContents.getUserInfo().getUserId()));
            request.setToken(AppContents.getUserInfo().getSessionId());
            request.setDeviceKey(CommonMethod.getDeviceId(context));
            // params[0] is the platform code that onResult passes to execute.
            request.setShareType(params[0]);//分享平台
            request.setNewspaperGroupIdx(Integer.parseInt("8112"));
            HttpRequest client = new HttpRequest(context, 1);
            PostShareRe result = client.request(mUrl, request, PostShareRe.class);
            return result;
        }

        @Override
        protected void onPostExecute(PostShareRe result) {
            super.onPostExecute(result);
            // A null or false reply shows nothing. When getIntegral is above 0, the image toast
            // shows that value; otherwise the plain success toast names the platform.
            if(result != null && result.isResult()) {
                if(result.getIntegral() > 0) {
                    MyToast toast = MyToast.showImageToast(context, R.drawable.icon_toast_fxxw,"分享新闻",result.getIntegral());
                    toast.show();
                } else {
                    Toast.makeText(context,""+(platform == SHARE_MEDIA.DINGTALK ? "钉钉" : platform)+" 分享成功啦",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


}
