/*
 * Shows a full-screen translucent dialog holding one EditText placed at given pixel coordinates,
 * so a native text field appears over whatever is drawn underneath. The constructor only stores
 * settings. onCreate builds the layout, maps the integer input mode, flag and return type onto
 * Android input types and IME options, then focuses the field and opens the soft keyboard 200 ms
 * later. Each text change sends the whole text to UnityUtils.call as "UpdateHalfKB". An editor
 * action sends "CloseHalfKB" with the final text, and a touch the field does not consume sends
 * "OnInputClick"; both paths then hide the keyboard and dismiss the dialog.
 */
package tools;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnolia.extra.UnityUtils;

public class Cocos2dxEditBoxDialog extends Dialog
{
	/**
	 * Bundles the settings for one edit box; fontsize is kept in size, and single follows the
	 * dialog's isSingle convention, where 1 means single line and 0 adds the multi-line flag.
	 */
	public static class EditBoxMessage {
		public String content;

		public int inputMode;

		public int inputFlag;

		public int returnType;

		public int maxLength;

		public int posx;
		public int posy;
		public int size;

		public int width;

		public int height;

		public int single;

		public EditBoxMessage(String content, int inputMode, int inputFlag,
				int returnType, int maxLength, int posx, int posy, int fontsize, int width, int height, int single) {
			this.content = content;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;

			this.posx = posx;
			this.posy = posy;
			this.size = fontsize;

			this.width = width;
			this.height = height;

			this.single = single;
		}
	}

	// ===========================================================
	// Constants
	// ===========================================================

	private final int kEditBoxInputModeAny = 0;
	/**
	 * Mode codes compared with mInputMode in onCreate; a value outside 0 to 6 matches no case and
	 * leaves mInputModeContraints at 0 before the multi-line check.
	 */
	private final int kEditBoxInputModeEmailAddr = 1;
	private final int kEditBoxInputModeNumeric = 2;
	private final int kEditBoxInputModePhoneNumber = 3;
	private final int kEditBoxInputModeUrl = 4;
	private final int kEditBoxInputModeDecimal = 5;
	/**
	 * SingleLine mode gives plain text only, but if mIsSingle is 0 the multi-line flag is still
	 * added later.
	 */
	private final int kEditBoxInputModeSingleLine = 6;

	/**
	 * Flag codes compared with mInputFlag; a value outside 0 to 4 leaves mInputFlagConstraints at
	 * 0, so only the mode bits reach the input type.
	 */
	private final int kEditBoxInputFlagPassword = 0;
	private final int kEditBoxInputFlagSensitive = 1;
	private final int kEditBoxInputFlagInitialCapsWord = 2;
	private final int kEditBoxInputFlagInitialCapsSentence = 3;
	private final int kEditBoxInputFlagInitialCapsAllCharacters = 4;

	/**
	 * Return-type codes compared with mReturnType; Default and Send both give IME_ACTION_SEND, and
	 * any other value gives IME_ACTION_NONE.
	 */
	private final int kKeyboardReturnTypeDefault = 0;
	private final int kKeyboardReturnTypeDone = 1;
	private final int kKeyboardReturnTypeSend = 2;
	private final int kKeyboardReturnTypeSearch = 3;
	private final int kKeyboardReturnTypeGo = 4;

	// ===========================================================
	// Fields
	// ===========================================================

	private int mInputModeContraints;
	/**
	 * Still 0 when the first setInputType call in onCreate runs, because the flag switch fills it
	 * only after that call.
	 */
	private int mInputFlagConstraints;

	private final String mTitle;
	private final String mMessage;
	private final int mInputMode;
	private final int mInputFlag;
	private final int mReturnType;
	private final int mMaxLength;

	private boolean mIsMultiline;
	

	private EditText mInputEditText;
	/**
	 * Font size in pixels; onCreate also uses it to widen the field and to shift it left and up
	 * from the given position.
	 */
	private final int msize;

	private final int mPosx;
	private final int mPosy;

	private final int mWidth;

	private final int mHeight;

	/**
	 * Only the values 1 and 0 have an effect: 1 calls setSingleLine, 0 adds
	 * TYPE_TEXT_FLAG_MULTI_LINE, and any other value does neither.
	 */
	private final int mIsSingle;

	// ===========================================================
	// Constructors
	// ===========================================================

