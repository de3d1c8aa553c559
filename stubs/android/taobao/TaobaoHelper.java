package taobao;

import android.app.Activity;

import com.nordabex.android.core.ui.dialog.WebDialog;
import com.nordabex.android.studentphone.StudentApi;

/**
 * Stand-in for the Taobao shop SDK, which cannot be had: an item or a shop address opens as a page
 * in a web view; an item is its page on the app server (taobao_shop/show_item).
 */
public class TaobaoHelper {

    public static void openItem(Activity activity, String itemId) {
        openUrl(activity, StudentApi.buildUrl("taobao_shop/show_item") + "?itemid=" + itemId);
    }

    public static void openUrl(Activity activity, String url) {
        new WebDialog(activity, url, "淘宝商品（替身）").show();
    }
}
