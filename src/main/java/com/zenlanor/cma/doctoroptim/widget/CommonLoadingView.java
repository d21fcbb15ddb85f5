/*
 * A loading indicator built by inflating common_loading straight into this LinearLayout. It keeps
 * the loading image and the info text, and uses a hardware layer only while it is attached.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.util.ViewUtils;

public class CommonLoadingView extends LinearLayout {
  private TextView infoView;
  AnimImageView loadingImage;
  private Context context;

  public CommonLoadingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    LayoutInflater.from(this.context).inflate(R.layout.common_loading, this);
    loadingImage = (AnimImageView) findViewById(R.id.loading_image);
    infoView = (TextView) findViewById(R.id.loading_info);
  }

  /**
   * The GONE check makes repeated calls harmless: only the first call hides the view and posts the
   * HideRunnable, which runs on the loading image after 100 ms.
   */
  public final void hide() {
    if (!(getVisibility() == View.GONE)) {
      setVisibility(View.GONE);
      loadingImage.postDelayed(new HideRunnable(this), 100L);
    }
  }

  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    ViewUtils.enableHardwareLayer(this);
  }

  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    ViewUtils.setLayerType(this, LAYER_TYPE_NONE);
  }
}
