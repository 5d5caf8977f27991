package com.talbenia.contact;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbenia.contact.ui.LocationView;
import com.talbenia.contact.util.ContactUtil;

import java.util.TimerTask;

public class AddressLocationActivity extends BaseActivity {

	Button confirmBtn;
	Button cancelBtn;
	LocationView locationView;
	SharedPreferences preferences; 
	/**
	 * This is static, so every instance shares it and show replaces it each time. The confirm
	 * button saves whatever position it holds at that moment.
	 */
	public static WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	public static int TOOL_BAR_HIGH=25;
	WindowManager wm;
	View view;
	private int lastX;
	private int lastY;
	String text="拖拽移动";
	ImageView iv_left ;
	ImageView iv_right ;
	ImageView iv_top ;
	ImageView iv_bottom = null  ;
	public boolean updated_view = false;
	RelativeLayout rl_root = null;
	TextView title_text = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.show_loaction);
		preferences = getSharedPreferences("knetsetting", Context.MODE_PRIVATE);
		initView();
		initViewListener();
	}
	
	public void initView(){
		confirmBtn = (Button)findViewById(R.id.confirm_btn);
		cancelBtn = (Button)findViewById(R.id.cancel_btn);
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		title_text = (TextView) findViewById(R.id.title_text);
	}
	
	private  void show() {
		Context cont = ContactUtil.getRightContext(getApplicationContext());
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		params=new WindowManager.LayoutParams();
		params.height = LayoutParams.WRAP_CONTENT;
		params.width = LayoutParams.WRAP_CONTENT; 
		params.y+=20;
		// The overlay never takes focus, and touches outside it pass to the windows behind. The
		// activity's confirm and cancel buttons stay usable while it floats.
		params.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.format = PixelFormat.TRANSLUCENT;
		// A system-level window type added through the application's WindowManager, so the view
		// floats above the activity rather than inside its layout.
		params.type = LayoutParams.TYPE_SYSTEM_ERROR;
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		//先从上一次的坐标读取
		preferences = getSharedPreferences("knetsetting", Context.MODE_PRIVATE);
		// The saved position overwrites the offset set above. It falls back to 0,0 before any
		// position has been confirmed.
		params.x =  preferences.getInt("x", 0);
		params.y =  preferences.getInt("y", 0);
		view = getLayoutInflater().inflate(R.layout.income_call_ui, null);
		iv_left = (ImageView)view.findViewById(R.id.iv_left);
		iv_right = (ImageView)view.findViewById(R.id.iv_right);
		iv_top = (ImageView)view.findViewById(R.id.iv_top);
		iv_bottom = (ImageView)view.findViewById(R.id.iv_bottom);
		TextView mytext = (TextView) view.findViewById(R.id.mytext);
		FrameLayout rl_show = (FrameLayout) view.findViewById(R.id.rl_show);
		 
		mytext.setTextColor(cont.getResources().getColor(ContactUtil.getResourceId(cont , "location_color",2)));
		Drawable bg = ContactUtil.getResourceDrawable(cont, "bg_incall");
		rl_show.setBackgroundDrawable(bg);
		
		iv_bottom.setBackgroundDrawable(cont.getResources().getDrawable(ContactUtil.getResourceId(cont  , "to_bottom",3)));
		// The cast only holds if the drawable resource is an animation-list.
		AnimationDrawable loadingAnimation_bottom = (AnimationDrawable)iv_bottom.getBackground();
		// Each animation starts on the UI thread 500 ms later, not here while the view is still
		// being built.
		iv_bottom.postDelayed(new AnimationTimer(loadingAnimation_bottom), 500);
		iv_bottom.setVisibility(View.VISIBLE);
		
		iv_left.setBackgroundDrawable(cont.getResources().getDrawable(ContactUtil.getResourceId(cont  , "to_left",3)));
		AnimationDrawable loadingAnimation_left = (AnimationDrawable)iv_left.getBackground();
		iv_left.postDelayed(new AnimationTimer(loadingAnimation_left), 500);
		iv_left.setVisibility(View.VISIBLE);
		
		iv_right.setBackgroundDrawable(cont.getResources().getDrawable(ContactUtil.getResourceId(cont  , "to_right",3)));
		AnimationDrawable loadingAnimation_right = (AnimationDrawable)iv_right.getBackground();
		iv_right.postDelayed(new AnimationTimer(loadingAnimation_right), 500);
		iv_right.setVisibility(View.VISIBLE);
		
		iv_top.setBackgroundDrawable(cont.getResources().getDrawable(ContactUtil.getResourceId(cont  , "to_top",3)));
		AnimationDrawable loadingAnimation_top = (AnimationDrawable)iv_top.getBackground();
		iv_top.postDelayed(new AnimationTimer(loadingAnimation_top), 500);
		iv_top.setVisibility(View.VISIBLE);
		TextView  showText = (TextView) view.findViewById(R.id.mytext);
		showText.setText(text);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					// Raw screen coordinates are used because the view moves under the finger.
					// View-relative coordinates would drift as it moved.
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					// The delta is taken since the last event, not since the press. For example,
					// lastX 100 and rawX 130 move the window 30 px right, and lastX then becomes
					// 130.
					int deX = (int) event.getRawX() - lastX;
					int deY = (int) event.getRawY() - lastY;
					params.y += deY;
					params.x +=deX;
					wm.updateViewLayout(view, params);
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
				default:
					break;
				}
				// Consuming every event, including DOWN, is what makes the following MOVE events
				// reach this listener.
				return true;
			}
		});
		wm.addView(view, params);
	}
	private void updatePosition(){
		
		
	}
	
	@Override
	protected void onResume() { 
		super.onResume(); 
		setSkinResource();
		// A new overlay is added on every resume, paired with its removal in onPause, so only one
		// is attached while the activity is in front.
		show();
	} 
	
	@Override
	protected void onPause() {
		super.onPause();
		if(wm!=null&&view!=null) {
			wm.removeView(view);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	public void initViewListener(){
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dragged position is persisted only on confirm. Cancel leaves the last saved
				// x and y in place.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("x", params.x);
				editor.putInt("y", params.y);
				editor.commit();
				finish();
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private static class AnimationTimer extends  TimerTask{
		AnimationDrawable animation;
		public AnimationTimer(AnimationDrawable animation)
		{
			this.animation=animation;
		}
		@Override
		public void run()
		{
		
			animation.start();
		}
	}
	@Override
	public void setUpView() {
		
	}

	@Override
	public void setSkinResource() {
		Context c_r = ContactUtil.getRightContext(getApplicationContext());
		Drawable bg = ContactUtil.getResourceDrawable(c_r, "bg_contact_list_x");
		rl_root.setBackgroundDrawable(bg);
		title_text.setBackgroundDrawable(ContactUtil.getResourceDrawable(c_r, "bg_top_bar"));
		confirmBtn.setBackgroundDrawable(ContactUtil.getResourceDrawable(c_r, "edit_left_selector"));
		cancelBtn.setBackgroundDrawable(ContactUtil.getResourceDrawable(c_r, "edit_right_selector"));
		
	}
}
