/*
 * Drives one step of an adaptive tone test per button press. A press stops the host's tone
 * generator and reads the sample that was playing. Heard lowers the level by 10 and not heard
 * raises it by 5. This repeats until two direction changes fix a threshold or a limit of -90 or 0
 * is reached. That level is then stored in the shared profile at the host's current frequency, and
 * the test advances or ends. All test state, including descending, reversals and progress, lives
 * on the host fragment.
 */
package app.dallalin;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalbevex.listeningdevice.R;
import app.profile.AudioProfile;
import com.jalbevex.listeningdevice.ui.customViews.DallaLinView;

import kotlin.jvm.internal.Intrinsics;

import utils.ToneUtils;

import app.audio.EarSide;
import app.audio.NoiseRecorder;
import app.audio.ToneSample;

import app.settings.AppSettings;

/**
 * Test button handler: action 0 is "heard", 1 is "not heard", any other value starts the test.
 */
public final class DallaLinClickListener implements View.OnClickListener {

  public final DallaLinFragment host;

  public final int action;

  public DallaLinClickListener(final DallaLinFragment host, final int action) {
    this.action = action;
    this.host = host;
  }

  @Override
  public final void onClick(final View view) {
    double level;
    EarSide ear;
    switch (action) {
      case 0:
        // stop() ends the current tone and returns what was playing; a null result makes the press
        // do nothing.
        ToneSample step = host.toneGenerator.stop();
         if (step != null) {
           int frequencyIndex = step.frequencyIndex;
           ear = step.ear;
           level = step.level;

           // reversals only advances on a switch from "not heard" to "heard", counting direction
           // changes.
           if (!host.descending) {
             ++host.reversals;
             host.descending = true;
           }

          // The second direction change ends this frequency: the threshold is 2.5 below the last
          // heard level, floored at -90, so a heard level of -40 stores -42.5.
          if (host.reversals == 2) {
             double threshold = level - 2.5;
             if (threshold <= -90.0) {
               threshold = -90.0;
             }

             if (ear == EarSide.LEFT) {
               AudioProfile.ProfileBase profile = host.sharedProfile;
               if (profile == null) {
                 // Throws an uninitialized-property exception when the host's profile was never
                 // assigned, as a Kotlin lateinit read would.
                 Intrinsics.throwUninitializedPropertyAccessException("sharedProfile");
              }

               profile.leftLevels[host.currentFrequency()] = threshold;
             } else {
               AudioProfile.ProfileBase profile = host.sharedProfile;
               if (profile == null) {
                 Intrinsics.throwUninitializedPropertyAccessException("sharedProfile");
              }

               profile.rightLevels[host.currentFrequency()] = threshold;
             }

             // The test ends when the progress view sits at its maximum; otherwise
             // changeProgress(true) moves to the next step.
             if (((DallaLinView)host.findViewCached(R.id.hearing_test_view)).getProgress() == ((DallaLinView)host.findViewCached(R.id.hearing_test_view)).getMax()) {
               host.notifyTestDone();
             } else {
               host.changeProgress(true);
             }
           } else {
             stepFinished: {
               // A press heard at the -90 floor cannot go lower, so -90 is stored; at maximum
               // progress the labelled break skips the changeProgress call after the block.
               if (level == -90.0) {
                 if (ear == EarSide.LEFT) {
                   AudioProfile.ProfileBase profile = host.sharedProfile;
                   if (profile == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("sharedProfile");
                  }

                   profile.leftLevels[host.currentFrequency()] = -90.0F;
                 } else {
                   AudioProfile.ProfileBase profile = host.sharedProfile;
                   if (profile == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("sharedProfile");
                  }

                   profile.rightLevels[host.currentFrequency()] = -90.0F;
                 }

                 if (((DallaLinView)host.findViewCached(R.id.hearing_test_view)).getProgress() == ((DallaLinView)host.findViewCached(R.id.hearing_test_view)).getMax()) {
                   host.notifyTestDone();
                   break stepFinished;
                 }
               } else {
                 // Otherwise the tone replays 10 lower, floored at -90, and returning keeps the
                 // same frequency: -35 becomes -45 and -85 becomes -90.
                 level -= 10.0F;
                 if (level <= -90.0) {
                   level = -90.0;
                }

                 host.toneGenerator.setToneLevel(frequencyIndex, ear, level);
                 host.showDbLevel(level);
                 return;
              }

               host.changeProgress(true);
            }
          }
        }

        return;
      case 1:
        ToneSample step1 = host.toneGenerator.stop();
         if (step1 != null) {
           int frequencyIndex = step1.frequencyIndex;
           EarSide ear1 = step1.ear;
           level = step1.level;

           // A switch from heard to not heard also counts as a reversal, so reversals counts
           // direction changes both ways.
           if (host.descending) {
             ++host.reversals;
             host.descending = false;
           }

           stepFinished: {
             // At the 0 ceiling nothing louder is possible, so 0 is stored as this frequency's
             // result.
             if (level == 0.0F) {
               if (ear1 == EarSide.LEFT) {
                 AudioProfile.ProfileBase profile = host.sharedProfile;
                 if (profile == null) {
                   Intrinsics.throwUninitializedPropertyAccessException("sharedProfile");
                }

                 profile.leftLevels[host.currentFrequency()] = 0.0F;
               } else {
                 AudioProfile.ProfileBase profile = host.sharedProfile;
                 if (profile == null) {
                   Intrinsics.throwUninitializedPropertyAccessException("sharedProfile");
                }

                 profile.rightLevels[host.currentFrequency()] = 0.0F;
               }

               if (((DallaLinView)host.findViewCached(R.id.hearing_test_view)).getProgress() == ((DallaLinView)host.findViewCached(R.id.hearing_test_view)).getMax()) {
                 host.notifyTestDone();
                 break stepFinished;
               }
             } else {
               // Not heard replays the tone 5 louder, capped at 0: -12 becomes -7 and -3 becomes
               // 0.
               level += 5.0F;
               if (level >= 0.0F) {
                 level = 0.0F;
              }

               host.toneGenerator.setToneLevel(frequencyIndex, ear1, level);
               host.showDbLevel(level);
               return;
            }

             host.changeProgress(true);
          }
        }

        return;
      default:
        // Test type 0 only shows the noise warning. Any other value starts the noise recorder,
        // swaps the start button for the answer buttons and level text, and calls
        // changeProgress(true).
        if (AppSettings.TEST_TYPE.getValue() == 0) {
           ToneUtils.showNoiseWarning(host.requireContext());
         } else {
           host.testRunning = true;
           NoiseRecorder recorder = host.noiseRecorder;
           if (recorder == null) {
             Intrinsics.throwUninitializedPropertyAccessException("noiseRecorder");
          }

           recorder.start();
           ((Button)host.findViewCached(R.id.btn_start_test)).setVisibility(View.INVISIBLE);
           ((Button)host.findViewCached(R.id.btn_hear)).setVisibility(View.VISIBLE);
           ((Button)host.findViewCached(R.id.btn_not_hear)).setVisibility(View.VISIBLE);
           ((TextView)host.findViewCached(R.id.tv_db)).setVisibility(View.VISIBLE);
           host.changeProgress(true);
        }
    }
  }
}
