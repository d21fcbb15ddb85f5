/*
 * Popup menu anchored to a view on the game acceleration screen. createContent inflates the
 * settings layout and makes each LinearLayout child visible and clickable. onClick opens one of
 * two introduction screens or the close-folder dialog, then closes the popup.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.widget.BasePopup;

public final class AcceleratePopup
  extends BasePopup
  implements View.OnClickListener
{
  final GameAccelerateActivity activity;

  public AcceleratePopup(GameAccelerateActivity paramGameAccelerateActivity, View paramView)
  {
    super(paramView);
    this.activity = paramGameAccelerateActivity;
  }
  
  @Override
  protected final void createContent()
  {
    // The inflater comes from the anchor view's Context. With a null parent, the layout is built
    // without being attached to any view.
    ViewGroup localViewGroup = (ViewGroup)((LayoutInflater)this.anchorView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.game_accelerate_setting_popup, null);
    int i = 0;
    while (i < localViewGroup.getChildCount())
    {
      View localView = localViewGroup.getChildAt(i);
      // Only direct children are checked; a nested layout gets no listener.
      if ((localView instanceof LinearLayout))
      {
        localView.setOnClickListener(this);
        localView.setVisibility(View.VISIBLE);
      }
      i += 1;
    }
    setContent(localViewGroup);
  }
  
  @Override
  public final void dismiss()
  {
    super.dismiss();
  }
  
  @Override
  public final void onClick(View paramView)
  {
    Intent localIntent;
    switch (paramView.getId())
    {
    case R.id.game_accelerate_introduction: 
      localIntent = new Intent();
      localIntent.setClass(this.activity, GameAccelerateIntroductionActivity.class);
      this.activity.startActivity(localIntent);
      break;
    case R.id.game_accelerate_folder: 
      localIntent = new Intent();
      localIntent.setClass(this.activity, GameFolderIntroductionActivity.class);
      this.activity.startActivity(localIntent);
      break;
    case R.id.game_accelerate_exit: 
      GameAccelerateActivity.showCloseFolderDialog(this.activity);
      break;
    default: 
      break;
    }
    // Reached for every click, including unmatched ids, so the popup always closes after a tap.
    super.dismiss();
  }
}
