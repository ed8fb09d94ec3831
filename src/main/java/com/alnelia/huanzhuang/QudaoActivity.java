/*
 * Shows a layout, waits about three seconds on a background thread, then opens NuanNuanAndroid and
 * closes itself.
 */
package com.alnelia.huanzhuang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.digiwill.huanzhuang.R;

public class QudaoActivity extends Activity {

	private int count = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qudao);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// count passes the check as 0, 1 and 2, so the loop sleeps three times for about
				// three seconds; an interrupt only cuts that one sleep short.
				while(count <= 2) {
					count++;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
				
				Intent i =new Intent(QudaoActivity.this, NuanNuanAndroid.class);
				// Runs on the background thread; finish ends this activity, so going back from the
				// next screen does not return here.
				startActivity(i);
				finish();
			}
		}).start();

	}

}
