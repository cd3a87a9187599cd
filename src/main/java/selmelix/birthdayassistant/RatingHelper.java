package selmelix.birthdayassistant;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Decides on each launch whether to show the rating prompt. Its state lives in the default
 * SharedPreferences under the keys below, in three cycles: first launch, remind later and rated.
 */
public class RatingHelper {

    //-- EDIT PARAMETERS TO CUSTOMIZE THE RATING-PROMPT BEHAVIOR ----------//
    // Number of days & launches before prompting.
    private static final int DAYS_FIRSTPROMPT       = 0;
    private static final int LAUNCHES_FIRSTPROMPT   = 3;
    /**
     * Day counts are multiplied by 24*60*60*1000 in int arithmetic. 15 days gives 1,296,000,000
     * ms, which fits, but any value above 24 days overflows int.
     */
    private static final int DAYS_REMINDPROMPT = 5;
    private static final int LAUNCHES_REMIND  = 10;
    // Number of days & launches since previous prompt.
    private static final int DAYS_RATEDPROMPT  =15;
    /**
     * With DAYS_FIRSTPROMPT at 0 only the count matters, so the first prompt appears on the third
     * launch.
     */
    private static final int LAUNCHES_RATED = 25;


    //-- Preference keys --------------------------------------------------//
        private static final String DATE_FIRSTLAUNCH   = "app_first_launch";
        private static final String COUNT_APPLAUNCH    = "app_launch_count";

        private static final String RATE_DONTSHOW    = "rate_dontshowagain";
        private static final String RATE_REMIND      = "rate_remindlater";
        private static final String RATE_CLICKEDRATE = "rate_clickedrated";

        private static final String DATE_REMINDSTART   = "remind_start_date";
        private static final String COUNT_REMINDLAUNCH = "remind_launch_count";

        private static final String DATE_RATEDSTART   = "rated_start_date";
        private static final String COUNT_RATEDLAUNCH = "rated_launch_count";

    /**
     * Every helper commits on its own, so each call persists immediately, along with any puts
     * still pending on the same editor.
     */
    private static void clearFirstLaunchPrefs( Editor editor){

        editor.remove( COUNT_APPLAUNCH );
        editor.remove( DATE_FIRSTLAUNCH );

        editor.commit();
    }

    //----------------------------------------------------------------------
    private static void clearRemindPrefs( Editor editor){

        // Remove Reminder-Prompt-related preferences.
        editor.remove( RATE_REMIND );

        editor.remove( COUNT_REMINDLAUNCH );
        editor.remove( DATE_REMINDSTART );

        editor.commit();
    }

    //----------------------------------------------------------------------
    private static void clearRatedPrefs( Editor editor){

        editor.remove( RATE_CLICKEDRATE );

        editor.remove( COUNT_RATEDLAUNCH );
        editor.remove( DATE_RATEDSTART );

        editor.commit();
    }

    /**
     * Stamping the start date here means app_launched finds it nonzero and counts the remind days
     * from the button press.
     */
    private static void addRemindPrefs( Editor editor){

        editor.putBoolean( RATE_REMIND, true );

        editor.putLong( DATE_REMINDSTART, System.currentTimeMillis() );

        editor.commit();
    }

    //----------------------------------------------------------------------
    // Modifies SharedPreferences data to indicate the user
    // has chosen to rate the app.
    private static void addRatedPrefs( Editor editor ) {

        editor.putBoolean( RATE_CLICKEDRATE, true );

        editor.putLong( DATE_RATEDSTART, System.currentTimeMillis() );

        editor.commit();
    }


    /**
     * Also clears the remind and rated keys, so no later cycle can prompt again.
     */
    private static void addDontShowPref( Editor editor ) {

        clearRemindPrefs( editor );
        clearRatedPrefs( editor );

        editor.putBoolean( RATE_DONTSHOW, true );

        editor.commit();
    }

