/*
 * Shows the accelerating apps from the shared AccelerateManager in a grid, inside a window sized
 * from the screen dimensions.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.util.SizeFormatter;

public class GameFolderOnDesktopActivity extends Activity {
	private TextView titleText;
	private GridView folderGrid;
	private AccelerateManager appManager;
	
	private int screenWidth;
	private int screenHeight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_desktop_folder_show);
		
		screenWidth = SizeFormatter.getScreenWidth(this);
		screenHeight = SizeFormatter.getScreenHeight(this);
		appManager = AccelerateManager.getInstance(this);
		
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = screenWidth;
        // The window takes the full screen width and a third of the screen height by integer
        // division, so a 1000-pixel-high screen gives 333.
        params.height = screenHeight / 3;
        getWindow().setAttributes(params);
		
		titleText = (TextView) findViewById(R.id.folder_title);
		folderGrid = (GridView) findViewById(R.id.folder_gridView);
		
		// FolderAppAdapter receives this activity twice, along with the manager's accelerating
		// apps.
		folderGrid.setAdapter(new FolderAppAdapter(this, this, appManager.getAcceleratingApps()));
		// The title is a fixed literal rather than a string resource.
		titleText.setText("jdoe");
	}
}
