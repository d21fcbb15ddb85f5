/*
 * Lists the manager's unselected apps so the user can add them, using the shared
 * AccelerateManager.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.gameaccelerate.adapter.ManualAddAdapter;

public class GameManuallyAddActivity extends Activity implements View.OnClickListener {
	ManualAddAdapter adapter;
	ListView addList;
	
	private ImageView backButton;
	private AccelerateManager appManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_manually_add);
		
		backButton = (ImageView) findViewById(R.id.title_back);
		addList = (ListView) findViewById(R.id.add_list);
		
		appManager = AccelerateManager.getInstance(this);
		// The adapter is built now, while SetAdapterTask, given this activity, is posted on a
		// main-thread Handler to run 50 ms later.
		adapter = new ManualAddAdapter(this, appManager.getUnselectedApps());
		
		new Handler().postDelayed(new SetAdapterTask(this), 50);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only the back button has this listener, so any click closes the screen.
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume, including the first, refreshes the adapter's items from the manager, which
		// picks up changes made elsewhere.
		adapter.updateItems(appManager.getUnselectedApps());
	}
}
