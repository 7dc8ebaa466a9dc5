/*
 * Builds an Android dialog in code whose content and buttons depend on a mode fixed at
 * construction. The message, prompt, default text and icon setters must be called before the
 * dialog is first shown, because onCreate reads those fields once when it builds the views.
 * onCreate stacks the layouts vertically and hands off to one build method per mode. Each build
 * method fills contentLayout with a message or an input area and fills buttonLayout with buttons.
 * Every button sends its clicks to onClick, which dismisses the dialog when selfClose is set and
 * then reports which button was pressed, along with the mode, to the registered listener.
 */
package com.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Valrerex.R;

public class MessageDialog extends Dialog implements android.view.View.OnClickListener{
	
	/**
	 * Outer vertical container. deleteRow and colorRow are placed in it only in confirm mode, and
	 * contentLayout and buttonLayout are placed in it in every mode.
	 */
	private LinearLayout rootLayout;
	private LinearLayout buttonLayout;
	private LinearLayout contentLayout;
	private LinearLayout deleteRow;
	private LinearLayout colorRow;
	
	private Context context;
	private String messageText;
	private String inputPrompt;
	private String inputDefault;
	/**
	 * Drawable id for the message icon; -1 means no icon, and the build methods then fall back to
	 * plain text.
	 */
	private int iconResource;
	/**
	 * One of the BUTTON_MODE_* values; any other value makes onCreate add no message and no
	 * buttons.
	 */
	private int buttonMode;
	private Button okButton;
	private Button noButton;
	private Button yesButton;
	/**
	 * When true, any click dismisses the dialog before the listener runs; setSelfClose(false) lets
	 * a listener keep the dialog open, for example to show an input error.
	 */
	private boolean selfClose = true;

	
	public final static int BUTTON_MODE_INFO = 1;
	public final static int BUTTON_MODE_INPUT = 3;
	public final static int BUTTON_MODE_YESNO = 4;
	public final static int BUTTON_MODE_CONFIRMYESNO = 5;
	/**
	 * Codes passed to the listener as whichButton; they are separate from the mode codes even
	 * though BUTTON_YES and BUTTON_MODE_INFO share the value 1.
	 */
	public final static int BUTTON_YES = 1;
	public final static int BUTTON_NEGATIVE = 2;	
	public final static int BUTTON_NEUTRAL = 3;
	
	private ImageView errorIcon;
	private TextView errorText;

	public EditText inputField;
    private ButtonClickListener listener;
	
	public MessageDialog( Context ctx, int mode ){
		super(ctx);		
		context = ctx;
		buttonMode = mode;

		// The title bar has to be removed before onCreate calls setContentView, which is why this
		// happens in the constructor.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		iconResource = -1;
		messageText = "";
		inputPrompt = "";
		inputDefault = "";
		
	}
	
	public void dismiss(){
		super.dismiss();
	}
	
    public interface ButtonClickListener{
    	public void onButtonClick(int whichButton, int buttonMode, MessageDialog dlg);
    }
	
	/**
	 * Runs once, on the first show, so setters called after that no longer change the content.
	 */
	protected void onCreate ( Bundle savedInstanceState ){
		
		super.onCreate( savedInstanceState ) ;
		
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation( LinearLayout.VERTICAL);
		rootLayout.setPadding( 5, 10, 5, 10);
		
		deleteRow = new LinearLayout(context);
		deleteRow.setOrientation( LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.RIGHT;
		deleteRow.setLayoutParams(lp);
		
		colorRow = new LinearLayout(context);
		colorRow.setOrientation( LinearLayout.HORIZONTAL);
		colorRow.setLayoutParams( new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation( LinearLayout.HORIZONTAL);
		contentLayout.setLayoutParams( new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		contentLayout.setPadding( 0, 0, 0, 10);
		
		buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation( LinearLayout.HORIZONTAL);
		buttonLayout.setLayoutParams( new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, 
				LayoutParams.WRAP_CONTENT));
		
		// The delete row and the colour row exist in every mode but are only attached here, so
		// addDeleteMessage has somewhere to draw only in confirm mode.
		if (buttonMode == BUTTON_MODE_CONFIRMYESNO) {
			rootLayout.addView(deleteRow);
			rootLayout.addView(colorRow);
		}

		rootLayout.addView( contentLayout );
		rootLayout.addView( buttonLayout );
		setContentView( rootLayout );
		
		// An unrecognised mode leaves both contentLayout and buttonLayout empty.
		switch( buttonMode ){
		case BUTTON_MODE_INFO:
			buildInfoDialog ();
			break;
		case BUTTON_MODE_INPUT:
			buildInputDialog ();
			break;
		case BUTTON_MODE_YESNO:
            buildYesNoDialog ();
            break;
		case BUTTON_MODE_CONFIRMYESNO:
			buildIconYesNoDialog ();
			break;
		}
	
	}

	private void buildInfoDialog(){
		if ( iconResource != -1 )
			addIconMessage();
		else
			addTextMessage();
		
		addOkButton();		
	}

    private void buildYesNoDialog(){
        if ( iconResource != -1 )
            addIconMessage();
        else
            addTextMessage();

        addYesNoButtonsSimple();
    }
    
    /**
     * With an icon set, the icon layout is used instead, and the delete and colour rows stay
     * empty.
     */
    private void buildIconYesNoDialog(){
    	
        if ( iconResource != -1 )
            addIconMessage();
        else
            addDeleteMessage();

        addYesNoButtons();
    }
    

	/**
	 * Input mode ignores messageText and iconResource and shows only the prompt and the text
	 * field.
	 */
	private void buildInputDialog(){
		addInputField ();
		addYesNoButtonsAlt();				
	}
	
	/**
	 * The icon takes only its own width, and the text fills the rest of the row beside it.
	 */
	private void addIconMessage() {
		ImageView iv = new ImageView ( context );
		iv.setImageResource ( iconResource );
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams ( LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT );
		contentLayout.addView ( iv, lp );
		
		TextView tv = new TextView ( context );
		tv.setText ( messageText );
		lp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT );
		contentLayout.addView ( tv, lp );
	}
	
	private void addTextMessage() { 
		TextView tv = new TextView ( context );
		tv.setText ( messageText );
		tv.setTextSize ( 16 );
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT );
		contentLayout.addView ( tv, lp );
	}
	

