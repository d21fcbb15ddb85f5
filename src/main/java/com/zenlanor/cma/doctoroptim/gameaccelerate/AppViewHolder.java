/*
 * Caches one folder row's icon and name views so FolderAppAdapter can reuse them on recycled rows.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

import android.widget.ImageView;
import android.widget.TextView;

final class AppViewHolder
{
  AppViewHolder(FolderAppAdapter paramFolderAppAdapter)
  {
    this.adapter = paramFolderAppAdapter;
  }
  
  ImageView icon;
  TextView name;
  final FolderAppAdapter adapter;
}
