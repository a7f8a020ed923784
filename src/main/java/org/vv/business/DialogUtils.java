/*
 * Shows Android alert dialogs with one, two or three buttons and hands each button press to a
 * callback the caller supplies. Each method builds, creates and shows its dialog in one chain. It
 * returns as soon as the dialog is on screen, before any button is pressed. The context must
 * therefore be one that can show an AlertDialog.
 */
package org.vv.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

	/**
	 * Callback for showConfirmDialog. doOKButton runs on the positive button and doCancelButton on
	 * the negative one. Neither runs if the dialog is closed some other way, since only the
	 * buttons have listeners.
	 */
	public interface IButtonClick {
		void doOKButton();

		void doCancelButton();
	}

	/**
	 * Callback for showThreeConfirmDialog. firstButton is bound to the positive button,
	 * secondButton to the neutral one and thirdButton to the negative one.
	 */
	public interface IThreeButtonClick {
		void firstButton();

		void secondButton();

		void thirdButton();
	}

	/**
	 * 只有一个确定按钮的提示框
	 */
	public static void showMsgDialog(Context context, String title, String msg) {
		// A null listener means the button only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", null).create().show();
	}

	/**
	 * buttonClick is only dereferenced inside the listeners. A null callback still shows the
	 * dialog and fails only when a button is pressed.
	 */
	public static void showConfirmDialog(Context context, String title, String msg,
			final IButtonClick buttonClick) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buttonClick.doOKButton();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buttonClick.doCancelButton();
					}
				}).create().show();
	}

	/**
	 * The three labels map to the positive, neutral and negative slots. Where each appears on
	 * screen is decided by the platform, not by argument order.
	 */
	public static void showThreeConfirmDialog(Context context, String title, String msg,
			String first, String second, String third, final IThreeButtonClick buttonClick) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(first, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buttonClick.firstButton();
					}
				})
				.setNeutralButton(second, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buttonClick.secondButton();
					}
				})
				.setNegativeButton(third, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buttonClick.thirdButton();
					}
				}).create().show();
	}
}
