/*
 * Chooses which screen opens for a news article and launches it from the stored context.
 * skipNewsDetailActivity tests type, typeValue and mediaType in a fixed order, and the first match
 * wins. So an article with type 7 and typeValue 15 opens the subject page. Most routes pass the
 * whole Article as a serializable extra under "NEWS_DATA_LIST".
 */
package com.lorsario.handheld.longgang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.app.AdtailWebView;
import com.lorsario.handheld.longgang.app.LoginActivity;
import com.lorsario.handheld.longgang.comment.WebNewsHasCommentActivity;
import com.lorsario.handheld.longgang.common.AppContents;
import com.lorsario.handheld.longgang.data.Article;
import com.lorsario.handheld.longgang.page.ZhiboWebActivity;
import com.lorsario.handheld.longgang.page.ZhuangTiNew;
import com.lorsario.handheld.longgang.yintan.news.YingtanLeaderActivity;
import com.totyu.lib.util.LogUtil;

public class SkipNewsDetail {
    private Article article;
    private Context context;
    /**
     * Passed on as INTENT_COLUMN_NAME and INTENT_COLUMN_ID, but only to the live page and the
     * default news page.
     */
    private String column_name;
    private Long column_getId;

    public SkipNewsDetail(Article article, Context context, String column_name, Long column_getId) {
        this.article = article;
        this.context = context;
        this.column_name = column_name;
        this.column_getId = column_getId;
    }

    public void skipNewsDetailActivity() {
        LogUtil.log("skipnew", article.getType() + "--" + article.getTypeValue());
        if (article.getType() == 7 || article.getType() == -7) {
            Intent intent = new Intent(context, ZhuangTiNew.class);
            // The id is turned into text and parsed again as an int, so an id outside the int
            // range or not in plain integer form throws NumberFormatException.
            intent.putExtra("SubjectId", Integer.parseInt(String.valueOf(article.getId())));
            intent.putExtra("title", article.getTitle());

            Bundle bundle = new Bundle();
            bundle.putSerializable("NEWS_DATA_LIST", article);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else if (article.getTypeValue() == 15) {
            Intent intent = new Intent(context, AdtailWebView.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("NEWS_DATA_LIST", article);
            intent.putExtras(bundle);

            context.startActivity(intent);
        } else if(article.getMediaType()==8){
            Intent intent = new Intent(context,  ZhiboWebActivity.class);
            intent.putExtra("INTENT_COLUMN_NAME",column_name);
            intent.putExtra("INTENT_COLUMN_ID",column_getId);
            Bundle bundle = new Bundle();
            bundle.putSerializable("NEWS_DATA_LIST", article);
            intent.putExtras(bundle);

            context.startActivity(intent);
        } else if (article.getTypeValue() == 18) {
            // This route passes no extras, so the leader page gets nothing about the article.
            Intent intent = new Intent(context, YingtanLeaderActivity.class);
            context.startActivity(intent);
        } else {
            gotoNextActivity(article);
        }
    }

    /**
     * 跳转新闻详情
     */
    private void gotoNextActivity(Article article) {
        Intent intent = new Intent();
        intent.setClass(context, WebNewsHasCommentActivity.class);
        intent.putExtra("INTENT_COLUMN_NAME",column_name);
        intent.putExtra("INTENT_COLUMN_ID",column_getId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("NEWS_DATA_LIST", article);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 是否登录
     */
    private boolean isLogin(){
        // A non-null, non-empty session id counts as logged in. Otherwise the login screen starts
        // for result with request code 0, and false is returned at once, before any login
        // finishes. The casts require context to be an Activity.
        if(AppContents.getUserInfo().getSessionId()!=null&&AppContents.getUserInfo().getSessionId().length()>0){
            return true;
        }else{
            Intent intent = new Intent(context,
                    LoginActivity.class);
            ((Activity)context).startActivityForResult(intent, 0);
            ((Activity)context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

            return false;
        }
    }
}
