/*
 * Introduces the desktop game folder and offers to add it. onCreate shows either the added state
 * or the add button, depending on whether AccelerateFlags reports an existing shortcut. Tapping
 * add creates the shortcut with the game acceleration title as its name and switches to the added
 * state.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;

public class GameFolderIntroductionActivity extends Activity implements View.OnClickListener {
    private TextView addButton;
    private RelativeLayout addedLayout;
    
    private ImageView backButton;
    private Resources resources;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_folder_introduction);
        
        resources = getResources();
        addButton = (TextView) findViewById(R.id.add_immediately);
        addedLayout = (RelativeLayout) findViewById(R.id.added_layout);
        backButton = (ImageView) findViewById(R.id.title_back);
        addButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        
        // Exactly one of the added layout and the add button is visible, chosen once here.
        if (AccelerateFlags.shortcutExists()) {
        	addedLayout.setVisibility(View.VISIBLE);
        	addButton.setVisibility(View.GONE);
        } else {
        	addedLayout.setVisibility(View.GONE);
        	addButton.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.title_back:
            finish();
            break;
        case R.id.add_immediately:
            // The views switch right after createShortcut, without checking the shortcut again.
            AccelerateFlags.createShortcut(this, resources.getString(R.string.game_acceleration));
            addedLayout.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
            break;
        }
    }

}
