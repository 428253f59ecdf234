/*
 * Shows a full-screen dialog with one text field so that text can be typed for the Cocos2d-x GL
 * view, then hands the edited text back to that view. show() opens the dialog on the UI thread
 * with starting text. The OK button runs inputFinish() and the Cancel button runs inputCancel().
 * When the dialog is shown, the soft keyboard is raised after 300 ms, and when it is cancelled,
 * the keyboard is hidden after 300 ms. setOriginText() must be called before inputFinish(),
 * because the original text decides how much of the edited text is new and how many characters are
 * deleted in the game view.
 */
package com.dravalix.fanxian;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xyqybt.cyqq.R;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Receives clicks, editor actions and the dialog's show and cancel events itself; the filter() it
 * also supplies is not attached to mEditText in this class.
 */
public class InputView implements View.OnClickListener, TextView.OnEditorActionListener,
		DialogInterface.OnCancelListener, DialogInterface.OnShowListener, InputFilter {
	
	/**
	 * Text the game field held when editing began; inputFinish() reads its length and prefix, so
	 * it must be set first.
	 */
	public String mOriginText;
	public EditText mEditText;
	public Button mBtnOK;
	public Button mBtnCancel;
	public Activity mContext;
	public AlertDialog mDialog = null;
	public View mView;
	public Intent mIntent;
	final Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;
	
	public InputView( Activity context, Cocos2dxGLSurfaceView view )
	{	
		mContext = context;
		mCocos2dxGLSurfaceView = view;
		// Inflated without a parent, so the dialog below is the only place the view is attached.
		mView = LayoutInflater.from(mContext).inflate(R.layout.inputview, null);
		mEditText = mView.findViewById(R.id.edit_text);
		mEditText.setOnEditorActionListener(this);
		mBtnOK = mView.findViewById(R.id.ok_button);
		mBtnOK.setOnClickListener(this);	
		mBtnCancel = mView.findViewById(R.id.cancel_button);
		mBtnCancel.setOnClickListener(this);	

		// One dialog is built here and reused by every show(); its cancel path goes to onCancel(),
		// which hides the keyboard.
		mDialog = new AlertDialog.Builder(mContext).setOnCancelListener(this).create();
		mDialog.setOnShowListener(this);
		// Zero spacing lets the inflated layout take the whole dialog area.
		mDialog.setView(mView, 0, 0, 0, 0);
		mDialog.setCanceledOnTouchOutside(false);
	}
	
	public void show( final String initText )
	{
		// runOnUiThread lets show() be called from any thread while the dialog work runs on the UI
		// thread.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mDialog.show();
				
				Window window = mDialog.getWindow();
				window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);        
				
                WindowManager.LayoutParams params = window.getAttributes();
                // Pins the window to the top-right corner and stretches it over the full screen,
                // status bar area included.
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                params.x = 0;
                params.y = 0;
                params.width = WindowManager.LayoutParams.FILL_PARENT;
                params.height = WindowManager.LayoutParams.FILL_PARENT;
                params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN;
                window.setAttributes(params);
				
                mEditText.setText( initText );
                // The caret goes after the last character, e.g. "abc" puts it at 3; initText must
                // not be null since its length is read.
                mEditText.setSelection( initText.length() );
                mEditText.requestFocus();
			}
		});
		
	}
	
	public void setOriginText( String text ) { mOriginText = text; }
	
	public void inputFinish()
	{
		// 输入完成：取出编辑文本，关闭对话框，再把文本送给Cocos2d。
		String text = mEditText.getText().toString();
		
		// The text was read above, before the cancel is posted to the UI thread.
		inputCancel();
		// With origin "ab" and edited "abcd", only "cd" is sent and nothing is deleted.
		if( text.startsWith( mOriginText ) ) // 如果新文本以原始文本开头，那么将开头的原始文本去掉。
			text = text.substring( mOriginText.length() );
		else // 否则，将新文本拿来用，但必须先将原始文本依次删除。
		{
			// With origin "ab" and edited "xy", two deleteBackward() calls remove "ab", then "xy"
			// is sent whole.
			int len = mOriginText.length();
			while ( len > 0 ) {
				mCocos2dxGLSurfaceView.deleteBackward();
				--len;
			}
		}
		
		// The result is never empty and always ends in a newline: "" becomes "\n" and "cd" becomes
		// "cd\n".
		if( text.compareTo( "" ) == 0 ) text = "\n";
		if( '\n' != text.charAt( text.length() - 1 ) )
			text += '\n';

		mCocos2dxGLSurfaceView.inputFinish( text );
	}
	
	public void inputCancel()
	{
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// cancel() also fires onCancel() through the listener set in the constructor.
				mDialog.cancel();
			}
		});
	}
	
	public String getInputString()
	{
		return mEditText.getText().toString();
	}
	
	@Override // TextView.OnEditorActionListener
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false leaves every editor action to the field's default handling.
		return false;
	}
	
	@Override // DialogInterface.OnCancelListener
	public void onCancel(DialogInterface dialog) {
		// 作用是强制关闭（或隐藏）虚拟键盘。
		new Handler().postDelayed(new Runnable(){   
		    public void run() {    
		        // The keyboard is hidden using the activity's decor view token, not the dialog's.
		        View view =mContext.getWindow().peekDecorView();
		        InputMethodManager inputMethodManager =(InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);   
		        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
		    }   
		}, 300); // 延迟300毫秒。
	}
	
	@Override // DialogInterface.OnShowListener
	public void onShow(DialogInterface dialog) {
		new Handler().postDelayed(new Runnable(){   
		    public void run() {    
		    	InputMethodManager inputMethodManager =(InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);   

		    	inputMethodManager.showSoftInput(mEditText, 0); 
		    	
		    	// The forced toggle is a second request after showSoftInput, against the inflated
		    	// view's window token.
		    	inputMethodManager.toggleSoftInputFromWindow(mView.getWindowToken(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);    		        
		    }   
		}, 300); // 延迟300毫秒，弹出虚拟键盘。
	}

	@Override // View.OnClickListener
	public void onClick(View v) {
		// Only the two button ids act; any other view is ignored.
		switch (v.getId()) {
		case R.id.ok_button:
			inputFinish();
			break;

		case R.id.cancel_button:
			inputCancel();
			break;

		default:
			break;
		}
 		
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		// Null tells the framework to accept the typed characters unchanged.
		return null;
	}
	

}
