/*
 * Screen that only inflates the more layout and has no other behaviour.
 */
package org.vv.cell.xz;

import android.app.Activity;
import android.os.Bundle;

public class MoreActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
	}
}
