/*
 * Runs a two-channel function generator: the activity loads a Pure Data patch through libpd and
 * turns widget events into messages sent to named receivers in that patch. Each channel keeps its
 * frequency in a float field. The frequency seek bar, the text field and the set, decrement and
 * increment buttons all read and write that field, so whichever control acted last decides the
 * value sent. Volume seek bars scale their progress before sending it, and radio buttons send a
 * numeric wave-shape code. onCreate initialises libpd and opens the patch before onResume starts
 * audio, and onPause and onDestroy stop and release it; banner and interstitial ads are set up
 * alongside.
 */
package com.mirinia.functiongenerator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

import org.puredata.android.io.AudioParameters;
import org.puredata.android.io.PdAudio;
import org.puredata.android.utils.PdUiDispatcher;
import org.puredata.core.PdBase;
import org.puredata.core.utils.IoUtils;

public class FuncGen extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener
{
    /**
     * Log tag used when libpd setup or patch loading fails in onCreate.
     */
    private static final String TAG = "Func_Gen";
    /**
     * Last frequency sent on receiver "ch1Frq"; it starts at 0 until a control changes it.
     */
    float ch1OscFrq = 0;
    float ch1OscVol;
    /**
     * Channel 2 counterpart of ch1OscFrq, sent on "ch2Frq".
     */
    float ch2OscFrq = 0;
    float ch2OscVol;
    /**
     * Upper bound for volume: onProgressChanged multiplies seek bar progress by oscMaxVol / 100,
     * so progress 100 gives 0.3 and progress 50 gives 0.15.
     */
    float oscMaxVol = (float) 0.3;
    /**
     * Set as libpd's receiver in initPd, so messages the patch sends back are handed to it.
     */
    private PdUiDispatcher dispatcher;

    ToggleButton ch1TB, ch2TB;

    Button ch1OscSetFrqB, ch1OscDecFrqB, ch1OscIncFrqB;
    Button ch2OscSetFrqB, ch2OscDecFrqB, ch2OscIncFrqB;

    EditText ch1OscFrqET;
    EditText ch2OscFrqET;

    SeekBar ch1OscFrqSB, ch1OscVolSB;
    SeekBar ch2OscFrqSB, ch2OscVolSB;

    RadioGroup ch1OscTypeRG;
    RadioGroup ch2OscTypeRG;
    RadioButton ch1SineRB, ch1SawRB, ch1SqrRB, ch1DcSqrRB, ch1TriRB;
    RadioButton ch2SineRB, ch2SawRB, ch2SqrRB,  ch2DcSqrRB, ch2TriRB;

    //tab host
    TabHost th;

