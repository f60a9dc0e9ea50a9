package com.daltedex.smartdialer.websearch;

import android.content.Intent;

import com.daltedex.smartdialer.communication.INavigateCallback;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer_oem_module.sdk.DalteDexPhoneService;

/**
 * Opens a page the core asks for in the web host. With needToken the page gets the auth token in
 * place of its "@@@@" mark.
 */
public class NavigateCallback implements INavigateCallback {

    @Override
    public void loadUrl(String url, String extra, boolean needToken) {
        DalteDexPhoneService service = DalteDexPhoneService.getInstance();
        if (service == null || url == null) return;
        if (needToken) url = url.replace("@@@@", PrefUtil.getKeyToken());
        Intent intent = new Intent(service.getContext(), CTWebSearchPageActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", extra);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.getContext().startActivity(intent);
    }
}
