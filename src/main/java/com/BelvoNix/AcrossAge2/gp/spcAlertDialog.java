/*
 * Shows one modal dialog at a time in its own Activity, set up through static fields. A caller
 * first calls dialog, dialog_pause or dialog_normal (plus ItemTable for a list) to store the texts
 * and mode, then polls dialog_pause_stop_ctrl until it returns 0. onCreate claims the shared state
 * through create_flg, and the first onResume builds a list, spinner or button dialog from mode.
 * Each click handler writes result_ans, clears create_flg, restarts the create_wait countdown and
 * finishes the Activity, and onDestroy then releases the builder and item arrays.
 */
package com.BelvoNix.AcrossAge2.gp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class spcAlertDialog extends Activity {

	/**
	 * Chooses what the button handlers do after a click and whether a second button appears; it is
	 * set to DMODE_ANS once a button has been pressed.
	 */
	public static int normal_dialog_mode = -1;
	public static int application_finish = 0;
	static spcAlertDialog acti;
	public static ProgressDialog progressDialog = null;
	public static AlertDialog.Builder dialog = null;
	public static AlertDialog adialog = null;
	static CharSequence[] item = null;
	static String[] str_item = null;
	
	static String str_title;
	static String str_msg;
	static String str_ret;
	static String str_btn1;
	static String str_btn2;
	static int mode = -1;
	static int mode_flg;
	static int ans;
	/**
	 * -1 while unanswered, 0 or 1 for the buttons of a normal dialog, a zero-based item index for
	 * a list, or DMODE_ANS (-2) when the list is closed with its button.
	 */
	public static int result_ans = -1;
	/**
	 * Stays 1 from onCreate until a click or onDestroy clears it, so the poller sees a live
	 * dialog.
	 */
	public static int create_flg = 0;
	/**
	 * Number of extra polls that still report busy after create_flg drops to 0.
	 */
	static int create_wait = 0;
	static int onCreateFlg = 0;
	static int make_flg;

	static int sys_width = 0;
	static int sys_height= 0;
	/**
	 * 1 selects the b_ layouts for large screens, 0 the normal ones.
	 */
	static int draw_bai  = 0;

	final static int DMODE_END     = 1;
	final static int DMODE_OK      = 2;
	final static int DMODE_ERR     = 3;
	final static int DMODE_KAKIN_SAVE = 4;
	final static int DMODE_ERR_EX_MEM = 5;
	final static int DMODE_ANS     = -2;
	final static int DMODE_NOR     = 0;
	final static int DMODE_NULL    = -1;

	@Override
	public void onConfigurationChanged( Configuration newConfig ) {
		super.onConfigurationChanged( newConfig );
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		// A second launch while one dialog is live closes at once.
		if( create_flg != 0 ){
			this.finish();
		} else {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics( metrics );
			this.sys_width  = metrics.widthPixels;
			this.sys_height = metrics.heightPixels;

			// Makes sys_width the longer side whatever the current orientation, e.g. 720x1280
			// becomes 1280x720.
			if( this.sys_width < this.sys_height ) {
				int work = this.sys_height;
				this.sys_height = this.sys_width;
				this.sys_width  = work;
			}

			this.draw_bai= 0;
			// 1280x720 passes on width and gives 1; 800x480 passes neither test and keeps 0.
			if( this.sys_width >= 1000 || this.sys_height >= 800 ) {
				this.draw_bai= 1;
			}

			create_wait = 0;
			create_flg = 1;
			mode_flg = DMODE_END;
			spcAlertDialog.acti = this;
			this.onCreateFlg = 1;

			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR );
		}
	}

	@Override
	public void onResume() {

		super.onResume();

		// The dialog is built only on the first resume after onCreate, so coming back from the
		// background does not stack a second copy.
		if( this.onCreateFlg != 0 ){

			this.onCreateFlg = 0;

			// dialog() sets DMODE_NOR and dialog_pause sets DMODE_END; dialog_normal sets
			// DMODE_OK, which reaches the final else branch.
			if( mode == DMODE_NOR ){
				if( dialog == null ){
					LayoutInflater factory = LayoutInflater.from( this );
					View view;

					if( this.draw_bai != 0 ) {
						view = factory.inflate( R.layout.b_list, null );
					} else {
						view = factory.inflate( R.layout.list, null );
					}

					this.dialog = new AlertDialog.Builder( this.acti );
					this.dialog.setTitle( str_title );
					this.dialog.setView( view );

					this.dialog.setNegativeButton( str_ret,
							new DialogInterface.OnClickListener() {
								public void onClick( DialogInterface dialog, int which ) {
									across2.canvas.setDialogShow( false );
									result_ans = DMODE_ANS;
									dialog.dismiss();
									create_flg = 0;
									create_wait = 3;
									acti.finish();
								}
							}
					);
					// Each close path below sets this back to false.
					across2.canvas.setDialogShow( true );
					// Non-cancelable, so the only way out is a button or a list item, and each of
					// those paths sets result_ans.
					dialog.setCancelable( false );
					Dialog dlg = dialog.create();
					dlg.show();

					ListView listview;

					if( this.draw_bai != 0 ) {
						listview = (ListView)view.findViewById( R.id.Blist );
					} else {
						listview = (ListView)view.findViewById( R.id.list );
					}

					int r;
					if( this.draw_bai != 0 ) {
						r = R.layout.b_listtext;
					} else {
						r = R.layout.listtext;
					}

					// str_item must already be filled by ItemTable, because the adapter shows
					// exactly those strings.
					ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
							this, r, str_item );
					listview.setAdapter( arrayAdapter );
					listview.setOnItemClickListener( new AdapterView.OnItemClickListener(){
						public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
							across2.canvas.setDialogShow( false );
							dlg.dismiss();
							// Position is zero-based, so tapping the third row stores 2.
							result_ans = position;
							create_flg = 0;
							create_wait = 3;
							acti.finish();
						}
					});

					listview.requestLayout();
					view.requestLayout();
				}
			} else if( mode == DMODE_END ){
				if( progressDialog == null ){
					// No button is added and it cannot be cancelled, so only code outside this
					// class can close the spinner.
					progressDialog = new ProgressDialog( this.acti );

					progressDialog.setTitle( str_title );
					progressDialog.setMessage( str_msg );
					progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
					progressDialog.setCancelable( false );
					progressDialog.show();
				}
			} else {
				dialog = new AlertDialog.Builder( acti );
					    
				dialog.setTitle( str_title );
				dialog.setMessage( str_msg );

					dialog.setPositiveButton( str_btn1,
							new DialogInterface.OnClickListener() {
								public void onClick( DialogInterface dialog, int which ) {
									across2.canvas.setDialogShow( false );
									dialog.dismiss();
									result_ans = 0;
									// Only the positive button runs the downloader actions, the
									// finish flag and kakin_save_ok; other modes just record 0.
									switch( normal_dialog_mode ) {
									case DMODE_END:
										application_finish = 1;
										if( across2.isDownloaderView() ) {
											across2.finishDownloaderView();
										}
										break;
									case DMODE_ERR:
										across2.retryDownloader();
										break;
									case DMODE_KAKIN_SAVE:
										across2.canvas.kakin_save_ok();
										break;
									case DMODE_ERR_EX_MEM:
										application_finish = 1;
										across2.finishDownloaderView();
										break;
									default:
										break;
									}
									normal_dialog_mode = DMODE_ANS;
									create_flg = 0;
									create_wait = 3;
									acti.finish();
								}
							}
					);
					// DMODE_OK gets a single button, and every other mode gets a second one.
					if( normal_dialog_mode != DMODE_OK ){
						dialog.setNegativeButton( str_btn2,
								new DialogInterface.OnClickListener() {
									public void onClick( DialogInterface dialog, int which ) {
										across2.canvas.setDialogShow( false );
										dialog.dismiss();
										result_ans = 1;
										// Modes not listed, DMODE_ERR_EX_MEM among them, only
										// record 1 and close.
										switch( normal_dialog_mode ) {
										case DMODE_END:
											application_finish = 0;
											break;
										case DMODE_ERR:
											application_finish = 1;
											across2.finishDownloaderView();
											break;
										case DMODE_KAKIN_SAVE:
											across2.canvas.kakin_save_no();
											break;
										}
										normal_dialog_mode = DMODE_ANS;
										create_flg = 0;
										create_wait = 3;
										acti.finish();
									}

								}
						);
					}
					across2.canvas.setDialogShow( true );
					dialog.setCancelable( false );
					dialog.show();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the instance that onCreate last set up clears the shared state, so a duplicate that
		// closed in onCreate leaves the live dialog's flags and list data alone.
		if( acti != this ){
			return;
		}
		dialog = null;
		adialog = null;
		item = null;
		str_item = null;

		mode_flg = 0;
		create_flg = 0;
	}

	/**
	 * Copies the first count entries of table into both arrays, and count must not exceed
	 * table.length. A count of 0 gives an empty list, and the return value is always 0.
	 */
	public static int ItemTable( String[] table, int count ){
		if( item != null ){
			item = null;
		}
		if( str_item != null ){
			str_item = null;
		}

		str_item = new String[count];
		item     = new CharSequence[count];
		for( int cnt = 0; cnt < count; cnt++ ){
			item[cnt] = table[cnt];
			str_item[cnt] = table[cnt];
		}

		return 0;
	}

	/**
	 * Each setter resets result_ans to -1 and starts the create_wait countdown at 3, so polling
	 * reports busy before the Activity has claimed create_flg.
	 */
	public static void dialog( String title, String ret ){
		str_title   = title;
		str_ret     = ret;
		result_ans  = -1;
		mode        = DMODE_NOR;
		create_flg  = 0;
		create_wait = 3;
		application_finish = 0;
	}
    
	public static void dialog_pause( String title, String wait_message ){
		str_title   = title;
		str_msg     = wait_message;
		result_ans  = -1;
		mode        = DMODE_END;
		create_flg  = 0;
		create_wait = 3;
		application_finish = 0;
	}
    
	public static void dialog_normal( String title, String message, String button1, String button2, int button_mode ){
		str_title   = title;
		str_msg     = message;
		str_btn1    = button1;
		str_btn2    = button2;
		result_ans  = -1;
		mode        = DMODE_OK;
		normal_dialog_mode = button_mode;
		create_flg  = 0;
		create_wait = 3;
		application_finish = 0;
	}

	/**
	 * Returns 1 while create_flg is set. Once it is 0, each call uses up one create_wait tick and
	 * still returns 1. Starting from 3, calls return 1, 1, 1 and then 0.
	 */
	public static int dialog_pause_stop_ctrl( int mode ){
	
		int wait_flg;

		if( create_flg == 0 && create_wait > 0 ) {
			create_wait--;
			wait_flg = 1;
		} else {
			wait_flg = create_flg;
		}

		return wait_flg;
	}

}