    //======================================================================
    // [PUBLIC Utility]
    public static void app_launched( Context mContext ) {

        // These are the app-wide default preferences, so the key names must not clash with other
        // settings.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( mContext );

        // If user has clicked the Don't Show button, do nothing
        // (user selection takes precedence over prompting logic).
        boolean dontShow = prefs.getBoolean( RATE_DONTSHOW, false );
        // Once RATE_DONTSHOW is set, nothing is counted or written again.
        if( !dontShow ) {

            // Get preference-data.
            long launch_count = prefs.getLong( COUNT_APPLAUNCH, 0 );
            long remindlaunch_count   = prefs.getLong( COUNT_REMINDLAUNCH, 0 );
            long ratedlaunch_count   = prefs.getLong( COUNT_RATEDLAUNCH, 0 );
            // Zero means the date was never stored.
            long date_first_launch = prefs.getLong( DATE_FIRSTLAUNCH, 0 );
            long date_remind_start   = prefs.getLong( DATE_REMINDSTART, 0 );
            long date_rated_start   = prefs.getLong( DATE_RATEDSTART, 0 );
            // Init the Shared-Prefs editor, for modifications.
            SharedPreferences.Editor editor = prefs.edit();

            // If user has clicked "rate now" but not clicked "Don't Show",
            // assemble data for determining if Rate-Prompt should reappear.
            boolean rate = prefs.getBoolean( RATE_CLICKEDRATE, false );
            // The rated cycle is checked before the remind cycle. The buttons clear the other
            // cycle's keys, so normally only one flag is set.
            if( rate ) {
                // Increment the launch-count.
                ratedlaunch_count++;

                // This put stays pending until a later commit, so an early return or exception
                // loses the increment.
                editor.putLong( COUNT_RATEDLAUNCH, ratedlaunch_count );

                // If this is the first launch since user last clicked Rate-Now.
                if( date_rated_start == 0 ) {
                    // Mark the *first* date-point of this launch-cycle.
                    date_rated_start = System.currentTimeMillis();

                    // This is only reached if the date was removed or never stored, because
                    // addRatedPrefs already stamps it.
                    editor.putLong( DATE_RATEDSTART, date_rated_start );
                }

                // If both the minimum launch-count and min-days thresholds are met,
                // Launch Rate-Prompt now.
                if(     ratedlaunch_count >= LAUNCHES_RATED
                        &&  System.currentTimeMillis() >= date_rated_start   + DAYS_RATEDPROMPT*24*60*60*1000 ) {
                    // Remove Rated-Prompt-related preferences.
                    clearRatedPrefs( editor );

                    // Launch Rate-App prompt.
                    showRateDialog( mContext, editor );
                }
                else {	// Save the updated launch data.
                    // Commits only when no prompt is shown. On the prompt path, clearRatedPrefs
                    // has already committed, and its removals replace the pending puts.
                    editor.commit();
                }
            }
            else
            {
                // If user has clicked "remind me later" but not clicked "Don't Show",
                // assemble data for determining if Rate-Prompt should reappear.
                boolean remind = prefs.getBoolean( RATE_REMIND, false );
                if( remind ) {
                    // Increment the launch-count.
                    remindlaunch_count++;

                    editor.putLong( COUNT_REMINDLAUNCH, remindlaunch_count );

                    // If this is the first launch since user last clicked Remind-Later.
                    if( date_remind_start == 0 ) {
                        // Mark the *first* date-point of this launch-cycle.
                        date_remind_start = System.currentTimeMillis();

                        editor.putLong( DATE_REMINDSTART, date_remind_start );
                    }

                    // If both the minimum launch-count and min-days thresholds are met,
                    // Launch Rate-Prompt now.
                    if(     remindlaunch_count >= LAUNCHES_REMIND
                            &&  System.currentTimeMillis() >= date_remind_start   + DAYS_REMINDPROMPT*24*60*60*1000 ) {
                        // Remove Remind-Prompt-related preferences.
                        clearRemindPrefs( editor );

                        // Launch Rate-App prompt.
                        showRateDialog( mContext, editor );
                    }
                    else {	// Save the updated launch data.
                        // As above, the remind counters persist here only when the prompt is not
                        // shown.
                        editor.commit();
                    }
                }
                else
                {
                    // Increment the launch-counter.
                    launch_count++;

                    // The first-launch keys are not cleared before the prompt. They are cleared
                    // only when a dialog button is pressed.
                    editor.putLong( COUNT_APPLAUNCH, launch_count );

                    // If this is first time launch
                    if( date_first_launch == 0 ) {
                        // Remember the first date-point of this launch-cycle.
                        date_first_launch = System.currentTimeMillis();

                        editor.putLong( DATE_FIRSTLAUNCH, date_first_launch );
                    }

                    // If both the minimum launch-count and min-days thresholds are met,
                    // Launch Rate-Prompt now.
                    if(     launch_count >= LAUNCHES_FIRSTPROMPT
                            &&  System.currentTimeMillis() >= date_first_launch   + DAYS_FIRSTPROMPT*24*60*60*1000 ) {
                        // Launch Rate-App prompt.
                        showRateDialog( mContext, editor );
                    }
                    else {	// Save the updated launch data.
                        // Launches that stay below the threshold are persisted here.
                        editor.commit();
                    }
                }
            }
        }
    }

