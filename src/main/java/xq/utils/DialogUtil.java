package xq.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 对话框工具类
 */
public class DialogUtil {


	/**
	 * 显示一个普通的对话框
	 *
	 * @param context 上下文
	 * @param title 显示的标题
	 * @param msg 显示的信息
	 */
	public static int showDialog(Context context, String title, String msg, String btntxt) {
		MessageBox mb = new MessageBox();
		return mb.showDialog(new AlertDialog.Builder(context), title, msg, btntxt);
	}

	/**
	 * 显示一个普通的对话框
	 *
	 * @param context 上下文
	 * @param title 显示的标题
	 * @param msg 显示的信息
	 */
	public static int showDialog2(Context context, String title, String msg, String btntxt, String btntxt2) {
		// Looper.prepare throws if the calling thread already has a looper. So showDialog2 can run
		// at most once per thread, and never on the main thread.
		Looper.prepare();
		MessageBox mb = new MessageBox();
		return mb.showDialog2(new AlertDialog.Builder(context), title, msg, btntxt, btntxt2);
	}

	/**
	 * dialogResult holds the click: 0 for the positive button, 1 for the negative, -1 while
	 * unanswered.
	 */
	private static class MessageBox {
		//这个帮助线程间通讯的Handler
		private Handler mHandler;
		//保存用户点击的情况，0为yes，1为no,-1表示失败
		private int dialogResult = -1;

		//结束对话框，并保存结果
		public void endDialog(int result) {
			setDialogResult(result);
			mHandler.sendMessage(mHandler.obtainMessage());
		}

		public int getDialogResult() {
			return dialogResult;
		}

		public void setDialogResult(int dialogResult) {
			this.dialogResult = dialogResult;
		}

		//显示Dialog
		public int showDialog(AlertDialog.Builder builder, String title, String msg, String btntxt) {
			builder.setTitle(title).setMessage(msg).setCancelable(false).setPositiveButton(btntxt, new DialogInterface.OnClickListener() {
					//匿名内部类定义事件
					public void onClick(DialogInterface dialog, int which) {
						// Runs on the thread that showed the dialog, inside the loop of
						// waitDialog, which endDialog ends.
						endDialog(0);
					}
				}).show();
			return waitDialog();
		}

		//要求本线程进行等待: its Looper goes on handling messages, the button's click among them,
		//until the message of endDialog ends the loop by a throw
		private int waitDialog() {
			mHandler = new Handler(Looper.myLooper()) {
				public void handleMessage(Message msg) {
					throw new RuntimeException();
				}
			};
			try {
				Looper.loop();
			} catch (RuntimeException e) {
			}
			//当从dialog结束等待循环时，才返回结果
			return dialogResult;
		}

		//显示Dialog共有两个按钮
		public int showDialog2(AlertDialog.Builder builder, String title, String msg, String btntxt, String btntxt2) {
			builder.setTitle(title).setMessage(msg).setCancelable(false).setPositiveButton(btntxt, new DialogInterface.OnClickListener() {
					//匿名内部类定义事件
					public void onClick(DialogInterface dialog, int which) {
						endDialog(0);
					}
				}).setNegativeButton(btntxt2, new DialogInterface.OnClickListener() {
					//匿名内部类定义事件
					public void onClick(DialogInterface dialog, int which) {
						endDialog(1);
					}
				}).show();
			return waitDialog();
		}
	}

}
