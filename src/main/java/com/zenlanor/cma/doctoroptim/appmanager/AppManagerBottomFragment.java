/*
 * Shows a bottom bar with one button whose current label picks its action. If the label equals the
 * cancel string the host's onCancel runs; otherwise its onDelete runs. The host activity is cast
 * to the callback in onAttach. The button and cancel text are looked up in onActivityCreated, so
 * setters called before that do nothing. showBar and hideBar switch the button, divider and
 * background between two looks.
 */
package com.zenlanor.cma.doctoroptim.appmanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.base.BaseFragment;

public class AppManagerBottomFragment extends BaseFragment {
    private AppManagerBottomCallback callback;
    private Button deleteButton;
    /**
     * Stays null until onActivityCreated. On each click it is compared with the button's current
     * label.
     */
    private String cancelText = null;

    public final void hideBar() {
        if (this.deleteButton != null) {
            // INVISIBLE keeps the button's space in the layout, so the bar keeps its height, while
            // the divider is removed with GONE.
            this.deleteButton.setVisibility(View.INVISIBLE);
        }
        View view = findView(R.id.divider);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        view = findView(R.id.bottom_layout);
        if (view != null) {
            view.setBackgroundColor(0xfff4f4f4);
        }
    }

    public final void setButtonText(int resId) {
        if (this.deleteButton != null) {
            this.deleteButton.setText(resId);
        }
    }

    @Override
    protected final void handleClick(View view) {
        if (this.callback != null || this.deleteButton != null) {
            // The action follows the label, so callers switch the button between cancel and delete
            // through setButtonText.
            if (this.deleteButton.getText().equals(this.cancelText)) {
                this.callback.onCancel();
            } else {
                this.callback.onDelete();
            }
        }
    }

    public final void setButtonText(String str) {
        if (this.deleteButton != null) {
            this.deleteButton.setText(str);
        }
    }

    public final void showBar() {
        if (this.deleteButton != null) {
            this.deleteButton.setVisibility(View.VISIBLE);
        }
        View view = findView(R.id.divider);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        view = findView(R.id.bottom_layout);
        if (view != null) {
            view.setBackgroundColor(0xfffcfcfc);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up only while the activity is alive. Otherwise deleteButton stays null
        // and the guarded setters do nothing.
        if (this.activity != null && !this.activity.isFinishing()) {
            this.deleteButton = (Button) findView(R.id.delete);
            this.deleteButton.setOnClickListener(this);
            this.cancelText = this.activity.getString(R.string.rabbishclear_btn_cancel);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // AppManagerBottomCallback.
        this.callback = (AppManagerBottomCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.onekeyclear_bottom, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
