/*
 * An Android settings screen with thirteen ON/OFF buttons, each tied to one boolean key in the
 * app's private SharedPreferences. onCreate builds a custom action bar, inflates the layout, then
 * InitComp loads every flag and paints its button, and finally CompAction attaches the toggle
 * listeners. The boolean fields are the in-memory copy of the stored values. Listeners read and
 * flip these fields, repaint the button and commit the new value, so the screen and the store
 * change together on each tap. Every back path (title bar area, its icon, any options item) goes
 * through onBackPressed.
 */
package com.gardenia.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormeno.smartband.R;
import com.gardenia.ulity.cs_button;

/**
 * Holds no logic beyond wiring: each button/flag/key triple is handled by one fixed branch in
 * InitComp and one listener in CompAction, so adding a setting means touching the fields, both
 * methods and the layout.
 */
public class WatchLED extends Activity {
    /**
     * Opened in InitComp and shared by all thirteen listeners; it is assigned before CompAction
     * runs, so no listener can see it unset.
     */
    private SharedPreferences Prefs;
    /**
     * Looked up by id in InitComp; if the inflated layout lacks one of these ids, the field stays
     * null and the first setText on it throws.
     */
    private cs_button TimeMode_Active_Time, TimeMode_Move_Time, DailyMode_Show, DailyMode_Steps, DailyMode_Distance, DailyMode_Calories, WorkoutMode_Show, WorkoutMode_Steps,
            WorkoutMode_Distance, WorkoutMode_Calories, OtherMode_Steps, OtherMode_Distance, OtherMode_Calories;
    /**
     * Mirror of the stored preference for each button, used as the toggle source instead of
     * rereading the store; a write to the same key from elsewhere while this screen is open is not
     * picked up until InitComp runs again.
     */
    private boolean TimeMode_Active_Time_bol, TimeMode_Move_Time_bol, DailyMode_Show_bol, DailyMode_Steps_bol, DailyMode_Distance_bol, DailyMode_Calories_bol, WorkoutMode_Show_bol, WorkoutMode_Steps_bol,
            WorkoutMode_Distance_bol, WorkoutMode_Calories_bol, OtherMode_Steps_bol, OtherMode_Distance_bol, OtherMode_Calories_bol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate, which sets up the window that getActionBar reads from.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs before setContentView; the title bar views are found through the activity because
        // setCustomView has already inflated them into the action bar, which belongs to the window
        // rather than to the content layout.
        InitActionBar();
        setContentView(R.layout.setting_led);
        // InitComp must follow setContentView, since the switch ids only exist once the layout is
        // inflated, and it must precede CompAction, which calls setOnClickListener on the button
        // fields it fills.
        InitComp();
        CompAction();
    }

    private void InitActionBar() {
        // setDisplayOptions with a single flag replaces the whole option mask, so only the custom
        // view option is left set; the calls after it set individual options on top of that mask.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(R.layout.custom_titlebar);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        ((TextView) findViewById(R.id.titlebar_msg)).setText(R.string.menu_setting);
        RelativeLayout BackAction = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
        // Tapping anywhere in the back area leaves the screen the same way the system back key
        // does.
        BackAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cs_button BackAction_icon = (cs_button) findViewById(R.id.titlebar_back_icon);
        // The icon gets its own listener so that a tap on it also goes back whether or not it
        // passes the touch on to the surrounding layout.
        BackAction_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Each listener follows the same four steps: test the flag, repaint text and background, flip
     * the flag, and commit the new value under that button's key. A tap therefore always sends the
     * button to the opposite of its current flag.
     */
    private void CompAction() {
        TimeMode_Active_Time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Worked case: the stored value is false, so InitComp set the flag false and
                // painted OFF; a tap takes this branch, shows ON with button_on, sets the flag
                // true and stores true. A second tap takes the else branch and reverses all four.
                if (!TimeMode_Active_Time_bol) {
                    TimeMode_Active_Time.setText(getString(R.string.Selection_ON));
                    TimeMode_Active_Time.setBackgroundResource(R.drawable.button_on);
                    // The flag is flipped before the commit, so if commit returns false the button
                    // and flag show the new state while the store keeps the old one until the next
                    // successful tap.
                    TimeMode_Active_Time_bol = true;
                    // edit() makes a fresh editor for this single change; commit() writes to
                    // storage synchronously on the UI thread before returning, and its boolean
                    // result is ignored.
                    Prefs.edit().putBoolean("LED_TimeMode_Active_Time", true).commit();
                } else {
                    TimeMode_Active_Time.setText(getString(R.string.Selection_OFF));
                    TimeMode_Active_Time.setBackgroundResource(R.drawable.button_off);
                    TimeMode_Active_Time_bol = false;
                    Prefs.edit().putBoolean("LED_TimeMode_Active_Time", false).commit();
                }
            }
        });
        // Same toggle pattern, bound to the LED_TimeMode_Move_Time key.
        TimeMode_Move_Time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TimeMode_Move_Time_bol) {
                    TimeMode_Move_Time.setText(getString(R.string.Selection_ON));
                    TimeMode_Move_Time.setBackgroundResource(R.drawable.button_on);
                    TimeMode_Move_Time_bol = true;
                    Prefs.edit().putBoolean("LED_TimeMode_Move_Time", true).commit();
                } else {
                    TimeMode_Move_Time.setText(getString(R.string.Selection_OFF));
                    TimeMode_Move_Time.setBackgroundResource(R.drawable.button_off);
                    TimeMode_Move_Time_bol = false;
                    Prefs.edit().putBoolean("LED_TimeMode_Move_Time", false).commit();
                }
            }
        });
        // Same toggle pattern for the daily show switch; the key string must match the one
        // InitComp reads, or the button would always reopen at the default.
        DailyMode_Show.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!DailyMode_Show_bol) {
                    DailyMode_Show.setText(getString(R.string.Selection_ON));
                    DailyMode_Show.setBackgroundResource(R.drawable.button_on);
                    DailyMode_Show_bol = true;
                    Prefs.edit().putBoolean("LED_DailyMode_Show", true).commit();
                } else {
                    DailyMode_Show.setText(getString(R.string.Selection_OFF));
                    DailyMode_Show.setBackgroundResource(R.drawable.button_off);
                    DailyMode_Show_bol = false;
                    Prefs.edit().putBoolean("LED_DailyMode_Show", false).commit();
                }
            }
        });
        // Same toggle pattern for the daily steps switch and its LED_DailyMode_Steps key.
        DailyMode_Steps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!DailyMode_Steps_bol) {
                    DailyMode_Steps.setText(getString(R.string.Selection_ON));
                    DailyMode_Steps.setBackgroundResource(R.drawable.button_on);
                    DailyMode_Steps_bol = true;
                    Prefs.edit().putBoolean("LED_DailyMode_Steps", true).commit();
                } else {
                    DailyMode_Steps.setText(getString(R.string.Selection_OFF));
                    DailyMode_Steps.setBackgroundResource(R.drawable.button_off);
                    DailyMode_Steps_bol = false;
                    Prefs.edit().putBoolean("LED_DailyMode_Steps", false).commit();
                }
            }
        });
        DailyMode_Distance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!DailyMode_Distance_bol) {
                    DailyMode_Distance.setText(getString(R.string.Selection_ON));
                    DailyMode_Distance.setBackgroundResource(R.drawable.button_on);
                    DailyMode_Distance_bol = true;
                    Prefs.edit().putBoolean("LED_DailyMode_Distance", true).commit();
                } else {
                    DailyMode_Distance.setText(getString(R.string.Selection_OFF));
                    DailyMode_Distance.setBackgroundResource(R.drawable.button_off);
                    DailyMode_Distance_bol = false;
                    Prefs.edit().putBoolean("LED_DailyMode_Distance", false).commit();
                }
            }
        });
        // Same toggle pattern for daily calories; its key is independent of the workout and other
        // calories keys, so the three calories buttons never affect each other.
        DailyMode_Calories.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!DailyMode_Calories_bol) {
                    DailyMode_Calories.setText(getString(R.string.Selection_ON));
                    DailyMode_Calories.setBackgroundResource(R.drawable.button_on);
                    DailyMode_Calories_bol = true;
                    Prefs.edit().putBoolean("LED_DailyMode_Calories", true).commit();
                } else {
                    DailyMode_Calories.setText(getString(R.string.Selection_OFF));
                    DailyMode_Calories.setBackgroundResource(R.drawable.button_off);
                    DailyMode_Calories_bol = false;
                    Prefs.edit().putBoolean("LED_DailyMode_Calories", false).commit();
                }
            }
        });
        // Unlike its neighbours, this button stores under a key without the LED_ prefix; InitComp
        // reads the same key, and the two strings must stay identical.
        WorkoutMode_Show.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!WorkoutMode_Show_bol) {
                    WorkoutMode_Show.setText(getString(R.string.Selection_ON));
                    WorkoutMode_Show.setBackgroundResource(R.drawable.button_on);
                    WorkoutMode_Show_bol = true;
                    // Writing true here and reading it back with a default of true means an
                    // untouched install and an explicit ON look the same on this screen.
                    Prefs.edit().putBoolean("User_Setting_Workout_Mode_Show", true).commit();
                } else {
                    WorkoutMode_Show.setText(getString(R.string.Selection_OFF));
                    WorkoutMode_Show.setBackgroundResource(R.drawable.button_off);
                    WorkoutMode_Show_bol = false;
                    Prefs.edit().putBoolean("User_Setting_Workout_Mode_Show", false).commit();
                }
            }
        });
        WorkoutMode_Steps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!WorkoutMode_Steps_bol) {
                    WorkoutMode_Steps.setText(getString(R.string.Selection_ON));
                    WorkoutMode_Steps.setBackgroundResource(R.drawable.button_on);
                    WorkoutMode_Steps_bol = true;
                    Prefs.edit().putBoolean("LED_WorkoutMode_Steps", true).commit();
                } else {
                    WorkoutMode_Steps.setText(getString(R.string.Selection_OFF));
                    WorkoutMode_Steps.setBackgroundResource(R.drawable.button_off);
                    WorkoutMode_Steps_bol = false;
                    Prefs.edit().putBoolean("LED_WorkoutMode_Steps", false).commit();
                }
            }
        });
        // Same toggle pattern for workout distance, stored under LED_WorkoutMode_Distance.
        WorkoutMode_Distance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!WorkoutMode_Distance_bol) {
                    WorkoutMode_Distance.setText(getString(R.string.Selection_ON));
                    WorkoutMode_Distance.setBackgroundResource(R.drawable.button_on);
                    WorkoutMode_Distance_bol = true;
                    Prefs.edit().putBoolean("LED_WorkoutMode_Distance", true).commit();
                } else {
                    WorkoutMode_Distance.setText(getString(R.string.Selection_OFF));
                    WorkoutMode_Distance.setBackgroundResource(R.drawable.button_off);
                    WorkoutMode_Distance_bol = false;
                    Prefs.edit().putBoolean("LED_WorkoutMode_Distance", false).commit();
                }
            }
        });
        WorkoutMode_Calories.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!WorkoutMode_Calories_bol) {
                    WorkoutMode_Calories.setText(getString(R.string.Selection_ON));
                    WorkoutMode_Calories.setBackgroundResource(R.drawable.button_on);
                    WorkoutMode_Calories_bol = true;
                    Prefs.edit().putBoolean("LED_WorkoutMode_Calories", true).commit();
                } else {
                    WorkoutMode_Calories.setText(getString(R.string.Selection_OFF));
                    WorkoutMode_Calories.setBackgroundResource(R.drawable.button_off);
                    WorkoutMode_Calories_bol = false;
                    Prefs.edit().putBoolean("LED_WorkoutMode_Calories", false).commit();
                }
            }
        });
        // The last three listeners cover the switches with ids StepMode, DistanceMode and
        // CaloriesMode and follow the same four-step toggle.
        OtherMode_Steps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!OtherMode_Steps_bol) {
                    OtherMode_Steps.setText(getString(R.string.Selection_ON));
                    OtherMode_Steps.setBackgroundResource(R.drawable.button_on);
                    OtherMode_Steps_bol = true;
                    Prefs.edit().putBoolean("LED_OtherMode_Steps", true).commit();
                } else {
                    OtherMode_Steps.setText(getString(R.string.Selection_OFF));
                    OtherMode_Steps.setBackgroundResource(R.drawable.button_off);
                    OtherMode_Steps_bol = false;
                    Prefs.edit().putBoolean("LED_OtherMode_Steps", false).commit();
                }
            }
        });
        OtherMode_Distance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!OtherMode_Distance_bol) {
                    OtherMode_Distance.setText(getString(R.string.Selection_ON));
                    OtherMode_Distance.setBackgroundResource(R.drawable.button_on);
                    OtherMode_Distance_bol = true;
                    Prefs.edit().putBoolean("LED_OtherMode_Distance", true).commit();
                } else {
                    OtherMode_Distance.setText(getString(R.string.Selection_OFF));
                    OtherMode_Distance.setBackgroundResource(R.drawable.button_off);
                    OtherMode_Distance_bol = false;
                    Prefs.edit().putBoolean("LED_OtherMode_Distance", false).commit();
                }
            }
        });
        // Final listener; after this every button in the layout has a toggle bound to its own flag
        // and key.
        OtherMode_Calories.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!OtherMode_Calories_bol) {
                    OtherMode_Calories.setText(getString(R.string.Selection_ON));
                    OtherMode_Calories.setBackgroundResource(R.drawable.button_on);
                    OtherMode_Calories_bol = true;
                    Prefs.edit().putBoolean("LED_OtherMode_Calories", true).commit();
                } else {
                    OtherMode_Calories.setText(getString(R.string.Selection_OFF));
                    OtherMode_Calories.setBackgroundResource(R.drawable.button_off);
                    OtherMode_Calories_bol = false;
                    Prefs.edit().putBoolean("LED_OtherMode_Calories", false).commit();
                }
            }
        });
    }

    /**
     * Resolves the preference store and all thirteen buttons, loads each flag, then paints each
     * button to match so the screen opens showing the stored state.
     */
    private void InitComp() {
        // The file name comes from a string resource; any code in the app that opens the same name
        // with getSharedPreferences gets the same store. MODE_PRIVATE limits it to this app.
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
        TimeMode_Active_Time = (cs_button) findViewById(R.id.ShowActiveTime_switch);
        TimeMode_Move_Time = (cs_button) findViewById(R.id.ShowMoveTime_switch);
        DailyMode_Show = (cs_button) findViewById(R.id.ShowDailyMode_switch);
        DailyMode_Steps = (cs_button) findViewById(R.id.ShowSteps_switch);
        DailyMode_Distance = (cs_button) findViewById(R.id.ShowDistance_switch);
        DailyMode_Calories = (cs_button) findViewById(R.id.ShowCalories_switch);
        WorkoutMode_Show = (cs_button) findViewById(R.id.WShowWorkout_switch);
        WorkoutMode_Steps = (cs_button) findViewById(R.id.WShowSteps_switch);
        WorkoutMode_Distance = (cs_button) findViewById(R.id.WShowDistance_switch);
        WorkoutMode_Calories = (cs_button) findViewById(R.id.WShowCalories_switch);
        OtherMode_Steps = (cs_button) findViewById(R.id.StepMode_switch);
        OtherMode_Distance = (cs_button) findViewById(R.id.DistanceMode_switch);
        OtherMode_Calories = (cs_button) findViewById(R.id.CaloriesMode_switch);
        // Every read defaults to true, so a key that was never written shows ON. Example: on first
        // launch all thirteen buttons appear ON, and the first tap on any of them stores false.
        TimeMode_Active_Time_bol = Prefs.getBoolean("LED_TimeMode_Active_Time", true);
        TimeMode_Move_Time_bol = Prefs.getBoolean("LED_TimeMode_Move_Time", true);
        DailyMode_Show_bol = Prefs.getBoolean("LED_DailyMode_Show", true);
        DailyMode_Steps_bol = Prefs.getBoolean("LED_DailyMode_Steps", true);
        DailyMode_Distance_bol = Prefs.getBoolean("LED_DailyMode_Distance", true);
        DailyMode_Calories_bol = Prefs.getBoolean("LED_DailyMode_Calories", true);

        // Reads the unprefixed workout-show key written by its listener; the default true applies
        // here as well.
        WorkoutMode_Show_bol = Prefs.getBoolean("User_Setting_Workout_Mode_Show", true);
        WorkoutMode_Steps_bol = Prefs.getBoolean("LED_WorkoutMode_Steps", true);
        WorkoutMode_Distance_bol = Prefs.getBoolean("LED_WorkoutMode_Distance", true);
        WorkoutMode_Calories_bol = Prefs.getBoolean("LED_WorkoutMode_Calories", true);
        OtherMode_Steps_bol = Prefs.getBoolean("LED_OtherMode_Steps", true);
        OtherMode_Distance_bol = Prefs.getBoolean("LED_OtherMode_Distance", true);
        OtherMode_Calories_bol = Prefs.getBoolean("LED_OtherMode_Calories", true);

        // The painting branches repeat the listener's text and background pairs exactly (ON with
        // button_on, OFF with button_off), so a button looks the same after a restart as it did
        // right after the tap that set it.
        if (TimeMode_Active_Time_bol) {
            TimeMode_Active_Time.setText(getString(R.string.Selection_ON));
            TimeMode_Active_Time.setBackgroundResource(R.drawable.button_on);
        } else {
            TimeMode_Active_Time.setText(getString(R.string.Selection_OFF));
            TimeMode_Active_Time.setBackgroundResource(R.drawable.button_off);
        }

        // Same paint rule for the move time button.
        if (TimeMode_Move_Time_bol) {
            TimeMode_Move_Time.setText(getString(R.string.Selection_ON));
            TimeMode_Move_Time.setBackgroundResource(R.drawable.button_on);
        } else {
            TimeMode_Move_Time.setText(getString(R.string.Selection_OFF));
            TimeMode_Move_Time.setBackgroundResource(R.drawable.button_off);
        }

        if (DailyMode_Show_bol) {
            DailyMode_Show.setText(getString(R.string.Selection_ON));
            DailyMode_Show.setBackgroundResource(R.drawable.button_on);
        } else {
            DailyMode_Show.setText(getString(R.string.Selection_OFF));
            DailyMode_Show.setBackgroundResource(R.drawable.button_off);
        }

        // Same paint rule for daily steps; each block reads only its own flag.
        if (DailyMode_Steps_bol) {
            DailyMode_Steps.setText(getString(R.string.Selection_ON));
            DailyMode_Steps.setBackgroundResource(R.drawable.button_on);
        } else {
            DailyMode_Steps.setText(getString(R.string.Selection_OFF));
            DailyMode_Steps.setBackgroundResource(R.drawable.button_off);
        }

        if (DailyMode_Distance_bol) {
            DailyMode_Distance.setText(getString(R.string.Selection_ON));
            DailyMode_Distance.setBackgroundResource(R.drawable.button_on);
        } else {
            DailyMode_Distance.setText(getString(R.string.Selection_OFF));
            DailyMode_Distance.setBackgroundResource(R.drawable.button_off);
        }

        if (DailyMode_Calories_bol) {
            DailyMode_Calories.setText(getString(R.string.Selection_ON));
            DailyMode_Calories.setBackgroundResource(R.drawable.button_on);
        } else {
            DailyMode_Calories.setText(getString(R.string.Selection_OFF));
            DailyMode_Calories.setBackgroundResource(R.drawable.button_off);
        }

        // Same paint rule for the workout show button, driven by the unprefixed key.
        if (WorkoutMode_Show_bol) {
            WorkoutMode_Show.setText(getString(R.string.Selection_ON));
            WorkoutMode_Show.setBackgroundResource(R.drawable.button_on);
        } else {
            WorkoutMode_Show.setText(getString(R.string.Selection_OFF));
            WorkoutMode_Show.setBackgroundResource(R.drawable.button_off);
        }

        if (WorkoutMode_Steps_bol) {
            WorkoutMode_Steps.setText(getString(R.string.Selection_ON));
            WorkoutMode_Steps.setBackgroundResource(R.drawable.button_on);
        } else {
            WorkoutMode_Steps.setText(getString(R.string.Selection_OFF));
            WorkoutMode_Steps.setBackgroundResource(R.drawable.button_off);
        }

        if (WorkoutMode_Distance_bol) {
            WorkoutMode_Distance.setText(getString(R.string.Selection_ON));
            WorkoutMode_Distance.setBackgroundResource(R.drawable.button_on);
        } else {
            WorkoutMode_Distance.setText(getString(R.string.Selection_OFF));
            WorkoutMode_Distance.setBackgroundResource(R.drawable.button_off);
        }

        // Same paint rule for workout calories.
        if (WorkoutMode_Calories_bol) {
            WorkoutMode_Calories.setText(getString(R.string.Selection_ON));
            WorkoutMode_Calories.setBackgroundResource(R.drawable.button_on);
        } else {
            WorkoutMode_Calories.setText(getString(R.string.Selection_OFF));
            WorkoutMode_Calories.setBackgroundResource(R.drawable.button_off);
        }

        // The remaining blocks paint the three step, distance and calories mode buttons from their
        // flags.
        if (OtherMode_Steps_bol) {
            OtherMode_Steps.setText(getString(R.string.Selection_ON));
            OtherMode_Steps.setBackgroundResource(R.drawable.button_on);
        } else {
            OtherMode_Steps.setText(getString(R.string.Selection_OFF));
            OtherMode_Steps.setBackgroundResource(R.drawable.button_off);
        }

        if (OtherMode_Distance_bol) {
            OtherMode_Distance.setText(getString(R.string.Selection_ON));
            OtherMode_Distance.setBackgroundResource(R.drawable.button_on);
        } else {
            OtherMode_Distance.setText(getString(R.string.Selection_OFF));
            OtherMode_Distance.setBackgroundResource(R.drawable.button_off);
        }

        // Last paint block; once it runs, every button's text and background agree with its flag,
        // which is the state CompAction's listeners assume when they flip.
        if (OtherMode_Calories_bol) {
            OtherMode_Calories.setText(getString(R.string.Selection_ON));
            OtherMode_Calories.setBackgroundResource(R.drawable.button_on);
        } else {
            OtherMode_Calories.setText(getString(R.string.Selection_OFF));
            OtherMode_Calories.setBackgroundResource(R.drawable.button_off);
        }
    }

    /**
     * Any menu item, not only home/up, is treated as back; returning true marks the selection
     * handled, so no other handler is consulted.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

}
