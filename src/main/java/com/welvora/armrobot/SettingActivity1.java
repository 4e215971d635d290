/*
 * Presents a six-tab screen where each tab edits one entry of the shared static array
 * MainActivity.m_stepSetting, with indices 0 to 5 matching tabs STEP1 to STEP6. On creation it
 * builds and styles the tabs, then InitSetting copies every entry's values into the text fields
 * and enable checkboxes. The apply button parses all fields and writes them back through initData.
 * The default button writes fixed values and refreshes the fields through InitSetting, and the
 * close button finishes the activity. The activity keeps no fields of its own, so the array is the
 * only step state it reads or writes.
 */
package com.welvora.armrobot;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Every read and write of step data goes straight through the static MainActivity.m_stepSetting
 * array, so values written here remain in that array after this activity finishes.
 */
public class SettingActivity1 extends AppCompatActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);

		// The layout has to be set first: every findViewById below, including those inside
		// InitSetting and the click listeners, looks up views in it and would return null before
		// this call.
		this.setContentView(R.layout.setting_main);

		// The layout's toolbar becomes the action bar; with AppCompat this needs a theme without a
		// built-in action bar, or setSupportActionBar throws.
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
		setSupportActionBar(toolbar);
		
		// Declared final so the anonymous tab-change listener below can capture it.
		final TabHost tabHost = (TabHost) findViewById(R.id.tab_host);

		// setup() must run before the first addTab when the TabHost comes from a layout rather
		// than a TabActivity; it finds the tab widget and content frame children.
		tabHost.setup();

		// Tabs are added in order, so child index i of the tab widget is STEP(i+1), whose fields
		// map to m_stepSetting[i]. A plain string indicator gets a default view whose label is a
		// TextView with id android.R.id.title, which the styling code below looks up.
		TabHost.TabSpec ts1 = tabHost.newTabSpec("Tab1");
		ts1.setIndicator("STEP1");
		ts1.setContent(R.id.tab_view1);
		tabHost.addTab(ts1);

		TabHost.TabSpec ts2 = tabHost.newTabSpec("Tab2");
		ts2.setIndicator("STEP2");
		ts2.setContent(R.id.tab_view2);
		tabHost.addTab(ts2);

		TabHost.TabSpec ts3 = tabHost.newTabSpec("Tab3");
		ts3.setIndicator("STEP3");
		ts3.setContent(R.id.tab_view3);
		tabHost.addTab(ts3);

		TabHost.TabSpec ts4 = tabHost.newTabSpec("Tab4");
		ts4.setIndicator("STEP4");
		ts4.setContent(R.id.tab_view4);
		tabHost.addTab(ts4);

		TabHost.TabSpec ts5 = tabHost.newTabSpec("Tab5");
		ts5.setIndicator("STEP5");
		ts5.setContent(R.id.tab_view5);
		tabHost.addTab(ts5);

		TabHost.TabSpec ts6 = tabHost.newTabSpec("Tab6");
		ts6.setIndicator("STEP6");
		ts6.setContent(R.id.tab_view6);
		tabHost.addTab(ts6);

		// Runs after each tab switch. It first gives every indicator the unselected look, then
		// gives only the current tab black text; the background is #999999 in both cases, so text
		// colour is the only visible difference between the selected tab and the others.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
			
				// getChildCount is six here, one per addTab above; restyling all of them is what
				// removes the black text from the previously selected tab.
				for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
					tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#999999"));
					// The cast relies on the indicator holding a TextView with android.R.id.title,
					// as the string indicators do; an indicator without that id would make
					// findViewById return null and setTextColor throw.
					TextView tabtext = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
					tabtext.setTextColor(Color.parseColor("#FFFFFF"));
					tabtext.setTextSize(12);
					tabtext.setGravity(Gravity.CENTER);
				}

				// Applied after the loop so the current tab's styling overrides the reset;
				// swapping the two steps would leave every label white.
				tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(Color.parseColor("#999999"));

				TextView tab = (TextView) tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).findViewById(android.R.id.title);
				tab.setTextColor(Color.parseColor("#000000"));
				tab.setTextSize(12);
				tab.setGravity(Gravity.CENTER);
			}
		});


		// Same styling as the listener, done once here because the listener was registered after
		// the tabs were added and so did not run for the initial selection.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {  

			tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#999999")); 

			TextView tabtext = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			tabtext.setTextColor(Color.parseColor("#FFFFFF"));
			tabtext.setTextSize(12);
			tabtext.setGravity(Gravity.CENTER);

		}

		// The first addTab already made tab 0 current, so getCurrentTab returns 0 here and STEP1
		// gets the black label.
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(Color.parseColor("#999999")); 

		TextView tab = (TextView) tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).findViewById(android.R.id.title);
		tab.setTextColor(Color.parseColor("#000000"));
		tab.setTextSize(12);
		tab.setGravity(Gravity.CENTER);
		// Tab 0 is already current, so this leaves the selection unchanged; the styling above is
		// what marks STEP1 as selected.
		tabHost.setCurrentTab(0);
		
		// Fills every field and checkbox from the shared settings. It must come after
		// setContentView, and it can run before the buttons get listeners because it only sets
		// widget state.
		InitSetting();

		// Apply reads all six tabs, whichever one is showing, because the hidden tabs' views stay
		// in the layout and findViewById still finds them.
		findViewById(R.id.apply).setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){

					// Checkbox states become 1 or 0 and are later cast to byte as the last
					// initData argument. Reading them cannot throw NumberFormatException, so they
					// sit outside the try.
					int nStep1Enable = ((CheckBox)findViewById(R.id.step1_enable_check)).isChecked() ? 1 : 0;
					int nStep2Enable = ((CheckBox)findViewById(R.id.step2_enable_check)).isChecked() ? 1 : 0;
					int nStep3Enable = ((CheckBox)findViewById(R.id.step3_enable_check)).isChecked() ? 1 : 0;
					int nStep4Enable = ((CheckBox)findViewById(R.id.step4_enable_check)).isChecked() ? 1 : 0;
					int nStep5Enable = ((CheckBox)findViewById(R.id.step5_enable_check)).isChecked() ? 1 : 0;
					int nStep6Enable = ((CheckBox)findViewById(R.id.step6_enable_check)).isChecked() ? 1 : 0;

					try {
						// Every field is parsed before any step is written. If one field is empty or
						// not a number, valueOf throws NumberFormatException before the first initData
						// call, none of the six steps is changed and the catch below reports it.
						Double Step1TargetX = Double.valueOf(((EditText)findViewById(R.id.step1_target_x_value)).getText().toString());
						// Double.valueOf trims leading and trailing whitespace and accepts forms
						// such as "1e3", "-0.5", "NaN" or "Infinity", so all of these are parsed
						// and written without complaint; only text with no numeric reading throws.
						Double Step1TargetY = Double.valueOf(((EditText)findViewById(R.id.step1_target_y_value)).getText().toString());
						Double Step1TargetZ = Double.valueOf(((EditText)findViewById(R.id.step1_target_z_value)).getText().toString());

						Double Step1ViewX = Double.valueOf(((EditText)findViewById(R.id.step1_view_x_value)).getText().toString());
						Double Step1ViewY = Double.valueOf(((EditText)findViewById(R.id.step1_view_y_value)).getText().toString());
						Double Step1ViewZ = Double.valueOf(((EditText)findViewById(R.id.step1_view_z_value)).getText().toString());

						// No range is checked: a velocity of 0 or -600 is accepted just as 600 is.
						Double Step1Velocity = Double.valueOf(((EditText)findViewById(R.id.step1_velocity_value)).getText().toString());

						// Integer.valueOf is stricter than the Double parses. "100.0", "1e2" and "
						// 100" with a space all throw NumberFormatException, and so does a value
						// outside the int range such as "3000000000".
						Integer Step1AccTime = Integer.valueOf(((EditText)findViewById(R.id.step1_acctime_value)).getText().toString());
						Integer Step1DecTime = Integer.valueOf(((EditText)findViewById(R.id.step1_dectime_value)).getText().toString());
						// The S-curve value is parsed as a full int but reaches initData through
						// byteValue, which keeps only the low eight bits: 100 stays 100, 200
						// becomes -56 and 300 becomes 44, with no error shown.
						Integer Step1SCurve =  Integer.valueOf(((EditText)findViewById(R.id.step1_scuve_value)).getText().toString());
						Integer Step1Dwell =  Integer.valueOf(((EditText)findViewById(R.id.step1_dwell_value)).getText().toString());

					
						// Steps 2 to 6 repeat the step 1 pattern with their own view ids. A new
						// field has to be added to every block, to the matching initData call and
						// to InitSetting, or those three places stop matching.
						Double Step2TargetX = Double.valueOf(((EditText)findViewById(R.id.step2_target_x_value)).getText().toString());
						Double Step2TargetY = Double.valueOf(((EditText)findViewById(R.id.step2_target_y_value)).getText().toString());
						Double Step2TargetZ = Double.valueOf(((EditText)findViewById(R.id.step2_target_z_value)).getText().toString());

						Double Step2ViewX = Double.valueOf(((EditText)findViewById(R.id.step2_view_x_value)).getText().toString());
						Double Step2ViewY = Double.valueOf(((EditText)findViewById(R.id.step2_view_y_value)).getText().toString());
						Double Step2ViewZ = Double.valueOf(((EditText)findViewById(R.id.step2_view_z_value)).getText().toString());

						Double Step2Velocity = Double.valueOf(((EditText)findViewById(R.id.step2_velocity_value)).getText().toString());

						Integer Step2AccTime = Integer.valueOf(((EditText)findViewById(R.id.step2_acctime_value)).getText().toString());
						Integer Step2DecTime = Integer.valueOf(((EditText)findViewById(R.id.step2_dectime_value)).getText().toString());
						Integer Step2SCurve =  Integer.valueOf(((EditText)findViewById(R.id.step2_scuve_value)).getText().toString());
						Integer Step2Dwell =  Integer.valueOf(((EditText)findViewById(R.id.step2_dwell_value)).getText().toString());
					

						Double Step3TargetX = Double.valueOf(((EditText)findViewById(R.id.step3_target_x_value)).getText().toString());
						Double Step3TargetY = Double.valueOf(((EditText)findViewById(R.id.step3_target_y_value)).getText().toString());
						Double Step3TargetZ = Double.valueOf(((EditText)findViewById(R.id.step3_target_z_value)).getText().toString());

						Double Step3ViewX = Double.valueOf(((EditText)findViewById(R.id.step3_view_x_value)).getText().toString());
						Double Step3ViewY = Double.valueOf(((EditText)findViewById(R.id.step3_view_y_value)).getText().toString());
						Double Step3ViewZ = Double.valueOf(((EditText)findViewById(R.id.step3_view_z_value)).getText().toString());

						Double Step3Velocity = Double.valueOf(((EditText)findViewById(R.id.step3_velocity_value)).getText().toString());

						Integer Step3AccTime = Integer.valueOf(((EditText)findViewById(R.id.step3_acctime_value)).getText().toString());
						Integer Step3DecTime = Integer.valueOf(((EditText)findViewById(R.id.step3_dectime_value)).getText().toString());
						Integer Step3SCurve =  Integer.valueOf(((EditText)findViewById(R.id.step3_scuve_value)).getText().toString());
						Integer Step3Dwell =  Integer.valueOf(((EditText)findViewById(R.id.step3_dwell_value)).getText().toString());

					
						Double Step4TargetX = Double.valueOf(((EditText)findViewById(R.id.step4_target_x_value)).getText().toString());
						Double Step4TargetY = Double.valueOf(((EditText)findViewById(R.id.step4_target_y_value)).getText().toString());
						Double Step4TargetZ = Double.valueOf(((EditText)findViewById(R.id.step4_target_z_value)).getText().toString());

						Double Step4ViewX = Double.valueOf(((EditText)findViewById(R.id.step4_view_x_value)).getText().toString());
						Double Step4ViewY = Double.valueOf(((EditText)findViewById(R.id.step4_view_y_value)).getText().toString());
						Double Step4ViewZ = Double.valueOf(((EditText)findViewById(R.id.step4_view_z_value)).getText().toString());

						Double Step4Velocity = Double.valueOf(((EditText)findViewById(R.id.step4_velocity_value)).getText().toString());

						Integer Step4AccTime = Integer.valueOf(((EditText)findViewById(R.id.step4_acctime_value)).getText().toString());
						Integer Step4DecTime = Integer.valueOf(((EditText)findViewById(R.id.step4_dectime_value)).getText().toString());
						Integer Step4SCurve =  Integer.valueOf(((EditText)findViewById(R.id.step4_scuve_value)).getText().toString());
						Integer Step4Dwell =  Integer.valueOf(((EditText)findViewById(R.id.step4_dwell_value)).getText().toString());

					
						Double Step5TargetX = Double.valueOf(((EditText)findViewById(R.id.step5_target_x_value)).getText().toString());
						Double Step5TargetY = Double.valueOf(((EditText)findViewById(R.id.step5_target_y_value)).getText().toString());
						Double Step5TargetZ = Double.valueOf(((EditText)findViewById(R.id.step5_target_z_value)).getText().toString());

						Double Step5ViewX = Double.valueOf(((EditText)findViewById(R.id.step5_view_x_value)).getText().toString());
						Double Step5ViewY = Double.valueOf(((EditText)findViewById(R.id.step5_view_y_value)).getText().toString());
						Double Step5ViewZ = Double.valueOf(((EditText)findViewById(R.id.step5_view_z_value)).getText().toString());

						Double Step5Velocity = Double.valueOf(((EditText)findViewById(R.id.step5_velocity_value)).getText().toString());

						Integer Step5AccTime = Integer.valueOf(((EditText)findViewById(R.id.step5_acctime_value)).getText().toString());
						Integer Step5DecTime = Integer.valueOf(((EditText)findViewById(R.id.step5_dectime_value)).getText().toString());
						Integer Step5SCurve =  Integer.valueOf(((EditText)findViewById(R.id.step5_scuve_value)).getText().toString());
						Integer Step5Dwell =  Integer.valueOf(((EditText)findViewById(R.id.step5_dwell_value)).getText().toString());

					
						Double Step6TargetX = Double.valueOf(((EditText)findViewById(R.id.step6_target_x_value)).getText().toString());
						Double Step6TargetY = Double.valueOf(((EditText)findViewById(R.id.step6_target_y_value)).getText().toString());
						Double Step6TargetZ = Double.valueOf(((EditText)findViewById(R.id.step6_target_z_value)).getText().toString());

						Double Step6ViewX = Double.valueOf(((EditText)findViewById(R.id.step6_view_x_value)).getText().toString());
						Double Step6ViewY = Double.valueOf(((EditText)findViewById(R.id.step6_view_y_value)).getText().toString());
						Double Step6ViewZ = Double.valueOf(((EditText)findViewById(R.id.step6_view_z_value)).getText().toString());

						Double Step6Velocity = Double.valueOf(((EditText)findViewById(R.id.step6_velocity_value)).getText().toString());

						Integer Step6AccTime = Integer.valueOf(((EditText)findViewById(R.id.step6_acctime_value)).getText().toString());
						Integer Step6DecTime = Integer.valueOf(((EditText)findViewById(R.id.step6_dectime_value)).getText().toString());
						Integer Step6SCurve =  Integer.valueOf(((EditText)findViewById(R.id.step6_scuve_value)).getText().toString());
						Integer Step6Dwell =  Integer.valueOf(((EditText)findViewById(R.id.step6_dwell_value)).getText().toString());

					
						// The six writes run in index order, and only after all 66 parses have
						// succeeded. The argument order is target X, Y, Z, a fixed 0.0, view X, Y,
						// Z, velocity, acceleration time, deceleration time, the S-curve byte, two
						// fixed zero bytes, dwell and the enable byte.
						MainActivity.m_stepSetting[0].initData(Step1TargetX, Step1TargetY, Step1TargetZ, 0.0, 
							Step1ViewX, Step1ViewY, Step1ViewZ, 
							Step1Velocity, Step1AccTime, Step1DecTime, Step1SCurve.byteValue(), (byte)0, (byte)0, Step1Dwell, (byte)nStep1Enable);

						// Index 1 takes the STEP2 fields; each later call moves both the array
						// index and the field prefix on by one.
						MainActivity.m_stepSetting[1].initData(Step2TargetX, Step2TargetY, Step2TargetZ, 0.0, 
							Step2ViewX, Step2ViewY, Step2ViewZ, 
							Step2Velocity, Step2AccTime, Step2DecTime, Step2SCurve.byteValue(), (byte)0, (byte)0, Step2Dwell, (byte)nStep2Enable);
					
						MainActivity.m_stepSetting[2].initData(Step3TargetX, Step3TargetY, Step3TargetZ, 0.0, 
							Step3ViewX, Step3ViewY, Step3ViewZ, 
							Step3Velocity, Step3AccTime, Step3DecTime, Step3SCurve.byteValue(), (byte)0, (byte)0, Step3Dwell, (byte)nStep3Enable);
					
						MainActivity.m_stepSetting[3].initData(Step4TargetX, Step4TargetY, Step4TargetZ, 0.0, 
							Step4ViewX, Step4ViewY, Step4ViewZ, 
							Step4Velocity, Step4AccTime, Step4DecTime, Step4SCurve.byteValue(), (byte)0, (byte)0, Step4Dwell, (byte)nStep4Enable);
					
						MainActivity.m_stepSetting[4].initData(Step5TargetX, Step5TargetY, Step5TargetZ, 0.0, 
							Step5ViewX, Step5ViewY, Step5ViewZ, 
							Step5Velocity, Step5AccTime, Step5DecTime, Step5SCurve.byteValue(), (byte)0, (byte)0, Step5Dwell, (byte)nStep5Enable);
					
						MainActivity.m_stepSetting[5].initData(Step6TargetX, Step6TargetY, Step6TargetZ, 0.0, 
							Step6ViewX, Step6ViewY, Step6ViewZ, 
							Step6Velocity, Step6AccTime, Step6DecTime, Step6SCurve.byteValue(), (byte)0, (byte)0, Step6Dwell, (byte)nStep6Enable);

						// Shown only after all six initData calls have returned.
						Toast.makeText(SettingActivity1.this, "Apply OK!!", Toast.LENGTH_SHORT).show();
					} catch (NumberFormatException e) {
						// Reached at the first field that cannot be parsed. Because every parse
						// comes before any write, the shared settings keep their earlier values
						// and the fields keep the user's text so it can be corrected.
						Toast.makeText(SettingActivity1.this, "Invalid input value!!!", Toast.LENGTH_SHORT).show();
					}
				}

			});

		// Unlike apply, this ignores what is typed in the fields. Any unapplied edits are
		// overwritten when InitSetting refreshes the fields.
		findViewById(R.id.init).setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){

					// Steps 1 to 4 and 6 all use view X 900 and repeat their target Z as view Z;
					// for example, step 1 has target (300, 0, 925) and view (900, 0, 925). Step 5
					// has target (500, 600, 700) and view (500, 700, 700). Every step gets
					// velocity 600, acceleration and deceleration 100, S-curve 0, dwell 1000 and
					// enable 1.
					MainActivity.m_stepSetting[0].initData(300.0, 0.0, 925.0, 0.0, 900.0, 0.0, 925.0, 600.0, 100, 100, (byte)0x00, (byte)0, (byte)0, 1000, (byte)0x01);
					MainActivity.m_stepSetting[1].initData(595.0, 0.0, 725.0, 0.0, 900.0, 0.0, 725.0, 600.0, 100, 100, (byte)0x00, (byte)0, (byte)0, 1000, (byte)0x01);
					MainActivity.m_stepSetting[2].initData(650.0, 0.0, 525.0, 0.0, 900.0, 0.0, 525.0, 600.0, 100, 100, (byte)0x00, (byte)0, (byte)0, 1000, (byte)0x01);
					MainActivity.m_stepSetting[3].initData(800.0, 0.0, 450.0, 0.0, 900.0, 0.0, 450.0, 600.0, 100, 100, (byte)0x00, (byte)0, (byte)0, 1000, (byte)0x01);
					MainActivity.m_stepSetting[4].initData(500.0, 600.0, 700.0, 0.0, 500.0, 700.0, 700.0, 600.0, 100, 100, (byte)0x00, (byte)0, (byte)0, 1000, (byte)0x01);
					MainActivity.m_stepSetting[5].initData(595.0, 0.0, 425.0, 0.0, 900.0, 0.0, 425.0, 600.0, 100, 100, (byte)0x00, (byte)0, (byte)0, 1000, (byte)0x01);

					// Must come after the six writes so the fields show the new defaults. Calling
					// it first would display the old values, and a later apply would write those
					// back.
					InitSetting();

					Toast.makeText(SettingActivity1.this, "Default Setting OK!!", Toast.LENGTH_SHORT).show();
				}

			});

		// Finishing applies nothing: unapplied edits are lost, while values already written to
		// m_stepSetting stay there.
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){

					SettingActivity1.this.finish();
				}

			});

	}

	/**
	 * Copies each of the six entries into its tab's widgets and overwrites anything typed. Numbers
	 * go through String.valueOf, so a double such as 300.0 shows as "300.0", which Double.valueOf
	 * reads back to the same value on apply.
	 */
	public void InitSetting(){

		((EditText)findViewById(R.id.step1_target_x_value)).setText(String.valueOf(MainActivity.m_stepSetting[0].getTargetX()));
		((EditText)findViewById(R.id.step1_target_y_value)).setText(String.valueOf(MainActivity.m_stepSetting[0].getTargetY()));
		((EditText)findViewById(R.id.step1_target_z_value)).setText(String.valueOf(MainActivity.m_stepSetting[0].getTargetZ()));
		
		((EditText)findViewById(R.id.step1_view_x_value)).setText(String.valueOf(MainActivity.m_stepSetting[0].getViewX()));
		((EditText)findViewById(R.id.step1_view_y_value)).setText(String.valueOf(MainActivity.m_stepSetting[0].getViewY()));
		((EditText)findViewById(R.id.step1_view_z_value)).setText(String.valueOf(MainActivity.m_stepSetting[0].getViewZ()));
		
		((EditText)findViewById(R.id.step1_velocity_value)).setText(String.valueOf(MainActivity.m_stepSetting[0].getVel()));
		
		((EditText)findViewById(R.id.step1_acctime_value)).setText(String.valueOf(MainActivity.m_stepSetting[0].getAccTime()));
		((EditText)findViewById(R.id.step1_dectime_value)).setText(String.valueOf(MainActivity.m_stepSetting[0].getDecTime()));
		((EditText)findViewById(R.id.step1_scuve_value)).setText(String.valueOf(MainActivity.m_stepSetting[0].getScurPer()));
		((EditText)findViewById(R.id.step1_dwell_value)).setText(String.valueOf(MainActivity.m_stepSetting[0].getDWell()));

		// The checkbox is ticked only when getEnable() equals 0x01. Any other value, such as 2,
		// shows unticked, and a later apply then stores 0, because apply writes only 1 or 0.
		CheckBox cb1 = (CheckBox)findViewById(R.id.step1_enable_check);
		if(MainActivity.m_stepSetting[0].getEnable() == 0x01){

			cb1.setChecked(true);
		}
		else{

			cb1.setChecked(false);
		}

		
		((EditText)findViewById(R.id.step2_target_x_value)).setText(String.valueOf(MainActivity.m_stepSetting[1].getTargetX()));
		((EditText)findViewById(R.id.step2_target_y_value)).setText(String.valueOf(MainActivity.m_stepSetting[1].getTargetY()));
		((EditText)findViewById(R.id.step2_target_z_value)).setText(String.valueOf(MainActivity.m_stepSetting[1].getTargetZ()));
		
		((EditText)findViewById(R.id.step2_view_x_value)).setText(String.valueOf(MainActivity.m_stepSetting[1].getViewX()));
		((EditText)findViewById(R.id.step2_view_y_value)).setText(String.valueOf(MainActivity.m_stepSetting[1].getViewY()));
		((EditText)findViewById(R.id.step2_view_z_value)).setText(String.valueOf(MainActivity.m_stepSetting[1].getViewZ()));
		
		((EditText)findViewById(R.id.step2_velocity_value)).setText(String.valueOf(MainActivity.m_stepSetting[1].getVel()));
		
		((EditText)findViewById(R.id.step2_acctime_value)).setText(String.valueOf(MainActivity.m_stepSetting[1].getAccTime()));
		((EditText)findViewById(R.id.step2_dectime_value)).setText(String.valueOf(MainActivity.m_stepSetting[1].getDecTime()));
		((EditText)findViewById(R.id.step2_scuve_value)).setText(String.valueOf(MainActivity.m_stepSetting[1].getScurPer()));
		((EditText)findViewById(R.id.step2_dwell_value)).setText(String.valueOf(MainActivity.m_stepSetting[1].getDWell()));

		// Index 1 fills the STEP2 controls. If an index and a prefix were mismatched here, one
		// step's values would show on another tab, and apply would then save them to the wrong
		// entry.
		CheckBox cb2 = (CheckBox)findViewById(R.id.step2_enable_check);
		if(MainActivity.m_stepSetting[1].getEnable() == 0x01){

			cb2.setChecked(true);
		}
		else{

			cb2.setChecked(false);
		}

		
		((EditText)findViewById(R.id.step3_target_x_value)).setText(String.valueOf(MainActivity.m_stepSetting[2].getTargetX()));
		((EditText)findViewById(R.id.step3_target_y_value)).setText(String.valueOf(MainActivity.m_stepSetting[2].getTargetY()));
		((EditText)findViewById(R.id.step3_target_z_value)).setText(String.valueOf(MainActivity.m_stepSetting[2].getTargetZ()));
		
		((EditText)findViewById(R.id.step3_view_x_value)).setText(String.valueOf(MainActivity.m_stepSetting[2].getViewX()));
		((EditText)findViewById(R.id.step3_view_y_value)).setText(String.valueOf(MainActivity.m_stepSetting[2].getViewY()));
		((EditText)findViewById(R.id.step3_view_z_value)).setText(String.valueOf(MainActivity.m_stepSetting[2].getViewZ()));
		
		((EditText)findViewById(R.id.step3_velocity_value)).setText(String.valueOf(MainActivity.m_stepSetting[2].getVel()));
		
		((EditText)findViewById(R.id.step3_acctime_value)).setText(String.valueOf(MainActivity.m_stepSetting[2].getAccTime()));
		((EditText)findViewById(R.id.step3_dectime_value)).setText(String.valueOf(MainActivity.m_stepSetting[2].getDecTime()));
		((EditText)findViewById(R.id.step3_scuve_value)).setText(String.valueOf(MainActivity.m_stepSetting[2].getScurPer()));
		((EditText)findViewById(R.id.step3_dwell_value)).setText(String.valueOf(MainActivity.m_stepSetting[2].getDWell()));

		// Index 2 fills the STEP3 controls and follows the same enable rule: ticked only for 0x01.
		CheckBox cb3 = (CheckBox)findViewById(R.id.step3_enable_check);
		if(MainActivity.m_stepSetting[2].getEnable() == 0x01){

			cb3.setChecked(true);
		}
		else{

			cb3.setChecked(false);
		}

		
		((EditText)findViewById(R.id.step4_target_x_value)).setText(String.valueOf(MainActivity.m_stepSetting[3].getTargetX()));
		((EditText)findViewById(R.id.step4_target_y_value)).setText(String.valueOf(MainActivity.m_stepSetting[3].getTargetY()));
		((EditText)findViewById(R.id.step4_target_z_value)).setText(String.valueOf(MainActivity.m_stepSetting[3].getTargetZ()));
		
		((EditText)findViewById(R.id.step4_view_x_value)).setText(String.valueOf(MainActivity.m_stepSetting[3].getViewX()));
		((EditText)findViewById(R.id.step4_view_y_value)).setText(String.valueOf(MainActivity.m_stepSetting[3].getViewY()));
		((EditText)findViewById(R.id.step4_view_z_value)).setText(String.valueOf(MainActivity.m_stepSetting[3].getViewZ()));
		
		((EditText)findViewById(R.id.step4_velocity_value)).setText(String.valueOf(MainActivity.m_stepSetting[3].getVel()));
		
		((EditText)findViewById(R.id.step4_acctime_value)).setText(String.valueOf(MainActivity.m_stepSetting[3].getAccTime()));
		((EditText)findViewById(R.id.step4_dectime_value)).setText(String.valueOf(MainActivity.m_stepSetting[3].getDecTime()));
		((EditText)findViewById(R.id.step4_scuve_value)).setText(String.valueOf(MainActivity.m_stepSetting[3].getScurPer()));
		((EditText)findViewById(R.id.step4_dwell_value)).setText(String.valueOf(MainActivity.m_stepSetting[3].getDWell()));

		// Index 3 fills the STEP4 controls in the same way.
		CheckBox cb4 = (CheckBox)findViewById(R.id.step4_enable_check);
		if(MainActivity.m_stepSetting[3].getEnable() == 0x01){

			cb4.setChecked(true);
		}
		else{

			cb4.setChecked(false);
		}

		
		((EditText)findViewById(R.id.step5_target_x_value)).setText(String.valueOf(MainActivity.m_stepSetting[4].getTargetX()));
		((EditText)findViewById(R.id.step5_target_y_value)).setText(String.valueOf(MainActivity.m_stepSetting[4].getTargetY()));
		((EditText)findViewById(R.id.step5_target_z_value)).setText(String.valueOf(MainActivity.m_stepSetting[4].getTargetZ()));
		
		((EditText)findViewById(R.id.step5_view_x_value)).setText(String.valueOf(MainActivity.m_stepSetting[4].getViewX()));
		((EditText)findViewById(R.id.step5_view_y_value)).setText(String.valueOf(MainActivity.m_stepSetting[4].getViewY()));
		((EditText)findViewById(R.id.step5_view_z_value)).setText(String.valueOf(MainActivity.m_stepSetting[4].getViewZ()));
		
		((EditText)findViewById(R.id.step5_velocity_value)).setText(String.valueOf(MainActivity.m_stepSetting[4].getVel()));
		
		((EditText)findViewById(R.id.step5_acctime_value)).setText(String.valueOf(MainActivity.m_stepSetting[4].getAccTime()));
		((EditText)findViewById(R.id.step5_dectime_value)).setText(String.valueOf(MainActivity.m_stepSetting[4].getDecTime()));
		((EditText)findViewById(R.id.step5_scuve_value)).setText(String.valueOf(MainActivity.m_stepSetting[4].getScurPer()));
		((EditText)findViewById(R.id.step5_dwell_value)).setText(String.valueOf(MainActivity.m_stepSetting[4].getDWell()));

		// Index 4 fills the STEP5 controls, the tab whose default view position differs from the
		// others.
		CheckBox cb5 = (CheckBox)findViewById(R.id.step5_enable_check);
		if(MainActivity.m_stepSetting[4].getEnable() == 0x01){

			cb5.setChecked(true);
		}
		else{

			cb5.setChecked(false);
		}

		
		((EditText)findViewById(R.id.step6_target_x_value)).setText(String.valueOf(MainActivity.m_stepSetting[5].getTargetX()));
		((EditText)findViewById(R.id.step6_target_y_value)).setText(String.valueOf(MainActivity.m_stepSetting[5].getTargetY()));
		((EditText)findViewById(R.id.step6_target_z_value)).setText(String.valueOf(MainActivity.m_stepSetting[5].getTargetZ()));
		
		((EditText)findViewById(R.id.step6_view_x_value)).setText(String.valueOf(MainActivity.m_stepSetting[5].getViewX()));
		((EditText)findViewById(R.id.step6_view_y_value)).setText(String.valueOf(MainActivity.m_stepSetting[5].getViewY()));
		((EditText)findViewById(R.id.step6_view_z_value)).setText(String.valueOf(MainActivity.m_stepSetting[5].getViewZ()));
		
		((EditText)findViewById(R.id.step6_velocity_value)).setText(String.valueOf(MainActivity.m_stepSetting[5].getVel()));
		
		((EditText)findViewById(R.id.step6_acctime_value)).setText(String.valueOf(MainActivity.m_stepSetting[5].getAccTime()));
		((EditText)findViewById(R.id.step6_dectime_value)).setText(String.valueOf(MainActivity.m_stepSetting[5].getDecTime()));
		((EditText)findViewById(R.id.step6_scuve_value)).setText(String.valueOf(MainActivity.m_stepSetting[5].getScurPer()));
		((EditText)findViewById(R.id.step6_dwell_value)).setText(String.valueOf(MainActivity.m_stepSetting[5].getDWell()));

		// Index 5 is the last entry read. InitSetting, apply and default all use indices 0 to 5,
		// so m_stepSetting needs at least six entries, or these lookups throw
		// ArrayIndexOutOfBoundsException.
		CheckBox cb6 = (CheckBox)findViewById(R.id.step6_enable_check);
		if(MainActivity.m_stepSetting[5].getEnable() == 0x01){

			cb6.setChecked(true);
		}
		else{

			cb6.setChecked(false);
		}

		
	}
}
