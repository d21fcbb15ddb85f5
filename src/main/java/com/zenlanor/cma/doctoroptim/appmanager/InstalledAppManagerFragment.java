/*
 * Shows a list of app items with a loading view, an empty view and a scan-path banner. The host
 * activity supplies the AppListCallback on attach. setAppList hides the loading view, then either
 * shows the empty view or installs a new AppListAdapter with this fragment as its toggle listener.
 * A toggle flips the item's selected flag, refreshes the list and reports the change. Clicks are
 * posted to the clicked view and handled by InstalledAppClickRunnable.
 */
package com.zenlanor.cma.doctoroptim.appmanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.appmanager.adapter.AppListAdapter;
import com.zenlanor.cma.doctoroptim.appmanager.adapter.AppListCallback;
import com.zenlanor.cma.doctoroptim.appmanager.adapter.ItemToggleListener;
import com.zenlanor.cma.doctoroptim.base.BaseListFragment;
import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;
import com.zenlanor.cma.doctoroptim.widget.CommonLoadingView;

import java.util.List;

public class InstalledAppManagerFragment extends BaseListFragment implements ItemToggleListener {
    /**
     * Bundle key under which newInstance stores the tag it is given.
     */
    private static String fragmentTagArg = "fragment_tag";
    AppListCallback listener;
    protected Activity hostActivity;
    /**
     * Stays null until setAppList gets a non-empty list; refresh and the click runnable both check
     * for that.
     */
    AppListAdapter adapter = null;
    private CommonLoadingView loadingView;
    private View emptyView;
    private TextView centerSubText;
    private TextView centerText;
    private View scanView;
    private View scanLabelView;
    private TextView pathText;

    static InstalledAppManagerFragment newInstance(String fragmentTag) {
        InstalledAppManagerFragment f = new InstalledAppManagerFragment();
        Bundle args = new Bundle();
        args.putString(fragmentTagArg, fragmentTag);
        f.setArguments(args);
        return f;
    }

    /**
     * Shows the empty view in place of the scan banner. A view is skipped if onActivityCreated has
     * not set it.
     */
    private void showEmptyView() {
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.VISIBLE);
        }
        if (this.scanView != null) {
            this.scanView.setVisibility(View.GONE);
        }
    }

    public final void refresh() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
            // The empty view is shown only when the count reaches zero, and nothing here hides it
            // again later.
            if (this.adapter.getCount() == 0) {
                showEmptyView();
            }
        }
    }

    @Override
    public final void onItemToggled(JunkItem item) {
        if (item != null && this.listener != null) {
            // The flag is flipped before refresh, so the redrawn row and the callback both see the
            // new value.
            item.selected = !item.selected;
            refresh();
            this.listener.onItemCheckChanged(item, item.selected);
        }
    }

    public final void setAppList(List list) {
        if (this.loadingView != null) {
            this.loadingView.hide();
        }
        // A null list and an empty one both lead to the empty view and leave any earlier adapter
        // in place.
        if (list == null || list.size() == 0) {
            showEmptyView();
            return;
        }
        // Each non-empty list gets a new adapter rather than an update to the old one.
        this.adapter = new AppListAdapter(this.hostActivity, this.listener, list);
        this.adapter.setItemListener(this);
        setListAdapter(this.adapter);
    }

    public final void showScanPath(String path) {
        if (this.scanView == null) {
            return;
        } else {
            // The banner is made visible for the first path; after that only the text changes.
            if (this.scanView.getVisibility() == View.GONE) {
                this.scanView.setVisibility(View.VISIBLE);
            }
            this.pathText.setText(path);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up only while the host activity is alive. Otherwise the fields stay
        // null and the guarded methods do nothing.
        if (this.hostActivity != null && !this.hostActivity.isFinishing()) {
            this.loadingView = (CommonLoadingView) findView(R.id.loading);
            this.emptyView = findView(R.id.empty);
            this.centerText = (TextView) findView(R.id.center_text);
            this.centerText.setText(R.string.rabbishclear_have_no_rabbishfiles);
            this.centerSubText = (TextView) findView(R.id.center_sub);
            this.centerSubText.setVisibility(View.GONE);
            this.scanView = findView(R.id.scan_view);
            this.scanLabelView = findView(R.id.scan_lable);
            // The scan label is hidden, so the banner shows only the path text.
            this.scanLabelView.setVisibility(View.GONE);
            this.pathText = (TextView) findView(R.id.path);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // AppListCallback.
        this.listener = (AppListCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hostActivity is set here, before onActivityCreated reads it.
        this.hostActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_file_list, container, false);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Posting runs the click handling after the current event is done. The runnable checks the
        // position against the adapter at that later point.
        v.post(new InstalledAppClickRunnable(this, position, v));
    }
}