	public Cocos2dxEditBoxDialog(final Context pContext, final String pTitle, final String pMessage,
			final int pInputMode, final int pInputFlag, final int pReturnType,
			final int pMaxLength, final int x, final int y, final int size, final int width, final int height, final int isSingle) {
		// The translucent, title-less full-screen theme keeps the content underneath visible
		// around the text field.
		super(pContext,	android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		this.mTitle = pTitle;
		this.mMessage = pMessage;
		this.mInputMode = pInputMode;
		this.mInputFlag = pInputFlag;
		this.mReturnType = pReturnType;
		this.mMaxLength = pMaxLength;
		
		this.mPosx = x;
		this.mPosy = y;
		this.msize = size;
	
		this.mWidth = width;
		this.mHeight = height;
		
		mIsSingle = isSingle;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);

		final LinearLayout layout = new LinearLayout(this.getContext());
		layout.setOrientation(LinearLayout.VERTICAL);

		// The root layout fills the whole dialog window, so the edit text's margins are measured
		// from the window's top-left corner.
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		this.mInputEditText = new EditText(this.getContext());
		// The width is the requested width plus one font size; for example, a width of 300 and a
		// size of 20 give a field 320 pixels wide.
		final LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(
				mWidth + msize,
				mHeight);
		
		// Places the field one font size left of and three font sizes above the given point; with
		// posx 100, posy 400 and size 20, the margins are left 80, top 340, right 400 and bottom
		// 500.
		editTextLayoutParams.setMargins(mPosx - 1*msize,
				mPosy - 3*msize,
				mPosx + mWidth,
				mPosy + mHeight);
		
		Log.i("pos", mPosx + " " + mPosy); 
		layout.addView(this.mInputEditText, editTextLayoutParams);
		
        WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Screen height in pixels, used only to decide which half of the screen the field's y
        // position falls in.
        final int screenHeight = mWindowManager.getDefaultDisplay().getHeight();
    	// A field in the upper half of the screen gets a transparent background and white text. A
    	// field in the lower half keeps the default background with black text.
    	if(mPosy <= screenHeight/2)
    	{
			mInputEditText.setBackgroundColor(Color.TRANSPARENT);
			mInputEditText.setTextColor(Color.WHITE);
    	}
		else
		{
        	mInputEditText.setTextColor(Color.BLACK);
		}
    	
    	// COMPLEX_UNIT_PX makes msize a raw pixel size, so the text does not scale with display
    	// density.
    	mInputEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, msize);
    	if(mIsSingle == 1)
    	{
    		mInputEditText.setSingleLine();
    	}
    	
		this.setContentView(layout, layoutParams);

		// Adds the full-screen window flag on top of the theme so the status bar stays hidden
		// while the dialog is open.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Preloads the field with the message text; the delayed task later puts the caret after
		// it.
		this.mInputEditText.setText(this.mMessage);

