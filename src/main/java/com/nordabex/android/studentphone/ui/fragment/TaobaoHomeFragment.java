/*
 * Shows a list of shop categories under a header that holds a banner and a navigation strip. Each
 * row shows the category name, a link to that category's item grid, and a horizontal strip of
 * packages. When the category list arrives, onDataLoaded schedules one PackageListLoader per
 * category, tagged with its cid. Each loader writes its packages into the row's TaoHorizontalItem
 * and refreshes the list, which rebinds the row through buildPackageItemView. onDestroy cancels
 * the navigation task (tag 10007) and every cid-tagged package task of the current list.
 */
package com.nordabex.android.studentphone.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nordabex.android.common.util.DummyAdatper;
import com.nordabex.android.core.manager.AccountManager;
import com.nordabex.android.core.ui.dialog.ConfirmDialog;
import com.nordabex.android.core.ui.fragment.ListFragment;
import com.nordabex.android.core.ui.view.BannerLoader;
import com.nordabex.android.core.ui.view.EmptyView;
import com.nordabex.android.core.ui.view.RotationView;
import com.nordabex.android.core.ui.widget.HorizontalListView;
import com.nordabex.android.core.ui.widget.YListView;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.TaobaoItemGridActivity;
import com.nordabex.android.studentphone.ui.TrialLessonListActivity;
import com.nordabex.android.studentphone.ui.dialog.account.AccountLoginDialog;
import com.nordabex.android.studentphone.ui.model.api.NavInfo;
import com.nordabex.android.studentphone.ui.model.api.TaoHorizontalItem;
import com.nordabex.android.util.TaskRunner;
import com.nordabex.android.util.ViewHolder;

import taobao.TaobaoHelper;

import task.FieldListTask;
import task.ListLoader;

import parser.BannerConfigParser;