	/**
	 * Clicks on the delete icon reach onClick but match no button field, so the listener is not
	 * called; with selfClose true the click simply dismisses the dialog.
	 */
	private void addDeleteMessage() { 
		ImageView iv = new ImageView ( context );
		iv.setImageResource ( android.R.drawable.ic_delete );
		iv.setOnClickListener( this );
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams ( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		deleteRow.addView ( iv, lp );
		
		ImageView divider = new ImageView ( context );
		// A grey colour resource shown through an ImageView spans the full width as a separator
		// row.
		divider.setImageResource ( android.R.color.darker_gray );
		lp = new LinearLayout.LayoutParams ( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
		colorRow.addView ( divider, lp );
	
		TextView tv = new TextView ( context );
		tv.setText ( messageText );
		tv.setTextSize ( 16 );
		lp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT );
		contentLayout.addView ( tv, lp );
	}

	
	/**
	 * With weightSum 1 and a weight of 0.7, the zero-width button takes 70% of the row's width,
	 * and the centre gravity places it in the middle.
	 */
	private void addOkButton (){
		buttonLayout.setGravity ( Gravity.CENTER_HORIZONTAL );
		buttonLayout.setWeightSum ( 1f );

		okButton = new Button( context );
		okButton.setText("Ok");
		okButton.setOnClickListener( this );
		okButton.setBackgroundResource( R.drawable.button_select);

		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( 0, LayoutParams.FILL_PARENT, 0.7f);
		buttonLayout.addView( okButton, lp);
	}
	
	/**
	 * Two weights of 0.5 fill the row exactly, so this variant needs no gravity. Yes gets the
	 * selected background and No Thanks gets the plain one.
	 */
	private void addYesNoButtons(){
		
		buttonLayout.setWeightSum ( 1f );

		yesButton = new Button(context);
		yesButton.setBackgroundResource(R.drawable.button_select);
		yesButton.setOnClickListener( this );
		yesButton.setText( "Yes");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( 0, LayoutParams.FILL_PARENT, 0.5f);
		buttonLayout.addView( yesButton, lp);

		noButton = new Button(context);
		noButton.setBackgroundResource(R.drawable.button);
		noButton.setOnClickListener( this );
		noButton.setText( "No Thanks");
		lp = new LinearLayout.LayoutParams( 0, LayoutParams.FILL_PARENT, 0.5f);
		buttonLayout.addView( noButton, lp);
		
	}

	/**
	 * Same layout as addYesNoButtons, but the negative button is labelled "No".
	 */
	private void addYesNoButtonsSimple(){
		buttonLayout.setGravity ( Gravity.CENTER_HORIZONTAL );
		buttonLayout.setWeightSum ( 1f );

		yesButton = new Button(context);
		yesButton.setBackgroundResource(R.drawable.button_select);
		yesButton.setOnClickListener( this );
		yesButton.setText( "Yes"); 

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( 0, LayoutParams.FILL_PARENT, 0.5f);
		buttonLayout.addView( yesButton, lp);

		
		noButton = new Button(context);
		noButton.setBackgroundResource(R.drawable.button);
		noButton.setOnClickListener( this );
		noButton.setText( "No");
		lp = new LinearLayout.LayoutParams( 0, LayoutParams.FILL_PARENT, 0.5f);
		buttonLayout.addView( noButton, lp);
		
	}

	
    /**
     * Builds the same two buttons as addYesNoButtonsSimple, using the same weights and
     * backgrounds.
     */
    private void addYesNoButtonsAlt(){
        buttonLayout.setGravity ( Gravity.CENTER_HORIZONTAL );
        buttonLayout.setWeightSum ( 1f );

         
        yesButton = new Button(context);
        yesButton.setOnClickListener( this );
        yesButton.setBackgroundResource(R.drawable.button_select);
        yesButton.setText( "Yes");
        
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( 0, LayoutParams.FILL_PARENT, 0.5f);
        buttonLayout.addView( yesButton, lp);
        
        noButton = new Button(context);
        noButton.setOnClickListener( this );
        noButton.setText( "No"); 
        noButton.setBackgroundResource(R.drawable.button);
        
        lp = new LinearLayout.LayoutParams( 0, LayoutParams.FILL_PARENT, 0.5f);
        buttonLayout.addView( noButton, lp);
        
    }
    
    
	/**
	 * Stacks the prompt, then a row with the field and the error icon, then the red error text.
	 * Nothing here limits or checks the input.
	 */
	private void addInputField() {
		LinearLayout namebox = new LinearLayout(context);
		LinearLayout.LayoutParams lp;

		namebox.setOrientation(LinearLayout.VERTICAL);
		namebox.setLayoutParams( new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
		TextView tv = new TextView( context );
		tv.setText( inputPrompt );
		tv.setGravity( Gravity.LEFT);

		lp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		namebox.addView( tv, lp);
		
		LinearLayout inputLayout = new LinearLayout(context);
		inputLayout.setOrientation(LinearLayout.HORIZONTAL);
		lp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); 
		inputLayout.setLayoutParams( lp );
		// A weight sum of 10 gives the field 9.5 parts (95%) and the icon 0.5 parts (5%). Because
		// the sum is fixed, the field keeps its width while the icon is GONE.
		inputLayout.setWeightSum( 10f );
		inputField = new EditText ( context );
		inputField.setText( inputDefault );
		inputField.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES );
		inputField.setGravity(Gravity.CENTER);
		inputField.setSingleLine();
			
		errorIcon = new ImageView ( context );
		errorIcon.setVisibility( View.GONE);
		errorIcon.setImageResource( R.drawable.dg_icon_inputboxerror);
		
		lp = new LinearLayout.LayoutParams( 0, LayoutParams.WRAP_CONTENT, 9.5f );
		inputLayout.addView( inputField, lp );
		
		lp = new LinearLayout.LayoutParams( 0, LayoutParams.WRAP_CONTENT, 0.5f );
		inputLayout.addView( errorIcon, lp);
				
		lp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		namebox.addView(inputLayout, lp);
			
		errorText = new TextView ( context );
		errorText.setGravity( Gravity.RIGHT );
		errorText.setTextColor( Color.RED);
		lp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		namebox.addView( errorText, lp);
		contentLayout.addView(namebox);
		
	}


