/*
 * Opens a grid of shop packages for one category. start() packs the category id and a title into
 * the intent; onCreate reads them back and has a ListLoader fetch
 * taobao_shop/get_taobao_package_info_list with that id. When the list arrives, the grid gets an
 * adapter that shows each package's picture, and a tap passes the package's itemId to
 * TaobaoHelper.
 */
package com.nordabex.android.studentphone.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.nordabex.android.common.util.DummyAdatper;
import com.nordabex.android.core.ui.BaseActivity;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.model.api.TaoHorizontalItem;
import com.nordabex.android.util.ImageLoader;
import com.nordabex.android.util.TaskRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import task.ListLoader;
import taobao.TaobaoHelper;

/**
 * The shop items of a category (cid 0: all) in a grid; an item opens in the shop.
 */
public class TaobaoItemGridActivity extends BaseActivity {

    private static final String EXTRA_CID = "cid";

    /**
     * The label and the title are joined with no separator, e.g. "Books" and "Sale" give
     * "BooksSale".
     */
    public static void start(Context context, int cid, String categoryLabel, String title) {
        context.startActivity(new Intent(context, TaobaoItemGridActivity.class).putExtra(EXTRA_CID, cid)
                .putExtra(Intent.EXTRA_TITLE, categoryLabel + title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_items);
        setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));
        // Without the extra the id is 0, the same as asking for every category.
        final int cid = getIntent().getIntExtra(EXTRA_CID, 0);
        GridView grid = (GridView) findViewById(R.id.grid_view);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast expects the adapter's items to be PackageInfo objects, which is what
                // onListLoaded builds it from.
                TaobaoHelper.openItem(TaobaoItemGridActivity.this, ((TaoHorizontalItem.PackageInfo) parent.getItemAtPosition(position)).itemId);
            }
        });
        TaskRunner.execute(this, new ListLoader<GridView, TaoHorizontalItem.PackageInfo>(grid, TaoHorizontalItem.PackageInfo.class,
                "taobao_shop/get_taobao_package_info_list") {
            @Override
            protected Map<String, String> buildParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as a decimal string, e.g. "0" for all categories.
                params.put("cid", "" + cid);
                return params;
            }

            @Override
            protected void onListLoaded(GridView view, List<TaoHorizontalItem.PackageInfo> items) {
                // One loader serves the whole grid and is shared by every cell.
                final ImageLoader imageLoader = new ImageLoader(view.getContext());
                view.setAdapter(new DummyAdatper(view.getContext(), items) {
                    @Override
                    public View getView(int position, Object model, View convertView, ViewGroup parent) {
                        // A recycled cell is reused as it is and only its picture changes; the
                        // item layout's root must be an ImageView for either cast to hold.
                        ImageView image = convertView == null ? (ImageView) getLayoutInflater().inflate(R.layout.item_shop_item, parent, false)
                                : (ImageView) convertView;
                        imageLoader.displayImage(((TaoHorizontalItem.PackageInfo) model).img_url, image);
                        return image;
                    }
                });
            }
        });
    }
}
