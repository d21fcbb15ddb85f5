/*
 * Shows a list of RunningApp entries, with a loading indicator until data arrives and an all-clean
 * message when there is nothing to show. The host activity, cast to AdapterCallback in onAttach,
 * is the shared listener: row taps, selection toggles and the detach refresh all go to it. Views
 * are looked up in onActivityCreated, so showAppList and the empty-state methods work only after
 * that point. The adapter is built once, on the first non-empty list, and later lists are not
 * swapped in. A fade-and-slide layout animation runs only on that first build.
 */
package com.zenlanor.cma.doctoroptim.junkclean;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.base.BaseListFragment;
import com.zenlanor.cma.doctoroptim.processclean.adapter.AdapterCallback;
import com.zenlanor.cma.doctoroptim.processclean.adapter.ProcessListAdapter;
import com.zenlanor.cma.doctoroptim.processclean.adapter.SelectionListener;
import com.zenlanor.cma.doctoroptim.processclean.running.RunningApp;
import com.zenlanor.cma.doctoroptim.util.SwipeCallback;
import com.zenlanor.cma.doctoroptim.util.SwipeGestureListener;
import com.zenlanor.cma.doctoroptim.widget.CommonLoadingView;

import java.util.List;

public class AppCacheListFragment extends BaseListFragment implements SelectionListener, SwipeCallback
{
    /**
     * Argument key read in onCreate for the fragment tag; DEFAULT_TAG is used only when there is
     * no arguments Bundle at all, so a Bundle without this key yields a null tag.
     */
    private static String DEFAULT_TAG;
    private static String TAG_KEY;
    /**
     * Null until the first non-empty showAppList call; refreshAdapter and refreshAndCheckEmpty
     * both tolerate null.
     */
    private ProcessListAdapter adapter;
    private TextView centerSubText;
    private TextView centerText;
    private View emptyView;
    /**
     * Set in onAttach; onItemSelected and onListItemClick use it without a null check, so they
     * rely on the fragment being attached.
     */
    private AdapterCallback listener;
    private CommonLoadingView loadingView;
    private SwipeGestureListener swipeListener;
    private String tag;
    
    static {
        TAG_KEY = "fragment_tag";
        DEFAULT_TAG = "app_fragment";
    }
    
    public AppCacheListFragment() {
        this.tag = null;
        this.adapter = null;
        this.swipeListener = null;
    }
    
    /**
     * Only reveals the empty view and sets its text; the list itself is left as is, and
     * centerSubText is not touched.
     */
    private void showCleanOver() {
        this.emptyView.setVisibility(View.VISIBLE);
        this.centerText.setText(R.string.all_app_clean_over);
    }
    
    public final void refreshAdapter() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public final void onItemSelected(final RunningApp runningApp) {
        // A null item is ignored; otherwise the item's own flag flips first, then the new value
        // goes to the host and the rows are redrawn.
        if (runningApp != null) {
            runningApp.selected = !runningApp.selected;
            this.listener.setItemSelected(runningApp, runningApp.selected);
            this.refreshAdapter();
        }
    }
    
    public final void showAppList(final List list) {
        this.loadingView.hide();
        // The loading view is hidden in every case, so it must already have been assigned by
        // onActivityCreated.
        if (list == null || list.size() == 0) {
            this.showCleanOver();
        }
        else if (this.adapter == null) {
            this.adapter = new ProcessListAdapter(this.activity, this.listener, list);
            this.adapter.setSelectionListener(this);
            this.setListAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
            // Any failure while setting up the animation is swallowed, leaving the list shown
            // without it.
            try {
                // Items fade in while sliding in from the right, one after another.
                final ListView listView = this.getListView();
                final AnimationSet set = new AnimationSet(true);
                final AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(250L);
                set.addAnimation(alphaAnimation);
                // Each row starts half the list width to the right and slides to x 0.
                final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
                translateAnimation.setDuration(250L);
                set.addAnimation(translateAnimation);
                set.setInterpolator(new DecelerateInterpolator());
                // A delay of 0.3 staggers rows by 0.3 × 250 ms = 75 ms, so the third row starts at
                // 150 ms and finishes at 400 ms.
                listView.setLayoutAnimation(new LayoutAnimationController(set, 0.3f));
                this.getListView().startLayoutAnimation();
            }
            catch (Exception ex) {}
        }
    }
    
    /**
     * Redraws, then treats a never-built adapter the same as one with zero rows, showing the
     * clean-over message for both.
     */
    public final void refreshAndCheckEmpty() {
        this.refreshAdapter();
        if (this.adapter == null || this.adapter.getCount() == 0) {
            this.showCleanOver();
        }
    }
    
    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        this.loadingView = (CommonLoadingView)this.findView(R.id.loading);
        this.emptyView = this.findView(R.id.empty);
        this.centerText = (TextView)this.findView(R.id.center_text);
        this.centerSubText = (TextView)this.findView(R.id.center_sub);
    }
    
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement AdapterCallback.
        this.listener = (AdapterCallback)activity;
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final Bundle arguments = this.getArguments();
        String tag;
        if (arguments != null) {
            tag = arguments.getString(AppCacheListFragment.TAG_KEY);
        }
        else {
            tag = AppCacheListFragment.DEFAULT_TAG;
        }
        this.tag = tag;
        // The gesture listener is created with this fragment as its SwipeCallback, but it is not
        // attached to any view here.
        this.swipeListener = new SwipeGestureListener(this);
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.common_file_list, viewGroup, false);
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        // Lets the host refresh its own state once this fragment is detached.
        if (this.listener != null) {
            this.listener.refresh();
        }
    }
    
    @Override
    public void onListItemClick(final ListView listView, final View view, final int position, final long id) {
        // Clicks before the adapter exists, or any error thrown by the host, are caught and
        // dropped.
        try {
            this.listener.onItemAction(view, this.adapter.getItemAt(position));
        }
        catch (Exception ex) {}
    }
}
