/*
 * Static helper around the Umeng social SDK controller for the launcher's share feature. init must
 * run before share, since it stores the activity that share reads resources from; it also sets up
 * the controller and the WeChat handlers and turns on MobclickAgent debug mode. share fills
 * WeChat, WeChat circle and Sina content from string resources, images and a download link,
 * registers each with the controller along with a generic image and text, then passes the stored
 * activity on.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import com.renralia.haolauncher.R;
import com.umeng.socialize.bean.h;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class YoumengHelp {
    public static final UMSocialService mController = com.umeng.socialize.controller.a_2
            .a("com.umeng.share");

    /**
     * The activity last passed to init, shared by all callers; share fails with a null pointer if
     * init has not run.
     */
    public static Activity mActivity;

    public static void init(Activity activity) {
        mActivity = activity;
        mController.c().c(h.WEIXIN, h.WEIXIN_CIRCLE, h.QZONE, h.QQ, h.SINA, h.EMAIL);
        mController.c().b(h.RENREN, h.DOUBAN, h.TENCENT);
        new com.umeng.socialize.weixin.a.a_2(mActivity, "YOUR_WEIXIN_APP_ID").i();

        com.umeng.socialize.weixin.a.a_2 wxCircleHandler = new com.umeng.socialize.weixin.a.a_2(mActivity,
                "YOUR_WEIXIN_APP_ID");
        wxCircleHandler.d(true);
        wxCircleHandler.i();
        mController.c().a(new com.umeng.socialize.c.b_2());
        com.umeng.analytics.MobclickAgent.setDebugMode(true);
    }

    /**
     * Sina content reuses the WeChat image, while the launcher icon and share_info text are
     * registered on the controller directly as generic content.
     */
    public static void share() {
        Resources resources = mActivity.getResources();

        String easyTitle = resources.getString(R.string.easy_title);
        UMImage weixinImage = new UMImage(mActivity, R.drawable.weixin);
        UMImage image = new UMImage(mActivity, R.drawable.ic_launcher);
        String easyContent = resources.getString(R.string.easy_content);
        resources.getString(R.string.app_name);
        String sinaContent = resources.getString(R.string.share_info);
        String shareContent = "" + resources.getString(R.string.share_info);
        String downloadUrl = "http://os.example/download/launcher.html";

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.a(easyTitle);
        weixinContent.a(weixinImage);
        weixinContent.d(easyContent);
        weixinContent.b(downloadUrl);
        mController.a(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.d(easyContent);
        circleMedia.a(weixinImage);
        circleMedia.a(easyTitle);
        circleMedia.b(downloadUrl);
        mController.a(circleMedia);

        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.d(sinaContent);
        sinaShareContent.a(easyTitle);
        sinaShareContent.a(weixinImage);
        sinaShareContent.b("http://short.example/download");
        mController.a(sinaShareContent);

        mController.a((UMediaObject) image);
        mController.a(shareContent);
        mController.a(mActivity, false);
    }

    /**
     * Works without init, since mController is created when the class loads; when the controller
     * returns nothing for requestCode, the result is ignored.
     */
    public static void onactivityResult(int requestCode, int resultCode, Intent data) {
        com.umeng.socialize.c.d_2 ssoHandler = mController.c().a(requestCode);
        if (ssoHandler != null) {
            ssoHandler.a(requestCode, resultCode, data);
        }

    }

}
