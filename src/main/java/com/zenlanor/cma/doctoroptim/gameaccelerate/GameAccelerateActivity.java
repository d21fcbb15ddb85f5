/*
 * Runs the game acceleration screen. onCreate binds the views inside the DynamicTwoDoor, resets
 * and fetches the shared AccelerateManager, starts the percent counter animation, and gives itself
 * to the door as its AccelerateCallback. The callback methods fill the gallery, the grid, the
 * footer and the result line from that manager, and initGallery also starts a Timer running a
 * ProgressTask. Clicks open the settings popup, run one-key acceleration with its folder dialog
 * and a stored memory record, restart the screen to rescan, or open manual add. The boolean dialog
 * flags and AccelerateFlags carry state between this activity, its listeners and other screens.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.gameaccelerate.adapter.GalleryAdapter;
import com.zenlanor.cma.doctoroptim.gameaccelerate.adapter.GridAdapter;
import com.zenlanor.cma.doctoroptim.gameaccelerate.history.HistoricRecord;
import com.zenlanor.cma.doctoroptim.gameaccelerate.history.HistoricRecordUtils;
import com.zenlanor.cma.doctoroptim.gameaccelerate.history.HistoricRecordsHelper;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;
import com.zenlanor.cma.doctoroptim.util.MemoryReader;
import com.zenlanor.cma.doctoroptim.util.SizeFormatter;
import com.zenlanor.cma.doctoroptim.widget.DialogBuilder;
import com.zenlanor.cma.doctoroptim.widget.DynamicTwoDoor;
import com.zenlanor.cma.doctoroptim.widget.AccelerateCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;

public class GameAccelerateActivity extends Activity implements View.OnClickListener, AccelerateCallback {
	
	/**
	 * refreshAppList shows or hides hasAppsLayout, noAppsText, rescanLayout and onekeyText
	 * together as one set.
	 */
	private RelativeLayout hasAppsLayout;
	TextView percentText;
	private TextView noAppsText, appsSizeText;
	private TextView rescanText, manualAddText;
	private TextView onekeyText, scanResultText;
	private ImageView backButton, settingButton;
	private LinearLayout rescanLayout;
	
	private GridView gridView;
    
	Resources resources;
	private AccelerateManager appManager;
	
	private DynamicTwoDoor door;
	Gallery gallery;
	TextView scanningText;

	/**
	 * Each initGallery call creates a new Timer and replaces any earlier reference.
	 */
	Timer timer;
	/**
	 * Each dialog resets its own checkbox flags every time it opens.
	 */
	boolean folderChecked = false, closeFolderUnchecked = false, createFolderOnConfirm = false, removeFolderOnExit = false;
	/**
	 * galleryCount holds the gallery's item count from initGallery and is 0 until then.
	 */
	int galleryCount = 0;
	int itemCount = 0;
	/**
	 * The handler is created with the activity, on the thread that constructs it, and is given
	 * this activity.
	 */
	Handler uiHandler = new AcceleratorHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_accelerate);
		
		backButton = (ImageView) findViewById(R.id.title_back);
		settingButton = (ImageView) findViewById(R.id.title_setting);
		
		door = (DynamicTwoDoor) findViewById(R.id.game_main);
		percentText = (TextView) door.getAboveView().findViewById(R.id.percent);
		noAppsText = (TextView) door.getFooterView().findViewById(R.id.no_apps);
		appsSizeText = (TextView) door.getFooterView().findViewById(R.id.apps_size);
        hasAppsLayout = (RelativeLayout) door.getFooterView().findViewById(R.id.has_apps);
		rescanText = (TextView) door.getSideView().findViewById(R.id.rescan);
		manualAddText = (TextView) door.getSideView().findViewById(R.id.manually_add);
		onekeyText = (TextView) door.getSideView().findViewById(R.id.onekey_acceleration);
        rescanLayout = (LinearLayout) door.getSideView().findViewById(R.id.rescan_layout);
		scanResultText = (TextView) door.getLowerView().findViewById(R.id.scanning_result_show);
		scanningText = (TextView) door.getLowerView().findViewById(R.id.scanning_show);
		gallery = (Gallery) door.getMiddleView().findViewById(R.id.gallery);
		gridView = (GridView) door.getSideView().findViewById(R.id.game_gridview);
		resources = getResources();
		
		door.setCallback(this);
		door.layoutViews();
		
		// Each start scans the phone afresh; manual add and the popups then share this instance.
		AccelerateManager.reset();
		appManager = AccelerateManager.getInstance(this);
		
		// The counter animation runs for 1000 ms on percentText, with an accelerate-decelerate
		// interpolator.
		CounterAnimation animation = new CounterAnimation(this);
		animation.setDuration(1000);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		// Math.random() lies in [0,1), so multiplying by 6 and truncating gives 0 to 5, and the
		// progress is 20 to 25; for example, 0.9 gives 20 + 5 = 25.
		animation.setProgress(20 + (int)(Math.random() * 6));
		
		percentText.startAnimation(animation);
		
		rescanText.setOnClickListener(this);
		manualAddText.setOnClickListener(this);
		onekeyText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // needsRefresh is a static flag in AccelerateFlags. When it is set, the grid and the
        // footer are rebuilt from the manager and the flag is cleared, so later resumes skip the
        // rebuild until something sets it again.
        if (AccelerateFlags.needsRefresh) {
            bindGrid();
            refreshAppList();
            AccelerateFlags.needsRefresh = false;
        }    
	}

	@Override
	public final void refreshAppList() {
	    // With zero accelerating apps, the no-apps text and the rescan row show and the one-key
	    // button hides. Any other count does the reverse and shows the count, so 3 apps display
	    // "3".
	    int appsSize = appManager.getAcceleratingApps().size();
	    if (appsSize == 0) {
	        noAppsText.setVisibility(View.VISIBLE);
            hasAppsLayout.setVisibility(View.GONE);
            rescanLayout.setVisibility(View.VISIBLE);
            onekeyText.setVisibility(View.GONE);
		} else {
			noAppsText.setVisibility(View.GONE);
			hasAppsLayout.setVisibility(View.VISIBLE);
			rescanLayout.setVisibility(View.GONE);
            onekeyText.setVisibility(View.VISIBLE);
            
            showAppCount(appsSize);
	    }
	}
	
	public final void showAppCount(int count) {
	    appsSizeText.setText(String.valueOf(count));
	}

	@Override
	public final void initGallery() {
        gallery.setSpacing(20);
		// The gallery adapter is built from the manager's installed apps.
		gallery.setAdapter(new GalleryAdapter(this, appManager.getInstalledApps()));
		// The gallery size is shared through AccelerateTiming and also kept locally in
		// galleryCount.
		AccelerateTiming.stepCount = gallery.getCount();
		galleryCount = gallery.getCount();
        timer = new Timer();
		// ProgressTask first runs 200 ms after scheduling and then every 400 ms, on the Timer's
		// own background thread rather than the UI thread.
		timer.schedule(new ProgressTask(this), 200, 400);
	}

	@Override
	public final void bindGrid() {
		// Each call builds a new GridAdapter from the manager's current accelerating apps.
		gridView.setAdapter(new GridAdapter(this, appManager.getAcceleratingApps()));
	}
	
	@Override
	public final void showScanResult() {
		// One is added to the month because Calendar.MONTH counts from 0, and no field is
		// zero-padded, so month index 2 and day 5 produce a string ending "-3-5".
		Calendar calendar =  new GregorianCalendar();
		calendar.setTime(new Date(System.currentTimeMillis()));
		int year = calendar.get(Calendar.YEAR);  
        int month = calendar.get(Calendar.MONTH) + 1;  
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // getDayBounds turns that string into two times, and entries 0 and 1 are passed as the
        // range that getSizeBetween reads.
        long[] dayTime = HistoricRecordUtils.getDayBounds(year + "-" + month + "-" + day);
        long memorySize = HistoricRecordUtils.getSizeBetween(this, dayTime[0], dayTime[1]);
        // The total is formatted by FileSizeFormatter and appended to the result label.
        scanResultText.setText(getString(R.string.game_acceleration_scanning_result_show) + FileSizeFormatter.formatSize(memorySize));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_setting:
			// The popup is placed 80 dip left of and 40 dip below the settings button's top-left
			// corner in window coordinates; SizeFormatter converts each dip value to pixels.
			AcceleratePopup popup = new AcceleratePopup(this, view);
			
			int[] positions = new int[2];
			
			view.getLocationInWindow(positions);
			
			int yOffset = SizeFormatter.dipToPx(this, 40.0F);
			int xOffset = SizeFormatter.dipToPx(this, 80.0F);
			popup.showAt(positions[0] - xOffset, positions[1] + yOffset);
			break;
		case R.id.title_back:
			finish();
			break;	
		case R.id.onekey_acceleration:
			// One-key acceleration swaps the one-key button for the rescan row before the dialog
			// opens.
			rescanLayout.setVisibility(View.VISIBLE);
	        onekeyText.setVisibility(View.GONE);
            DialogBuilder	builder = new DialogBuilder(this);
	        builder.setTitle(getString(R.string.game_acceleration));
	        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.game_create_desktop_folder_dialog, null);
	        RelativeLayout createLayout = (RelativeLayout) layout.findViewById(R.id.create_folder_layout);
	        ImageView folderIcon = (ImageView) layout.findViewById(R.id.folder_icon);
	        folderIcon.setBackgroundResource(R.drawable.app_icon);
	        ImageView checkBox = (ImageView) layout.findViewById(R.id.check_box);
		    checkBox.setBackgroundResource(R.drawable.game_acceleration_checkbox_true);
		    // The folder checkbox always starts checked, and createFolderOnConfirm with it.
		    folderChecked = true;
		    createFolderOnConfirm = true;
		    createLayout.setOnClickListener(new CreateFolderCheckboxListener(this, checkBox));
	        builder.setContentView(layout);
	        // ConfirmClickListener receives this activity, which holds the flags set above.
	        builder.setPositiveButton(resources.getString(R.string.game_acceleration_create_folder_positive_button), new ConfirmClickListener(this));
	        builder.show();
	        // Measure the memory freed by killing the processes and store it as a record.
	        long memoryBefore = MemoryReader.create(this).getAvailMem();
	        // The measurement runs straight after builder.show() in the same click, without
	        // waiting for the dialog. The difference is stored as is, so it is negative if
	        // available memory fell.
	        appManager.killNonGameProcesses();
	        long memorySize = MemoryReader.create(this).getAvailMem() - memoryBefore;	
			long currentTime = System.currentTimeMillis();
	        // The record keeps the current time and the size as a decimal string. Its getSize and
	        // getDate values fill the _size and _date columns of the row inserted into
	        // historic_records.
	        HistoricRecord record = new HistoricRecord(currentTime, String.valueOf(memorySize));
	        HistoricRecordsHelper helper = new HistoricRecordsHelper(this);
	        SQLiteDatabase db = helper.getReadableDatabase();
	        ContentValues values = new ContentValues();
	        values.put("_size", Long.valueOf(record.getSize()));
	        values.put("_date", record.getDate());
	        db.insert("historic_records", "_id", values);
	        helper.close();
			break;
		case R.id.rescan:
			// Rescan reuses the intent that started this screen, finishes the screen and starts it
			// again with no transition animation, so onCreate runs afresh and resets the manager.
			Intent rescanIntent = getIntent();
			overridePendingTransition(0, 0);
			rescanIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			finish();
			overridePendingTransition(0, 0);
			startActivity(rescanIntent);
			break;
		case R.id.manually_add:
			// Manual add opens on top of this screen; when it returns, onResume rebuilds only if
			// AccelerateFlags.needsRefresh was set.
			Intent intent = new Intent(this, GameManuallyAddActivity.class);
			startActivity(intent);
			break;
		}
	}

	// Shows the dialog for closing the game acceleration.
	static void showCloseFolderDialog(GameAccelerateActivity activity) {
		// The close-folder option shows only when a folder exists and starts unticked each time the
		// dialog opens (closeFolderUnchecked true, removeFolderOnExit false).
		DialogBuilder builder = new DialogBuilder(activity);
		builder.setTitle(activity.getString(R.string.game_acceleration_close));
		LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.game_exit_accelerate_dialog, null);
		RelativeLayout closeLayout = (RelativeLayout) layout.findViewById(R.id.close_folder_layout);
		// When no shortcut exists, the close-folder row is hidden and neither flag is touched, so
		// both keep their values from any earlier dialog.
		if (!AccelerateFlags.shortcutExists()) {
			closeLayout.setVisibility(View.GONE);
		} else {
			closeLayout.setVisibility(View.VISIBLE);
			ImageView checkBox = (ImageView) layout.findViewById(R.id.check_box);
			checkBox.setBackgroundResource(R.drawable.game_acceleration_checkbox_false);
			activity.closeFolderUnchecked = true;
			activity.removeFolderOnExit = false;
			closeLayout.setOnClickListener(new CloseFolderCheckboxListener(activity, checkBox));
		}
		builder.setContentView(layout);
		// ExitClickListener receives the activity that holds those flags; the negative button gets
		// no listener of its own.
		builder.setPositiveButton(activity.getString(R.string.game_acceleration_close_folder_positive_button), new ExitClickListener(activity));
		builder.setNegativeButton(activity.getString(R.string.game_acceleration_close_folder_negative_button));
		builder.show();
	}
}
