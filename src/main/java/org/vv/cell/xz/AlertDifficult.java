/*
 * Shows a dialog of four difficulty buttons and a back button, enabling only the levels up to the
 * given difficulty and reporting the chosen level to a listener. show must run before any click,
 * because it creates the dialog that both click handlers dismiss. One shared click listener maps
 * the pressed button's id to the matching listener method, then closes the dialog.
 */
package org.vv.cell.xz;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class AlertDifficult {
	private Context context;
	private int difficult;
	private IDifficultListener listener;
	AlertDialog dlg;
				
	public AlertDifficult(Context context, int difficult, IDifficultListener listener) {
		this.context = context;
		this.difficult = difficult; //0,1,2,3
		this.listener = listener;
	}

	public void show() {
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.alert_difficult);
		Button btnEasy = window.findViewById(R.id.btn_easy);
		Button btnNormal = window.findViewById(R.id.btn_normal);
		Button btnHard = window.findViewById(R.id.btn_hard);
		Button btnCrazy = window.findViewById(R.id.btn_crazy);
		Button btnBack = window.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		btnEasy.setOnClickListener(clickListener);
		btnNormal.setOnClickListener(clickListener);
		btnHard.setOnClickListener(clickListener);
		btnCrazy.setOnClickListener(clickListener);
		
		// For example, a difficulty of 1 leaves easy and normal enabled. A value of 3, or any
		// value outside 0 to 2, matches no branch, so all four stay enabled.
		if (difficult == 0) {
			btnNormal.setEnabled(false);
			btnHard.setEnabled(false);
			btnCrazy.setEnabled(false);
		}
		else if (difficult == 1) {
			btnHard.setEnabled(false);
			btnCrazy.setEnabled(false);
		}
		else if (difficult == 2) {
			btnCrazy.setEnabled(false);
		}
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btn_easy:
				listener.easy();
				break;
			case R.id.btn_normal:
				listener.normal();
				break;
			case R.id.btn_hard:
				listener.hard();
				break;
			case R.id.btn_crazy:
				listener.crazy();
				break;
			}
			// Dismissal runs for every id, even one that matches no case.
			dlg.dismiss();
		}
	};
	
	/**
	 * A level button makes exactly one of these calls, while back makes none.
	 */
	interface IDifficultListener {
		void easy();
		void normal();
		void hard();
		void crazy();
	}
}