    //Ads
    private static final String AD_UNIT_ID_BANNER = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Ad unit id for the interstitial that displayInterstitial shows when the user confirms exit.
     */
    private static final String AD_UNIT_ID_INTERSTITIAL = "ca-app-pub-0000000000000000/1111111111";
    private AdView adView;
    /**
     * Loaded in onCreate and shown only from the exit dialog.
     */
    private InterstitialAd interstitial;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout);
        // Locks the screen to portrait, so turning the device does not recreate the activity and
        // rerun the patch setup.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //Keep screen on active
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        /* Tab host */
        th = (TabHost)findViewById(R.id.tabhost);
        // For a TabHost found with findViewById, setup() must come before addTab, or addTab
        // throws. Each tab spec shows one channel's container.
        th.setup();
        TabHost.TabSpec specs = th.newTabSpec("tag1");
        specs.setContent(R.id.tabCh1);
        specs.setIndicator("Channel 1");
        th.addTab(specs);

        specs = th.newTabSpec("tag2");
        specs.setContent(R.id.tabCh2);
        specs.setIndicator("Channel 2");
        th.addTab(specs);

        ch1TB = (ToggleButton) findViewById(R.id.ch1TB);
        ch2TB = (ToggleButton) findViewById(R.id.ch2TB);

        ch1OscSetFrqB = (Button) findViewById(R.id.ch1OscSetFrqB);
        ch1OscDecFrqB = (Button) findViewById(R.id.ch1OscDecFrqB);
        ch1OscIncFrqB = (Button) findViewById(R.id.ch1OscIncFrqB);
        ch2OscSetFrqB = (Button) findViewById(R.id.ch2OscSetFrqB);
        ch2OscDecFrqB = (Button) findViewById(R.id.ch2OscDecFrqB);
        ch2OscIncFrqB = (Button) findViewById(R.id.ch2OscIncFrqB);

        ch1OscFrqET = (EditText) findViewById(R.id.ch1OscFrqET);
        ch2OscFrqET = (EditText) findViewById(R.id.ch2OscFrqET);

        ch1OscFrqSB = (SeekBar) findViewById(R.id.ch1OscFrqSB);
        ch1OscVolSB = (SeekBar) findViewById(R.id.ch1OscVolSB);
        ch2OscFrqSB = (SeekBar) findViewById(R.id.ch2OscFrqSB);
        ch2OscVolSB = (SeekBar) findViewById(R.id.ch2OscVolSB);

        ch1OscTypeRG = (RadioGroup) findViewById(R.id.ch1OscTypeRG);
        ch2OscTypeRG = (RadioGroup) findViewById(R.id.ch2OscTypeRG);

        ch1SineRB = (RadioButton) findViewById(R.id.ch1SineRB);
        ch1SawRB = (RadioButton) findViewById(R.id.ch1SawRB);
        ch1SqrRB = (RadioButton) findViewById(R.id.ch1SqrRB);
        ch1DcSqrRB = (RadioButton) findViewById(R.id.ch1DCSqrRB);
        ch1TriRB = (RadioButton) findViewById(R.id.ch1TriRB);
        ch2SineRB = (RadioButton) findViewById(R.id.ch2SineRB);
        ch2SawRB = (RadioButton) findViewById(R.id.ch2SawRB);
        ch2SqrRB = (RadioButton) findViewById(R.id.ch2SqrRB);
        ch2DcSqrRB = (RadioButton) findViewById(R.id.ch2DCSqrRB);
        ch2TriRB = (RadioButton) findViewById(R.id.ch2TriRB);

        // All eight buttons, the four seek bars and both radio groups report to this activity; the
        // callbacks below tell them apart by view id.
        ch1TB.setOnClickListener(this);
        ch2TB.setOnClickListener(this);
        ch1OscSetFrqB.setOnClickListener(this);
        ch1OscDecFrqB.setOnClickListener(this);
        ch1OscIncFrqB.setOnClickListener(this);
        ch2OscSetFrqB.setOnClickListener(this);
        ch2OscDecFrqB.setOnClickListener(this);
        ch2OscIncFrqB.setOnClickListener(this);

        ch1OscFrqSB.setOnSeekBarChangeListener(this);
        ch1OscVolSB.setOnSeekBarChangeListener(this);
        ch2OscFrqSB.setOnSeekBarChangeListener(this);
        ch2OscVolSB.setOnSeekBarChangeListener(this);

        ch1OscTypeRG.setOnCheckedChangeListener(this);
        ch2OscTypeRG.setOnCheckedChangeListener(this);

        try
        {
            // initPd must run before loadPatch, because the patch opens into the libpd instance
            // that initPd sets up. If either throws IOException, the error is logged and the
            // activity is asked to finish.
            initPd();
            loadPatch();
        }
        catch (IOException e)
        {
            Log.e(TAG, e.toString());
            finish();
        }

        // Create the adView.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AD_UNIT_ID_BANNER);

        // Add the AdView to the view hierarchy.
        LinearLayout layout = (LinearLayout) findViewById(R.id.bannerLayout);
        // The banner is added at runtime into bannerLayout rather than declared in the layout.
        layout.addView(adView);
        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into Banner Ads
        adView.loadAd(adRequest);

        // Create an ad.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(AD_UNIT_ID_INTERSTITIAL);

        // Create ad request.
        AdRequest adRequestInterstitial = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequestInterstitial);
    }

    // Invoke displayInterstitial() when you are ready to display an interstitial.
    public void displayInterstitial()
    {
        // Does nothing if the interstitial has not finished loading, so an exit before the ad
        // arrives closes without showing one.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    private void initPd() throws IOException
    {
        // Opens audio at the device's suggested sample rate, with 0 input and 2 output channels
        // and 8 Pd ticks per buffer; true restarts audio if it was already initialised.
        PdAudio.initAudio(AudioParameters.suggestSampleRate(), 0, 2, 8, true);
        dispatcher = new PdUiDispatcher();
        // Routes messages the patch sends back to the dispatcher, which delivers them on the UI
        // thread.
        PdBase.setReceiver(dispatcher);
    }

    private void loadPatch() throws IOException
    {
        File dir = getFilesDir();
        // Unpacks the zipped raw resource into the app's files directory, overwriting existing
        // files. It then opens the patch file that the archive is expected to hold; if that file
        // is absent, openPatch throws IOException back to onCreate.
        IoUtils.extractZipResource(getResources().openRawResource(R.raw.function_generator), dir, true);
        File patchFile = new File(dir, "function_generator.pd");
        PdBase.openPatch(patchFile.getAbsolutePath());
    }
    //SeekBar listener callbacks
    @Override
    public void onProgressChanged(SeekBar sb, int progress, boolean fromUser)
    {
        // fromUser is not checked, so a progress change made in code is also sent to the patch. A
        // frequency seek bar writes its progress straight into the channel frequency and echoes it
        // into the text field: progress 440 sends 440 and shows "440.0".
        switch(sb.getId())
        {
            case R.id.ch1OscFrqSB: ch1OscFrq = progress;
                PdBase.sendFloat("ch1Frq", ch1OscFrq);
                ch1OscFrqET.setText(String.valueOf(ch1OscFrq));
                break;
            // The volume is only sent to the patch; ch1OscVol records the last value and no other
            // control reads it.
            case R.id.ch1OscVolSB:  ch1OscVol = progress * (oscMaxVol / 100) ;
                PdBase.sendFloat("ch1Vol",ch1OscVol);
                break;
            case R.id.ch2OscFrqSB: ch2OscFrq = progress;
                PdBase.sendFloat("ch2Frq", ch2OscFrq);
                ch2OscFrqET.setText(String.valueOf(ch2OscFrq));
                break;
            case R.id.ch2OscVolSB: ch2OscVol = progress * (oscMaxVol / 100);
                PdBase.sendFloat("ch2Vol",ch2OscVol);
                break;
        }
    }
    /**
     * Touch start and stop need no handling, because onProgressChanged already sends every
     * progress step.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    //Radio button listeners
    @Override
    public void onCheckedChanged(RadioGroup rg, int rbCheckID)
    {
        // Switches only on the checked button id, which differs between the two channels, so rg is
        // not needed to tell them apart. Both channels use the same codes: sine 0, saw 1, square
        // 2, the DCSqr button 3, triangle 4.
        switch(rbCheckID)
        {
            case R.id.ch1SineRB: PdBase.sendFloat("ch1OscCode", 0);
                break;
            case R.id.ch1SawRB: PdBase.sendFloat("ch1OscCode", 1);
                break;
            case R.id.ch1SqrRB: PdBase.sendFloat("ch1OscCode", 2);
                break;
            case R.id.ch1DCSqrRB: PdBase.sendFloat("ch1OscCode", 3);
                break;
            case R.id.ch1TriRB: PdBase.sendFloat("ch1OscCode", 4);
                break;
            case R.id.ch2SineRB: PdBase.sendFloat("ch2OscCode", 0);
                break;
            case R.id.ch2SawRB: PdBase.sendFloat("ch2OscCode", 1);
                break;
            case R.id.ch2SqrRB: PdBase.sendFloat("ch2OscCode", 2);
                break;
            case R.id.ch2DCSqrRB: PdBase.sendFloat("ch2OscCode", 3);
                break;
            case R.id.ch2TriRB: PdBase.sendFloat("ch2OscCode", 4);
                break;
        }
    }

    //Buttons listeners
    @Override
    public void onClick(View v)
    {
        // The toggle's checked state is not read: every click on a channel toggle sends the same
        // bang to "ch1On" or "ch2On", leaving on and off to the patch. The second switch handles
        // the frequency buttons, whose ids do not overlap with the toggles.
        switch(v.getId())
        {
            case R.id.ch1TB: PdBase.sendBang("ch1On");
                break;
            case R.id.ch2TB: PdBase.sendBang("ch2On");
                break;
        }
        switch (v.getId()) {
            case R.id.ch1OscSetFrqB:
                // An empty field sets the frequency to 0. A value above 20000 is limited to 20000
                // and written back to the field. Text that is not a number, such as a lone ".",
                // keeps the frequency and writes it back to the field.
                try {
                    if (ch1OscFrqET.length() == 0)
                        ch1OscFrq = 0;
                    else if(Float.valueOf(ch1OscFrqET.getText().toString()) > 20000){
                        ch1OscFrq = 20000;
                        ch1OscFrqET.setText(String.valueOf(ch1OscFrq));
                    }
                    else
                        ch1OscFrq = Float.valueOf(ch1OscFrqET.getText().toString());
                } catch (NumberFormatException e) {
                    ch1OscFrqET.setText(String.valueOf(ch1OscFrq));
                }
                PdBase.sendFloat("ch1Frq", ch1OscFrq);
                break;
            case R.id.ch1OscDecFrqB:
                // The bounds are checked before stepping by 1, so 0 stays 0 and 20000 stays 20000.
                // Float.toString writes the value back with a decimal, so 440 shows as "440.0",
                // and the same value goes to the patch.
                if (ch1OscFrq > 0)
                    ch1OscFrq -= 1;
                ch1OscFrqET.setText(Float.toString(ch1OscFrq));
                PdBase.sendFloat("ch1Frq", ch1OscFrq);
                break;
            case R.id.ch1OscIncFrqB:
                if (ch1OscFrq < 20000)
                    ch1OscFrq += 1;
                ch1OscFrqET.setText(Float.toString(ch1OscFrq));
                PdBase.sendFloat("ch1Frq", ch1OscFrq);
                break;
            // Uses the same parsing, limit and fallback as the channel 1 set button, applied to
            // the channel 2 field and receiver.
            case R.id.ch2OscSetFrqB:
                try {
                    if (ch2OscFrqET.length() == 0)
                        ch2OscFrq = 0;
                    else if(Float.valueOf(ch2OscFrqET.getText().toString()) > 20000){
                        ch2OscFrq = 20000;
                        ch2OscFrqET.setText(String.valueOf(ch2OscFrq));
                    }
                    else
                        ch2OscFrq = Float.valueOf(ch2OscFrqET.getText().toString());
                } catch (NumberFormatException e) {
                    ch2OscFrqET.setText(String.valueOf(ch2OscFrq));
                }
                PdBase.sendFloat("ch2Frq", ch2OscFrq);
                break;
            // Uses the same step of 1 and the same bounds of 0 and 20000 as the channel 1 buttons.
            case R.id.ch2OscDecFrqB:
                if (ch2OscFrq > 0)
                    ch2OscFrq -= 1;
                ch2OscFrqET.setText(Float.toString(ch2OscFrq));
                PdBase.sendFloat("ch2Frq", ch2OscFrq);
                break;
            case R.id.ch2OscIncFrqB:
                if (ch2OscFrq < 20000)
                    ch2OscFrq += 1;
                ch2OscFrqET.setText(Float.toString(ch2OscFrq));
                PdBase.sendFloat("ch2Frq", ch2OscFrq);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Exit goes through a non-cancelable dialog, so back or an outside touch cannot dismiss
        // it; "No" has no listener and only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // On "Yes", the interstitial is shown if it has loaded, libpd audio and
                        // core are released, and the activity finishes.
                        displayInterstitial();
                        PdAudio.release();
                        PdBase.release();
                        FuncGen.this.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Audio runs only between onResume and onPause, so the generator goes silent when the
        // activity leaves the foreground while the patch and the current settings stay loaded.
        PdAudio.startAudio(this);
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        PdAudio.stopAudio();
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Destroys the banner view and releases libpd's audio and core as the activity is torn
        // down.
        adView.destroy();
        PdAudio.release();
        PdBase.release();
    }
}
