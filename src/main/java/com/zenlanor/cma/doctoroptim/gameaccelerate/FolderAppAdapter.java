/*
 * List adapter that shows each AppInfo's icon and label for the desktop game folder screen. Rows
 * are inflated from game_desktop_folder_item and reuse an AppViewHolder kept in the view tag.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;

import java.util.ArrayList;

final class FolderAppAdapter
  extends BaseAdapter
{
  final GameFolderOnDesktopActivity activity;
  private Context context;
  /**
   * Kept by reference, so later changes to the caller's list show after notifyDataSetChanged.
   */
  private ArrayList apps;

  public FolderAppAdapter(GameFolderOnDesktopActivity paramGameFolderOnDesktopActivity, Context paramContext, ArrayList paramArrayList)
  {
    this.activity = paramGameFolderOnDesktopActivity;
    this.context = paramContext;
    this.apps = paramArrayList;
  }
  
  @Override
  public final int getCount()
  {
    return this.apps.size();
  }
  
  @Override
  public final Object getItem(int paramInt)
  {
    // Returns the boxed position, not the AppInfo. Callers that need the app must index the list
    // themselves.
    return paramInt;
  }
  
  @Override
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    AppViewHolder localAppViewHolder;
    if (paramView == null)
    {
      localAppViewHolder = new AppViewHolder(this);
      paramView = LayoutInflater.from(this.context).inflate(R.layout.game_desktop_folder_item, null);
      localAppViewHolder.icon = ((ImageView)paramView.findViewById(R.id.app_icon));
      localAppViewHolder.name = ((TextView)paramView.findViewById(R.id.app_name));
      paramView.setTag(localAppViewHolder);
    }
    else
    {
      // A recycled row already carries the holder set when it was first inflated.
      localAppViewHolder = (AppViewHolder)paramView.getTag();
    }
    AppInfo localAppInfo = (AppInfo)this.apps.get(paramInt);
    localAppViewHolder.icon.setImageBitmap(localAppInfo.icon);
    localAppViewHolder.name.setText(localAppInfo.label);
    return paramView;
  }
}
