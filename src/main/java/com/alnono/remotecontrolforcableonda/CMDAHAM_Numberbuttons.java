/*
 * Screen with ten digit buttons that send infrared codes. onCreate parses each hex code string
 * once with hex2ir into a carrier frequency and a microsecond pattern, wraps it in an IRCommand
 * and gives it to that button's own ClickListener. On each click the listener reads static flags
 * on CMDAHAM_MainActivity, which other screens can also see. From those flags it either transmits
 * or asks "Is Remote Working ?" and shows help popups. The answers rewrite the flags, so a button
 * that prompts on one click can transmit on a later one. Transmission happens only when
 * isFirsttime is false and isWork is true.
 */
package com.alnono.remotecontrolforcableonda;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.ConsumerIrManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CMDAHAM_Numberbuttons extends AppCompatActivity {
    /**
     * Gives haptic feedback. A sent code gives one pulse, and a missing emitter or a failure
     * inside the transmit block gives a second pulse.
     */
    Vibrator vibrator;
    /**
     * Set in onCreate and read only by ClickListener.onClick.
     */
    private ConsumerIrManager irManager;

    /**
     * Each code is a string of hex words separated by single spaces. hex2ir drops the header words
     * and turns the remaining words, counted in carrier cycles, into a duration pattern.
     */
    private static final String CMD_TV_ZERO = "0000 0073 0000 001A 0060 0020 0010 0010 0010 0010 0010 0020 0010 0020 0021 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0B5A";

    private static final String CMD_TV_ONE = "0000 0072 0000 0019 0060 0020 0010 0011 0010 0011 0010 0020 0010 0020 0021 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0011 0020 0B6D";

    private static final String CMD_TV_TWO = "0000 0072 0000 0019 0060 0020 0010 0011 0010 0011 0010 0020 0010 0020 0021 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0020 0020 0010 0B5E";

    private static final String CMD_TV_THREE = "0000 0073 0000 0019 0060 0020 0010 0011 0010 0011 0010 0020 0010 0020 0021 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0020 0011 0010 0B6C";

    private static final String CMD_TV_FOUR = "0000 0073 0000 0019 0060 0020 0010 0010 0010 0010 0010 0020 0010 0020 0021 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0010 0020 0020 0010 0010 0010 0B58";

    private static final String CMD_TV_FIVE = "0000 0073 0000 0018 0060 0020 0010 0011 0010 0011 0010 0020 0010 0020 0021 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0010 0020 0020 0020 0B6C";

    private static final String CMD_TV_SIX = "0000 0073 0000 0019 0060 0020 0010 0010 0010 0010 0010 0020 0010 0020 0021 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0010 0020 0010 0010 0020 0010 0B58";

    private static final String CMD_TV_SEVEN = "0000 0073 0000 0019 0060 0020 0010 0011 0010 0010 0010 0020 0010 0020 0021 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0010 0020 0011 0010 0010 0010 0B6E";

    private static final String CMD_TV_EIGHT = "0000 0073 0000 0019 0060 0020 0010 0010 0010 0010 0010 0020 0010 0020 0021 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0020 0020 0010 0010 0010 0010 0010 0B5C";

    private static final String CMD_TV_NINE = "0000 0073 0000 0018 0060 0020 0010 0011 0010 0011 0010 0020 0010 0020 0021 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0020 0020 0010 0010 0020 0B71";


    @SuppressLint("WrongViewCast")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmdaham_activity_numberbuttons);

        // Used on every transmit attempt and on every failure, so it must be set before any click
        // can arrive.
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        // Any exception from using this manager is caught in onClick.
        irManager = (ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);

        // Each button's command is parsed here, once per activity creation, not on every click. A
        // malformed code string therefore fails while the screen opens. A layout without one of
        // these ten ids makes findViewById return null, and the setOnClickListener call then
        // throws.
        findViewById(R.id.stb_one).setOnClickListener(new ClickListener(hex2ir(CMD_TV_ONE)));

        findViewById(R.id.stb_two).setOnClickListener(new ClickListener(hex2ir(CMD_TV_TWO)));

        findViewById(R.id.stb_three).setOnClickListener(new ClickListener(hex2ir(CMD_TV_THREE)));

        findViewById(R.id.stb_four).setOnClickListener(new ClickListener(hex2ir(CMD_TV_FOUR)));

        findViewById(R.id.stb_five).setOnClickListener(new ClickListener(hex2ir(CMD_TV_FIVE)));

        findViewById(R.id.stb_six).setOnClickListener(new ClickListener(hex2ir(CMD_TV_SIX)));

        findViewById(R.id.stb_seven).setOnClickListener(new ClickListener(hex2ir(CMD_TV_SEVEN)));

        findViewById(R.id.stb_eight).setOnClickListener(new ClickListener(hex2ir(CMD_TV_EIGHT)));

        findViewById(R.id.stb_nine).setOnClickListener(new ClickListener(hex2ir(CMD_TV_NINE)));

        findViewById(R.id.stb_zero).setOnClickListener(new ClickListener(hex2ir(CMD_TV_ZERO)));
    }
    /**
     * Turns a code string into a frequency in Hz and an array of on/off durations in microseconds,
     * the two arguments ConsumerIrManager.transmit takes. It needs at least four words, or a
     * remove call throws IndexOutOfBoundsException. Every word must parse as base 16, or parseInt
     * throws NumberFormatException.
     */
    private IRCommand hex2ir(String hex) {
        // Arrays.asList returns a fixed-size list, and calling remove on it throws
        // UnsupportedOperationException. Copying it into an ArrayList lets the header words be
        // removed. A double space would create an empty token, which fails to parse.
        List<String> tokens = new ArrayList<>(Arrays.asList(hex.split(" ")));
        // The first word is discarded without being read.
        tokens.remove(0);
        // The carrier word is read as base 16, and the formula below turns it into Hz.
        int freq = Integer.parseInt(tokens.remove(0), 16);
        tokens.remove(0); // once-sequence length
        tokens.remove(0); // repeat-sequence length

        // Carrier word 0x0073 (115): 115 * 0.241246 = 27.743 µs per cycle, and 1e6 / 27.743 gives
        // 36044 Hz. Word 0x0072 gives 36360 Hz. A carrier word of 0 divides by zero in double
        // maths, which yields Infinity and casts to Integer.MAX_VALUE.
        int frequency = (int) (1000000.0 / (freq * 0.241246));
        // Integer division truncates. 1e6 / 36044 gives 27, and 1e6 / 36360 also gives 27. So each
        // unit becomes 27 µs, not 27.74, and longer durations drift by about 3%.
        int cycleUsec = 1000000 / frequency;
        // Every word left after the four header words goes into the pattern. The two length words
        // removed above are not used to split it into parts.
        int[] pattern = new int[tokens.size()];
        for (int i = 0; i < tokens.size(); i++) {
            // Each duration is its word's value times the rounded cycle length. For example, with
            // cycleUsec 27, a word worth 100 cycles becomes 2700 µs. If frequency is above
            // 1,000,000, such as Integer.MAX_VALUE from a zero carrier word, cycleUsec is 0 and
            // every duration becomes 0.
            pattern[i] = Integer.parseInt(tokens.get(i), 16) * cycleUsec;
        }
        return new IRCommand(frequency, pattern);
    }
    /**
     * Holds one parsed code. freq is in Hz and pattern holds alternating on/off times in
     * microseconds. The constructor stores both as given.
     */
    private class IRCommand {
        private final int freq;
        private final int[] pattern;
        private IRCommand(int freq, int[] pattern) {
            this.freq = freq;
            this.pattern = pattern;
        }
    }
    /**
     * One instance per button, each bound to that button's command, while all instances share the
     * flags on CMDAHAM_MainActivity.
     */
    private class ClickListener implements View.OnClickListener {
        private final IRCommand cmd;
        ClickListener(IRCommand cmd) {
            this.cmd = cmd;
        }
        /**
         * The flags are tested in a fixed order: isFirsttime first, then isWork, then isNotWork.
         * Only the isWork branch transmits. If none of the three flags is true, the click does
         * nothing.
         */
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onClick(View v) {

            // The click that opens this first prompt does not send its code, even if the answer is
            // Yes.
            if (CMDAHAM_MainActivity.isFirsttime) {
                AlertDialog.Builder alert = new AlertDialog.Builder(CMDAHAM_Numberbuttons.this);

                alert.setMessage("Is Remote Working ?");

                // The dialog cannot be dismissed with Back or an outside touch, so the user must
                // answer Yes or No. Either answer clears isFirsttime, which stops this prompt from
                // showing again.
                alert.setCancelable(false);

                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Both isWork and isNotWork become true. Because isWork is tested before
                        // isNotWork, later clicks transmit.
                        CMDAHAM_MainActivity.isWork = true;
                        CMDAHAM_MainActivity.isNotWork = true;
                        CMDAHAM_MainActivity.isFirsttime = false;
                        dialog.cancel();
                    }

                });
                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // After No, isWork stays false and isNotWork becomes true, so later clicks
                        // go to the isNotWork branch.
                        CMDAHAM_MainActivity.isFirsttime = false;
                        CMDAHAM_MainActivity.isNotWork = true;
                        dialog.cancel();

                        // The help is staged. The first No shows popup_one, a No while
                        // notWork1st2nd is set asks again, and any later No uses the final else.
                        if (CMDAHAM_MainActivity.notWork1st) {
                            final Dialog popup_one = new Dialog(CMDAHAM_Numberbuttons.this);

                            popup_one.setContentView(R.layout.popup_one);
                            popup_one.show();
                            ImageView buttonClose = popup_one.findViewById(R.id.btnGotit);
                            buttonClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popup_one.dismiss();
                                }
                            });
                            // Clearing the flag here means popup_one is never shown again. The
                            // next No goes on to the following stage.
                            CMDAHAM_MainActivity.notWork1st = false;

                        } else if (CMDAHAM_MainActivity.notWork1st2nd) {
                            // Yes on this second prompt only closes it, leaving isWork false. The
                            // next click then goes to the isNotWork branch, where Yes does set
                            // isWork.
                            AlertDialog.Builder alert = new AlertDialog.Builder(CMDAHAM_Numberbuttons.this);

                            alert.setMessage("Is Remote Working ?");

                            alert.setCancelable(false);

                            alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }

                            });
                            alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // No shows the gif popup first. After a delay the gif is
                                    // replaced by popup_ops.
                                    final Dialog popup_two_gif = new Dialog(CMDAHAM_Numberbuttons.this);

                                    popup_two_gif.setContentView(R.layout.popup_gif);
                                    popup_two_gif.show();

                                    // The Handler is created inside a click callback on the UI
                                    // thread, so it posts to the main looper. The runnable
                                    // therefore runs on the UI thread about 4000 ms later.
                                    Handler handler2 = new Handler();
                                    handler2.postDelayed(new Runnable() {
                                        public void run() {
                                            // The activity may close during the delay. Showing a
                                            // Dialog on a destroyed activity fails with a window
                                            // error, so the swap is skipped.
                                            if (isDestroyed()) return;
                                            popup_two_gif.dismiss();

                                            final Dialog popup_two_ops = new Dialog(CMDAHAM_Numberbuttons.this);

                                            popup_two_ops.setContentView(R.layout.popup_ops);
                                            popup_two_ops.show();

                                            ImageView buttonClose = popup_two_ops.findViewById(R.id.btnOk);
                                            buttonClose.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    popup_two_ops.dismiss();
                                                }
                                            });
                                        }
                                    }, 4000);
                                    // The flag is cleared when No is tapped, before the delayed
                                    // swap runs. A click during the delay therefore already takes
                                    // the final else path.
                                    CMDAHAM_MainActivity.notWork1st2nd = false;
                                }

                            });
                            alert.create().show();
                        } else {
                            AlertDialog.Builder alert = new AlertDialog.Builder(CMDAHAM_Numberbuttons.this);

                            alert.setMessage("Is Remote Working ?");

                            alert.setCancelable(false);

                            alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();
                                }

                            });
                            alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    final Dialog popup_two_gif = new Dialog(CMDAHAM_Numberbuttons.this);

                                    popup_two_gif.setContentView(R.layout.popup_gif);
                                    popup_two_gif.show();

                                    Handler handler2 = new Handler();
                                    handler2.postDelayed(new Runnable() {
                                        public void run() {
                                            if (isDestroyed()) return;
                                            popup_two_gif.dismiss();

                                            final Dialog popup_two_ops = new Dialog(CMDAHAM_Numberbuttons.this);

                                            popup_two_ops.setContentView(R.layout.popup_ops);
                                            popup_two_ops.show();

                                            ImageView buttonClose = popup_two_ops.findViewById(R.id.btnOk);
                                            buttonClose.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    popup_two_ops.dismiss();
                                                }
                                            });
                                        }
                                    }, 4000);
                                    CMDAHAM_MainActivity.notWork1st2nd = false;

                                }

                            });
                            alert.create().show();
                        }

                    }

                });
                // Showing the dialog does not block. The flags change only later, inside the Yes
                // and No callbacks.
                alert.create().show();
            } else if (CMDAHAM_MainActivity.isWork) {
                // isFirsttime is already false in this branch, because the first test failed.
                if (!CMDAHAM_MainActivity.isFirsttime) {
                    try {
                        // This first pulse fires before any attempt to send, so a successful send
                        // gives exactly one pulse.
                        vibrator.vibrate(50);
                        Log.d("Remote", "frequency: " + cmd.freq);
                        Log.d("Remote", "pattern: " + Arrays.toString(cmd.pattern));
                        // Without an emitter the code is not sent. The extra pulse below gives two
                        // pulses in total.
                        if (irManager.hasIrEmitter()) {
                            // The pattern is passed in the order hex2ir built it, starting with an
                            // on-time.
                            irManager.transmit(cmd.freq, cmd.pattern);
                        } else {
                            vibrator.vibrate(50);
                        }
                    } catch (Exception e) {
                        // Any exception, including a NullPointerException if irManager were null,
                        // ends in one more pulse instead of a crash.
                        vibrator.vibrate(50);
                    }
                }

            } else if (CMDAHAM_MainActivity.isNotWork) {
                // This branch is reached only when isWork is false. It runs the same popup stages
                // as the No path of the first dialog. Here, Yes sets isWork and clears isNotWork,
                // after which clicks transmit.
                if (CMDAHAM_MainActivity.notWork1st) {
                    // This branch is entered only if notWork1st is still true here. The No path of
                    // the first prompt clears it after showing popup_one.
                    final Dialog popup_one = new Dialog(CMDAHAM_Numberbuttons.this);

                    popup_one.setContentView(R.layout.popup_one);
                    popup_one.show();
                    ImageView buttonClose = popup_one.findViewById(R.id.btnGotit);
                    buttonClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup_one.dismiss();
                        }
                    });
                    // Clearing the flag makes the next click go on to the second-stage prompt.
                    CMDAHAM_MainActivity.notWork1st = false;

                }

                else if (CMDAHAM_MainActivity.notWork1st2nd)
                {
                    // Asks again. Yes stops all further prompts and lets clicks transmit, and No
                    // shows the gif, then popup_ops.
                    AlertDialog.Builder alert = new AlertDialog.Builder(CMDAHAM_Numberbuttons.this);

                    alert.setMessage("Is Remote Working ?");

                    alert.setCancelable(false);

                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Unlike the prompts inside the first-time No path, this Yes sets
                            // isWork. From the next click on, the isWork branch transmits.
                            CMDAHAM_MainActivity.isWork = true;
                            CMDAHAM_MainActivity.isNotWork = false;
                            dialog.cancel();
                        }

                    });
                    alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // This No path runs the same gif-then-popup_ops sequence as the
                            // earlier No paths, with the same 4000 ms delay.
                            final Dialog popup_two_gif = new Dialog(CMDAHAM_Numberbuttons.this);

                            popup_two_gif.setContentView(R.layout.popup_gif);
                            popup_two_gif.show();

                            Handler handler2 = new Handler();
                            handler2.postDelayed(new Runnable() {
                                public void run() {
                                    // The same guard as before skips showing a dialog on an
                                    // activity that closed during the delay.
                                    if (isDestroyed()) return;
                                    popup_two_gif.dismiss();

                                    final Dialog popup_two_ops = new Dialog(CMDAHAM_Numberbuttons.this);

                                    popup_two_ops.setContentView(R.layout.popup_ops);
                                    popup_two_ops.show();

                                    ImageView buttonClose = popup_two_ops.findViewById(R.id.btnOk);
                                    buttonClose.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            popup_two_ops.dismiss();
                                        }
                                    });
                                }
                            }, 4000);
                            // The flag is cleared at tap time, so any later No uses the final else
                            // below.
                            CMDAHAM_MainActivity.notWork1st2nd = false;

                        }

                    });
                    alert.create().show();
                }
                else
                {
                    // This prompt is reached whenever both staged flags are false. It repeats on
                    // every click until the user answers Yes.
                    AlertDialog.Builder alert = new AlertDialog.Builder(CMDAHAM_Numberbuttons.this);

                    alert.setMessage("Is Remote Working ?");

                    alert.setCancelable(false);

                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Yes here also leaves the prompt loop for good, because isWork stays
                            // true.
                            CMDAHAM_MainActivity.isWork = true;
                            CMDAHAM_MainActivity.isNotWork = false;
                            dialog.cancel();
                        }

                    });
                    alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            final Dialog popup_two_gif = new Dialog(CMDAHAM_Numberbuttons.this);

                            popup_two_gif.setContentView(R.layout.popup_gif);
                            popup_two_gif.show();

                            Handler handler2 = new Handler();
                            handler2.postDelayed(new Runnable() {
                                public void run() {
                                    // The same guard skips the swap if the activity was destroyed
                                    // during the 4000 ms wait.
                                    if (isDestroyed()) return;
                                    popup_two_gif.dismiss();

                                    final Dialog popup_two_ops = new Dialog(CMDAHAM_Numberbuttons.this);

                                    popup_two_ops.setContentView(R.layout.popup_ops);
                                    popup_two_ops.show();

                                    ImageView buttonClose = popup_two_ops.findViewById(R.id.btnOk);
                                    buttonClose.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            popup_two_ops.dismiss();
                                        }
                                    });
                                }
                            }, 4000);
                            // notWork1st2nd is already false on this path, so the flags stay as
                            // they were and the next click shows this prompt again.
                            CMDAHAM_MainActivity.notWork1st2nd = false;
                        }

                    });
                    alert.create().show();
                }
            }
        }
    }
}
