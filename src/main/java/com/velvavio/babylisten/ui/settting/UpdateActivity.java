/*
 * Update prompt screen. initData reads the download URL from the launching intent's extras. The
 * update button hands that URL to the system with an ACTION_VIEW intent, or shows an error prompt
 * when no URL was supplied.
 */
package com.velvavio.babylisten.ui.settting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.ui.dialog.DialogHelper;

/**
 * 立即更新界面
 */

public class UpdateActivity extends HeaderBaseActivity {
	
	
	/**
	 * Download address from the "apkUrl" extra. It stays null when the intent has no extras.
	 */
	private String apkUrl;
    

	@Override
	protected void initData() {
		mHv.setText(R.string.version_update_title);
		
		Bundle extras = getIntent().getExtras();
		// Extras are read only when present and non-empty, so a bare launch leaves apkUrl null.
		if (extras != null && extras.size() > 0) {
			apkUrl = (String) extras.get("apkUrl");
		}

	}
	
	@Override
	public View initContentView() {
		// Inflated without a parent, which the header base class is expected to attach itself.
		return mInflater.inflate(R.layout.activity_update, null);
	}

	@Override
	protected void initView() {
		super.initView();
        ImageButton ibUpdate = (ImageButton) findViewById(R.id.ib_update);
        ibUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a URL the user sees an error prompt and no intent is started.
                if (apkUrl == null) {
                	DialogHelper.showPromptRes(UpdateActivity.this, R.string.version_error_url);
                } else {
					// ACTION_VIEW with the parsed URL lets whichever installed app handles that
					// URL open the download.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(apkUrl));
					startActivity(intent);
				}
            }
        });
	}
	
	
}