    /**
     * The editor may carry pending puts from app_launched. They are written, or overridden, by
     * whichever button handler runs first.
     */
    public static void showRateDialog( Context mContext, Editor editor) {

        // A full-screen theme with no title bar, so the inflated layout supplies its own title.
        final Dialog dialog = new Dialog( mContext, android.R.style.Theme_Black_NoTitleBar);
        String appTitle = mContext.getString(R.string.app_name);
        LinearLayout rateView = (LinearLayout) ((LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.apprate_dialog, null, false);

        TextView title = (TextView) rateView.findViewById(R.id.rating_title);
        title.setText( "Rate " + appTitle );

        TextView description = (TextView) rateView.findViewById(R.id.rating_description);
        description.setText( "If you enjoy using " +appTitle +", please help us out by taking a moment to rate/review the app. " +
                "Thank you for your support!"
        );

        // Anonymous listeners need final copies of these parameters.
        final Context mContextH = mContext;
        final Editor editorH = editor;

        Button	b1 = (Button) rateView.findViewById(R.id.rating_ratebtn);
        b1.setText( "Rate " + appTitle );
        b1.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the Editor reference is valid (it should be), then make the
                // rating-preference modifications.
                if( editorH != null ) {
                    // Add Rated-Prompt-related preferences.
                    // (Remove all previous prefs, to reset the times-used data.)
                    clearFirstLaunchPrefs( editorH );
                    // Clearing comes before adding, so the rated date and count start fresh from
                    // this press.
                    clearRemindPrefs( editorH );
                    addRatedPrefs( editorH );
                }
                else {
                    // The buttons fail only when pressed, not when the dialog is built.
                    throw new NullPointerException( "Must pass a valid SharedPreferences Editor" );
                }
                // A market: URI needs an installed store app to handle it. Without one, nothing
                // opens and the dialog is still dismissed.
                try {
                    mContextH.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + mContextH.getPackageName() ))  );
                }
                catch( ActivityNotFoundException e ) {
                }
                dialog.dismiss();
            }
        });

        Button b2 = (Button) rateView.findViewById(R.id.rating_remindbtn);
        b2.setText( "Remind me later" );
        b2.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the Editor reference is valid (it should be), then make the
                // rating-preference modifications.
                if( editorH != null ) {
                    // Add Remind-Prompt-related preferences.
                    // (Remove all previous prefs, to reset the times-used data.)
                    clearFirstLaunchPrefs( editorH );
                    // Clearing the rated keys keeps the rated branch from taking precedence over
                    // the remind cycle.
                    clearRatedPrefs( editorH );
                    addRemindPrefs( editorH );
                }
                else {
                    throw new NullPointerException( "Must pass a valid SharedPreferences Editor" );
                }
                dialog.dismiss();
            }
        });

        Button b3 = (Button) rateView.findViewById(R.id.rating_nothanksbtn);
        b3.setText( "No thanks/Already have" );
        b3.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the Editor reference is valid (it should be), then make the
                // rating-preference modifications.
                if( editorH != null ) {
                    // Add Don't Show preference.
                    // (Remove all previous prefs, to reset the times-used data.)
                    clearFirstLaunchPrefs( editorH );
                    clearRemindPrefs( editorH );
                    clearRatedPrefs( editorH );
                    // addDontShowPref clears the remind and rated keys again, which has no further
                    // effect.
                    addDontShowPref( editorH );
                }
                else {
                    throw new NullPointerException( "Must pass a valid SharedPreferences Editor" );
                }
                dialog.dismiss();
            }
        });
        // Launch rating-prompt dialog.
        dialog.setContentView(rateView);
        dialog.show();
    }

}