		int paramImeOptions = mInputEditText.getImeOptions();
		// IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening its own full-screen editor. The
		// options are re-read on the next line so every return-type case ORs its action onto this
		// flag.
		this.mInputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI
				| paramImeOptions);
		paramImeOptions = mInputEditText.getImeOptions();

		switch (this.mInputMode) {
		case kEditBoxInputModeAny:
			mInputModeContraints = InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_MULTI_LINE;
			break;

		case kEditBoxInputModeEmailAddr:
			mInputModeContraints = InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			break;

		case kEditBoxInputModeNumeric:
			mInputModeContraints = InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_SIGNED;
			break;

		case kEditBoxInputModePhoneNumber:
			mInputModeContraints = InputType.TYPE_CLASS_PHONE;
			break;

		case kEditBoxInputModeUrl:
			mInputModeContraints = InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_URI;
			break;

		case kEditBoxInputModeDecimal:
			mInputModeContraints = InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL
					| InputType.TYPE_NUMBER_FLAG_SIGNED;
			break;

		case kEditBoxInputModeSingleLine:
			mInputModeContraints = InputType.TYPE_CLASS_TEXT;
			break;
		}
		
		// Unless single-line is requested, every mode, including numeric and phone, gets the
		// multi-line flag.
		if(mIsSingle == 0)
		{
			mInputModeContraints = mInputModeContraints
					| InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		}
		this.mInputEditText.setInputType(mInputModeContraints | mInputFlagConstraints);

		switch (this.mInputFlag) {
		case kEditBoxInputFlagPassword:
			mInputFlagConstraints = InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD;
			break;

		case kEditBoxInputFlagSensitive:
			mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			break;

		case kEditBoxInputFlagInitialCapsWord:
			mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
			break;

		case kEditBoxInputFlagInitialCapsSentence:
			mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
			break;

		case kEditBoxInputFlagInitialCapsAllCharacters:
			mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
			break;
		}

		// The final input type combines the mode bits with the flag bits chosen just above.
		this.mInputEditText.setInputType(mInputModeContraints
				| mInputFlagConstraints);

		switch (this.mReturnType) {
		case kKeyboardReturnTypeDefault:
			this.mInputEditText.setImeOptions(paramImeOptions
					| EditorInfo.IME_ACTION_SEND);
			break;

		case kKeyboardReturnTypeDone:
			this.mInputEditText.setImeOptions(paramImeOptions
					| EditorInfo.IME_ACTION_DONE);
			break;

		case kKeyboardReturnTypeSend:
			this.mInputEditText.setImeOptions(paramImeOptions
					| EditorInfo.IME_ACTION_SEND);
			break;

		case kKeyboardReturnTypeSearch:
			this.mInputEditText.setImeOptions(paramImeOptions
					| EditorInfo.IME_ACTION_SEARCH);
			break;

		case kKeyboardReturnTypeGo:
			this.mInputEditText.setImeOptions(paramImeOptions
					| EditorInfo.IME_ACTION_GO);
			break;

		default:
			this.mInputEditText.setImeOptions(paramImeOptions
					| EditorInfo.IME_ACTION_NONE);
			break;
		}

		// A length of zero or less means no limit; otherwise a LengthFilter caps the number of
		// characters the user can enter.
		if (this.mMaxLength > 0) {
			this.mInputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mMaxLength) });
		}
		
		// The Handler posts to the thread running onCreate; after 200 ms it focuses the field,
		// moves the caret to the end of the text, and asks for the soft keyboard.
		final Handler initHandler = new Handler();
		initHandler.postDelayed(new Runnable(){
			@Override
            public void run()
            {
				mInputEditText.requestFocus();
				mInputEditText.setSelection(mInputEditText.length());
				openKeyboard();
            }
        }, 200);
		
		//注册文本修改事件
		mInputEditText.addTextChangedListener(new TextWatcher(){
			 		
             @Override
             public void afterTextChanged(Editable s) {    
            	 
             } 
             
             @Override
             public void beforeTextChanged(CharSequence s, int start, 
                     int count, int after) {    
             } 
             
             @Override
             public void onTextChanged(CharSequence s, int start, 
                     int before, int count)
             {
            	 // Sends the whole current text on every change, not just the changed span, so the
            	 // receiver always holds the latest full value.
            	 UnityUtils.call("UpdateHalfKB", s.toString());
            }
         });

		this.mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView pTextView,
					final int pActionID, final KeyEvent pKeyEvent) {
				boolean ENTERKEYDOWN = false;
				// Any real action ID, such as Send, Done, Search or Go, counts as submit.
				// IME_NULL, which comes with a hardware Enter key, counts only on key down, so the
				// key-up event does not submit a second time.
				if (pActionID != EditorInfo.IME_NULL) {
					ENTERKEYDOWN = true;
				} else if ((pKeyEvent != null)
						&& (pKeyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
					ENTERKEYDOWN = true;
				}
				if (ENTERKEYDOWN) {
					// Sends the final text before the keyboard is hidden and the dialog dismissed;
					// returning true marks the action as consumed.
					UnityUtils.call("CloseHalfKB", mInputEditText.getText().toString());
					closeKeyboard();
					Cocos2dxEditBoxDialog.this.dismiss();
					return true;
				}

				return false;
			}
		});
	}

	//从这里进入的是点击在别的地方使键盘消失的调用
	@Override
	 public boolean onTouchEvent(MotionEvent event)
	{
		// Coordinates are relative to the full-screen dialog window and truncated to whole pixels;
		// a touch at 120.7, 300.2 is sent as "120_300".
		int posx = (int)event.getX();
		int posy = (int)event.getY();
		UnityUtils.call("OnInputClick", "" + posx + "_" + posy);
		// Any touch that reaches the dialog rather than the field ends input, but unlike the
		// editor action it sends only the position, not the text.
		closeKeyboard();
		Cocos2dxEditBoxDialog.this.dismiss();
		return super.onTouchEvent(event);
	 }

	// ===========================================================
	// Methods
	// ===========================================================

	private int convertDipsToPixels(final float pDIPs) {
		final float scale = this.getContext().getResources().getDisplayMetrics().density;
		return Math.round(pDIPs * scale);
	}

	private void openKeyboard() {
		final InputMethodManager imm = (InputMethodManager) this.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A flags value of 0 requests the keyboard with no implicit or forced options.
		imm.showSoftInput(this.mInputEditText, 0);
	}

	private void closeKeyboard() {
		final InputMethodManager imm = (InputMethodManager) this.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding the keyboard uses the edit text's window token, so it applies to the dialog's own
		// window.
		imm.hideSoftInputFromWindow(this.mInputEditText.getWindowToken(), 0);
	}
}