	/**
	 * errorIcon and errorText are created only by addInputField, so outside input mode, or before
	 * the first show, this does nothing.
	 */
	public void showInputError ( String message ){
		if( errorIcon != null ){
			errorIcon.setVisibility( View.VISIBLE );
			errorText.setText( message );
		}
	}
	
	/**
	 * Requires input mode and a completed onCreate, since inputField is created there. Leading and
	 * trailing spaces are removed, so "  abc " becomes "abc".
	 */
	public String getInput (){
		return inputField.getText().toString().trim();
	}
	
	
	public void setMessage ( String message ){
		messageText = message;
	}
	public void setInputPrompt ( String prompt ){
		inputPrompt = prompt;
	}
	public void setInputDefault ( String def ){
		inputDefault = def;
	}
	
	public void setIconResource (int id){
		iconResource = id;
	}
	
    public void setButtonClickListener (  ButtonClickListener listener ){
        this.listener = listener;
    }
	/**
	 * Window attributes are changed after super.show, once the window exists, so the dialog spans
	 * the full screen width and keeps the height of its content.
	 */
	@Override
	public void show() {
	    super.show();
	    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	    layoutParams.copyFrom(this.getWindow().getAttributes());
	    layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
	    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    
	    this.getWindow().setAttributes(layoutParams);
	}
	
	

	/**
	 * Dismissal happens before the listener is called, but the views remain, so the listener can
	 * still call getInput on dlg.
	 */
	public void onClick(View v) {
		Log.d("msg", "in onclick of dialog");
		if (selfClose ){
			Log.d("msg", "selfclose");
			dismiss() ;
		}
		if ( listener != null  ) {
			Log.d("msg", "mButtonClickListener");
			// Buttons are matched by reference. In info mode only okButton is set, and it reports
			// BUTTON_NEUTRAL rather than BUTTON_YES.
			if ( v == okButton ){
				Log.d("msg", "naturalButton");
				listener.onButtonClick ( BUTTON_NEUTRAL, buttonMode, this );
			}else if ( v == noButton ){
				Log.d("msg", "negativeButton");
				listener.onButtonClick ( BUTTON_NEGATIVE, buttonMode, this );
			}else if ( v == yesButton ){
				Log.d("msg", "positveButton");
				listener.onButtonClick ( BUTTON_YES, buttonMode, this );
			}
		}
	}

	
	public void setSelfClose( boolean selfClose){
		this.selfClose = selfClose;
	}
	
	
	
}
