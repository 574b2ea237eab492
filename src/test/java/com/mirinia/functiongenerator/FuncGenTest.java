package com.mirinia.functiongenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FuncGenTest
{
    /**
     * Kept beside the activity so that audioRunsOnlyInTheForeground can pause, resume and destroy
     * it step by step.
     */
    private ActivityController<FuncGen> controller;
    private FuncGen activity;

    @Before
    public void start()
    {
        // setup() runs create, start and resume, so the activity is already in the foreground and
        // startAudio is already logged when a test begins.
        controller = Robolectric.buildActivity(FuncGen.class).setup();
        activity = controller.get();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(String idName)
    {
        // getIdentifier gives 0 for an unknown name. The unchecked cast fails only where the
        // caller assigns the result to a wrong view type.
        return (T) activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    private static List<String> log(String tag)
    {
        List<String> messages = new ArrayList<>();
        // Entries come back in logging order, and only the message text is kept.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    private static String lastPdMessage()
    {
        List<String> pd = log("PdBase");
        // Throws if nothing has been logged under "PdBase" yet. Otherwise it returns whatever the
        // latest action sent to the patch.
        return pd.get(pd.size() - 1);
    }

    private void click(String idName)
    {
        view(idName).performClick();
    }

    private void setFrequency(int channel, String typed)
    {
        frequencyField(channel).setText(typed);
        // The Set click is what makes the activity read the typed text, so each check that follows
        // looks at the message this click produced.
        click("ch" + channel + "OscSetFrqB");
    }

    private EditText frequencyField(int channel)
    {
        return view("ch" + channel + "OscFrqET");
    }

    @Test
    public void opensTheScreenWithAudioPatchAndAds()
    {
        TabHost tabHost = view("tabhost");
        assertEquals("Channel 1", shadowOf(shadowOf(tabHost).getSpecByTag("tag1")).getIndicatorLabel());
        assertEquals("Channel 2", shadowOf(shadowOf(tabHost).getSpecByTag("tag2")).getIndicatorLabel());
        assertTrue(tabHost.findViewById(R.id.tabCh1).findViewById(R.id.ch1OscTypeRG) != null);
        assertTrue(tabHost.findViewById(R.id.tabCh2).findViewById(R.id.ch2OscTypeRG) != null);

        // Entry 0 is the initAudio line. The check pins stereo output with no input channels.
        assertTrue(log("PdAudio").get(0).contains(" 0 in, 2 out"));
        File patch = new File(activity.getFilesDir(), "function_generator.pd");
        assertTrue(patch.isFile());
        assertTrue(log("PdBase").contains("openPatch " + patch.getAbsolutePath()));

        LinearLayout banner = view("bannerLayout");
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // At start-up exactly one interstitial load happens and no show.
        assertEquals(List.of("loadAd"), log("InterstitialAd"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void toggleBangsTheChannelOn()
    {
        for (int n = 1; n <= 2; n++)
        {
            ToggleButton toggle = view("ch" + n + "TB");
            toggle.performClick();
            assertTrue(toggle.isChecked());
            // The " bang" suffix comes from sendBang, so the toggle must send a bang and not a
            // float.
            assertEquals("ch" + n + "On bang", lastPdMessage());
        }
    }

    @Test
    public void setSendsTheTypedFrequency()
    {
        for (int n = 1; n <= 2; n++)
        {
            setFrequency(n, "440");
            // The value is sent as a float, so a typed 440 is logged as "440.0".
            assertEquals("ch" + n + "Frq 440.0", lastPdMessage());
        }
    }

    @Test
    public void setTakesAnEmptyFieldAsZeroAndLimitsTo20000()
    {
        for (int n = 1; n <= 2; n++)
        {
            // 25000 is over the limit, so 20000.0 is both sent and written back into the field.
            setFrequency(n, "25000");
            assertEquals("ch" + n + "Frq 20000.0", lastPdMessage());
            assertEquals("20000.0", frequencyField(n).getText().toString());
            setFrequency(n, "");
            assertEquals("ch" + n + "Frq 0.0", lastPdMessage());
            // A lone "." is not a number; no message is checked here, only that the field is reset
            // to 0.0.
            setFrequency(n, ".");
            assertEquals("0.0", frequencyField(n).getText().toString());
        }
    }

    @Test
    public void stepButtonsMoveTheFrequencyByOneHertz()
    {
        for (int n = 1; n <= 2; n++)
        {
            setFrequency(n, "440");
            // One step up from 440 gives 441. The two steps down below then give 439, and the
            // field follows.
            click("ch" + n + "OscIncFrqB");
            assertEquals("ch" + n + "Frq 441.0", lastPdMessage());
            click("ch" + n + "OscDecFrqB");
            click("ch" + n + "OscDecFrqB");
            assertEquals("ch" + n + "Frq 439.0", lastPdMessage());
            assertEquals("439.0", frequencyField(n).getText().toString());
        }
    }

    @Test
    public void stepButtonsStopAtZeroAnd20000()
    {
        for (int n = 1; n <= 2; n++)
        {
            // Stepping down from 0 still sends 0.0, and stepping up from 20000 still sends
            // 20000.0, so both ends hold.
            setFrequency(n, "0");
            click("ch" + n + "OscDecFrqB");
            assertEquals("ch" + n + "Frq 0.0", lastPdMessage());
            setFrequency(n, "20000");
            click("ch" + n + "OscIncFrqB");
            assertEquals("ch" + n + "Frq 20000.0", lastPdMessage());
            assertEquals("20000.0", frequencyField(n).getText().toString());
        }
    }

    @Test
    public void frequencySliderSendsAndShowsItsProgress()
    {
        for (int n = 1; n <= 2; n++)
        {
            // Setting progress from code must still reach the patch, so the activity's listener
            // acts on changes that did not come from the user.
            this.<SeekBar>view("ch" + n + "OscFrqSB").setProgress(1000);
            assertEquals("ch" + n + "Frq 1000.0", lastPdMessage());
            assertEquals("1000.0", frequencyField(n).getText().toString());
        }
    }

    @Test
    public void volumeSliderScalesTo0point3()
    {
        for (int n = 1; n <= 2; n++)
        {
            this.<SeekBar>view("ch" + n + "OscVolSB").setProgress(50);
            String[] message = lastPdMessage().split(" ");
            assertEquals("ch" + n + "Vol", message[0]);
            // Progress 50 must come out as 0.15. A tolerance is used because the computed float
            // may not print as exactly 0.15.
            assertEquals(0.15f, Float.parseFloat(message[1]), 1e-6f);
        }
    }

    @Test
    public void waveformButtonsSendTheirCodes()
    {
        String[] buttons = {"SawRB", "SqrRB", "DCSqrRB", "TriRB", "SineRB"};
        for (int n = 1; n <= 2; n++)
        {
            // Sine is the waveform selected at start.
            assertTrue(this.<RadioButton>view("ch" + n + "SineRB").isChecked());
            for (int i = 0; i < buttons.length; i++)
            {
                click("ch" + n + buttons[i]);
                // The codes run Saw 1, Sqr 2, DCSqr 3, Tri 4, and Sine (4+1)%5 = 0. The cast to
                // float makes the expected text "1.0" and so on.
                assertEquals("ch" + n + "OscCode " + (float) ((i + 1) % 5), lastPdMessage());
            }
        }
    }

    @Test
    public void backThenYesShowsTheInterstitialReleasesPdAndFinishes()
    {
        // Back does not finish the activity directly; it must raise a confirmation dialog.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main thread by the button, so that its effects can be
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The interstitial is shown only after the user confirms, following the load from
        // start-up.
        assertEquals(List.of("loadAd", "show"), log("InterstitialAd"));
        assertTrue(log("PdAudio").contains("release"));
        // Pd's release must be the last thing sent to PdBase.
        assertEquals("release", lastPdMessage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backThenNoKeepsTheScreen()
    {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(log("PdBase").contains("release"));
    }

    @Test
    public void audioRunsOnlyInTheForeground()
    {
        // PdAudio entries are 0 initAudio, 1 startAudio (from setup), 2 stopAudio on pause and 3
        // startAudio on resume. The second pause logs stopAudio at 4, and destroy logs release at
        // 5.
        assertEquals("startAudio", log("PdAudio").get(1));
        controller.pause();
        assertEquals("stopAudio", log("PdAudio").get(2));
        controller.resume();
        assertEquals("startAudio", log("PdAudio").get(3));
        controller.pause().stop().destroy();
        assertEquals("release", log("PdAudio").get(5));
        assertEquals("release", lastPdMessage());
    }
}