import provider.ClassModelProvider;
import provider.ModelProvider;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaobaoHomeFragment extends ListFragment {

    /**
     * View ids the ViewHolder binds for a category row: two text views and no images.
     */
    private static final int[] texts = { R.id.text1, R.id.text2 };
    private static final int[] images = {};

    private View headerView;
    /**
     * When true, the next onSelected clears the flag instead of reloading the list.
     */
    private boolean skipNextLoad = false;

    @Override
    public View getView(int position, final Object model, View convertView, final ViewGroup parent) {
        return buildPackageItemView(position, (TaoHorizontalItem) model, convertView, parent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_taobao_home;
    }

    @Override
    public ModelProvider<TaoHorizontalItem> createModelProvider() {
        return new ClassModelProvider<TaoHorizontalItem>(TaoHorizontalItem.class);
    }

    @Override
    public String getMethod() {
        return "taobao_shop/get_taobao_sub_type_list";
    }

    /**
     * The category request sends no extra parameters.
     */
    @Override
    public void updateParams(Map params) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The header is inflated here, before onViewCreated, because that method looks up the
        // banner inside it.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.taobao_home_header_view, null);
        mListView.getRefreshableView().addHeaderView(headerView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RotationView banner = (RotationView) headerView.findViewById(R.id.rotation_view);
        banner.setBoundsRatio(getActivity(), 0.1953125F);
        BannerLoader.load(getActivity(), banner, "common/get_global_banner_config", new BannerConfigParser());

        // Tagged 10007 so that onDestroy can cancel it with the same number.
        TaskRunner.executeTagged(getActivity(), 10007, new NavListLoader((HorizontalListView) view.findViewById(R.id.nav_list)));
    }

    public View buildPackageItemView(int position, TaoHorizontalItem info, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(getActivity(), R.layout.item_taobao_package_list, convertView, texts, images);

        holder.setText(R.id.text1, info.name);

        TextView gohome = (TextView) holder.findView(R.id.text2);
        // The row's item is stored as the tag because categoryClickListener is static and reads
        // the category from the clicked view.
        gohome.setTag(info);
        gohome.setOnClickListener(categoryClickListener);

        if (info.list != null) {
            HorizontalListView listView = (HorizontalListView) holder.findView(R.id.package_list);
            listView.setAverage(true);
            listView.setWrap(true);
            listView.setOnItemClickListener(itemClickListener);
            final ListAdapter adapter = listView.getAdapter();
            // A freshly inflated row gets a new adapter; a recycled row keeps its adapter and only
            // has the data replaced.
            if (adapter == null) {
                listView.setAdapter(new DummyAdatper(getActivity(), info.list) {
                    @Override
                    public View getView(int position, Object model, View convertView, ViewGroup parent) {
                        return buildItemView(position, (TaoHorizontalItem.PackageInfo) model, convertView, parent);
                    }

                    public View buildItemView(int position, TaoHorizontalItem.PackageInfo info, View convertView, ViewGroup parent) {
                        ViewHolder holder = ViewHolder.get(mContext, R.layout.item_taobao_package_info, convertView, new int[] {}, new int[] { R.id.icon1 });
                        holder.setImage(R.id.icon1, info.img_url, R.color.transparent);
                        return holder.itemView;
                    }
                });
            } else {
                ((DummyAdatper) adapter).reset(info.list);
                // Asks for a new layout because the strip's contents changed while the view was
                // reused.
                listView.forceLayout();
            }
        } else {
            // A recycled row drops the packages of the category it showed before.
            ListAdapter adapter = ((HorizontalListView) holder.findView(R.id.package_list)).getAdapter();
            if (adapter != null) {
                ((DummyAdatper) adapter).reset(null);
            }
        }
        return holder.itemView;
    }

    @Override
    public void onDataLoaded(List oldList, List newList) {
        super.onDataLoaded(oldList, newList);
        if (newList != null) {
            // Each category's request is staggered by a further 100 ms: the first starts after 100
            // ms, the second after 200 ms, the third after 300 ms, and so on.
            int delay = 1;
            for (TaoHorizontalItem item : (List<TaoHorizontalItem>) newList) {
                // The tag is the category cid, which onDestroy uses to cancel this request.
                TaskRunner.executeTaggedDelayed(getActivity(), item.cid, new PackageListLoader(mListView, item), 100L * delay++);
            }
        }
    }

    @Override
    protected void onInitEmptyView(EmptyView emptyView) {
        super.onInitEmptyView(emptyView);
        // The empty view shows neither an icon nor text.
        emptyView.hideIcon();
        emptyView.setText("");
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // Apart from the flagged skip, every selection of the tab reloads the list from the start.
        if (skipNextLoad) {
            skipNextLoad = false;
        } else {
            load(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TaskRunner.cancel(10007);
        // Only the categories in the list held at destroy time have their tasks cancelled.
        List<TaoHorizontalItem> list = mListView.getPtrHelper().getList();
        if (list != null) {
            for (TaoHorizontalItem item : list) {
                TaskRunner.cancel(item.cid);
            }
        }
    }

    /**
     * Static, so it holds no fragment reference; the clicked view's context is cast to Activity,
     * so the strip must be inflated with an Activity context.
     */
    private static AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TaoHorizontalItem.PackageInfo pack = (TaoHorizontalItem.PackageInfo) parent.getItemAtPosition(position);
            TaobaoHelper.openItem((Activity) view.getContext(), pack.itemId);
        }
    };
    private static View.OnClickListener categoryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TaoHorizontalItem item = (TaoHorizontalItem) v.getTag();
            openCategory(v.getContext(), item.cid, item.name);
        }
    };

    /**
     * A cid of 0 selects the "all" label and any other cid selects the "subject" label; the title
     * is passed on unchanged.
     */
    private static void openCategory(Context ctx, int cid, String title) {
        TaobaoItemGridActivity.start(ctx, cid, ctx.getString(cid == 0 ? R.string.taobao_category_all : R.string.taobao_category_subject), title);
    }

    /**
     * Writes the loaded packages into the shared TaoHorizontalItem, so the next time
     * buildPackageItemView binds that row it takes the non-null branch.
     */
    private static class PackageListLoader extends ListLoader<YListView, TaoHorizontalItem.PackageInfo> {

        private TaoHorizontalItem item;

        public PackageListLoader(YListView listView, TaoHorizontalItem item) {
            super(listView, TaoHorizontalItem.PackageInfo.class, "taobao_shop/get_taobao_package_info_list");
            this.item = item;
        }

        @Override
        protected Map<String, String> buildParams() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("cid", "" + item.cid);
            return params;
        }

        @Override
        protected void onListLoaded(YListView listView, List<TaoHorizontalItem.PackageInfo> newList) {
            item.list = newList;
            // The refresh rebinds the rows, which is the only way the new packages reach the
            // strip.
            listView.refresh();
        }
    };

    /**
     * Declares its own text and image id arrays, which shadow the fragment's arrays inside this
     * class.
     */
    private static class NavListLoader extends ListLoader<HorizontalListView, NavInfo> {

        private static final int[] texts = { R.id.text };
        private static final int[] images = { R.id.icon1, R.id.icon2 };

        public NavListLoader(HorizontalListView listView) {
            super(listView, NavInfo.class, "taobao_shop/get_nav_list");
        }

        @Override
        protected void onListLoaded(HorizontalListView listView, List<NavInfo> newList) {
            listView.setAverage(true);
            listView.setAdapter(new DummyAdatper(listView.getContext(), newList) {
                @Override
                public View getView(int position, Object model, View convertView, ViewGroup parent) {
                    return buildItemView(position, (NavInfo) model, convertView, parent);
                }

                public View buildItemView(int position, NavInfo info, View convertView, ViewGroup parent) {
                    ViewHolder holder = ViewHolder.get(mContext, R.layout.item_nav_info, convertView, texts, images);
                    holder.setImage(R.id.icon1, info.getImg_url(), R.color.transparent);
                    // The tag icon is hidden explicitly when it has no URL, so that a recycled
                    // cell does not keep the previous tag image.
                    if (TextUtils.isEmpty(info.getImg_tags_url())) {
                        holder.setVisible(R.id.icon2, false);
                    } else {
                        holder.setImage(R.id.icon2, info.getImg_tags_url(), R.color.transparent);
                        holder.setVisible(R.id.icon2, true);
                    }
                    holder.setText(R.id.text, info.getName());
                    return holder.itemView;
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NavInfo info = (NavInfo) parent.getItemAtPosition(position);
                    Context ctx = view.getContext();
                    // Type 1 opens the trial-lesson list if the user is logged in and the login
                    // dialog if not; type 2 opens a category with an empty title; type 3 goes to
                    // customer service; type 99 shows a single-button "coming soon" dialog; any
                    // other type does nothing.
                    if (info.getType() == 1) {
                        AccountManager accountManager = new AccountManager(ctx);
                        if (accountManager.isLoggedIn()) {
                            ctx.startActivity(new Intent(ctx, TrialLessonListActivity.class));
                        } else {
                            AccountLoginDialog.showInstance(ctx);
                        }
                    } else if (info.getType() == 2) {
                        openCategory(ctx, info.getCid(), "");
                    } else if (info.getType() == 3) {
                        AccountLoginDialog.gotoCustomerService(ctx, 100);
                    } else if (info.getType() == 99) {
                        ConfirmDialog comingSoonDialog = new ConfirmDialog(ctx);
                        comingSoonDialog.setMessgae(ctx.getString(R.string.coming_soon));
                        comingSoonDialog.setSingleButton(true);
                        comingSoonDialog.setOkText(ctx.getString(R.string.confirm_ok));
                        comingSoonDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Requests a short URL for a category, reading the "url" field, and opens the first value if
     * it is a String. The activity is held weakly, so a pending request does not keep it alive.
     */
    private static class ShortUrlLoader extends FieldListTask {

        int cid;
        WeakReference<Activity> activityRef;

        public ShortUrlLoader(int cid, Activity activity) {
            super("url");
            this.cid = cid;
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        protected String doHttpWork() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("cid", "" + cid);
            return httpGet("taobao_shop/get_taobao_package_short_url", params);
        }

        @Override
        protected void onShortUrlResult(Object item) {
            handleShortUrl((List<Object>) item);
        }

        protected void handleShortUrl(List<Object> item) {
            // The base handling runs first; the URL is opened only if the activity has not yet
            // been collected.
            super.onShortUrlResult(item);
            Activity activity = activityRef.get();
            if (activity != null) {
                Object shortUrl = item.get(0);
                if (shortUrl instanceof String) {
                    TaobaoHelper.openUrl(activity, (String) shortUrl);
                }
            }
        }

    };
}
