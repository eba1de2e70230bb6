/*
 * Runs a tap game in which one of twelve tiles is shown at random, and tapping it hides it and
 * draws another. Every fifth tap opens a praise dialog, and every third press of that dialog's
 * button loads a rewarded ad, which the score label and the restart button can also request. A
 * finished ad credits points and counters kept in static fields of MainActivity and writes them to
 * its shared preferences. The fields streak, stage and leftAppFromAd carry state between tile
 * taps, dialog handlers and ad callbacks, so each handler depends on the values the others left
 * behind.
 */
package com.ralrerel.gomp;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;

import java.util.Random;

/**
 * Game screen holding the twelve tiles, the tap and dialog counters and a single rewarded ad
 * object reused for every load.
 */
public class Level extends AppCompatActivity {

    /**
     * tile1 to tile12 are bound to layout ids i1 to i12; showRandomTile maps a draw of N to tile
     * N+1, so tile1 answers to 0 and tile12 to 11.
     */
    public ImageView backButton, restartButton, levelImage, tile1, tile2, tile3, tile4, tile5, tile6, tile7, tile8, tile9, tile10, tile11, tile12;
    /**
     * Bound to the view tmon and used here only as a button that requests an ad; the score text
     * updated after a reward is MainActivity.scoreText, not this view.
     */
    public TextView scoreText;
    public Random random = new Random();
    /**
     * Counts presses of the praise dialog's button within a cycle of 1 to 3; the press made while
     * it is 3 loads an ad and sets it back to 1, so presses go 1→2, 2→3, 3→ad and 1.
     */
    public int stage = 1;
    /**
     * Counts tile taps toward the praise dialog and starts at 1, so taps one to four raise it to 5
     * and the fifth tap finds 5, opens the dialog and resets it to 1.
     */
    public int streak = 1;
    /**
     * Created in onCreate and then reused for every load, with its listener replaced on each
     * loadRewardedAd call.
     */
    public RewardedAd rewardedAd = null;
    /**
     * Set when the user leaves the app through the ad; the next credited reward then adds 40
     * points instead of 10 and clears it.
     */
    public boolean leftAppFromAd = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);

        backButton = findViewById(R.id.backk);
        restartButton = findViewById(R.id.restart);
        // The ad is tied to this activity, and its unit id is set here before any load can run.
        rewardedAd = new RewardedAd(this);
        rewardedAd.setAdUnitId("YOUR_AD_UNIT_ID");
        scoreText = findViewById(R.id.tmon);
        levelImage = findViewById(R.id.level);
        tile1 = findViewById(R.id.i1);
        tile2 = findViewById(R.id.i2);
        tile3 = findViewById(R.id.i3);
        tile4 = findViewById(R.id.i4);
        tile5 = findViewById(R.id.i5);
        tile6 = findViewById(R.id.i6);
        tile7 = findViewById(R.id.i7);
        tile8 = findViewById(R.id.i8);
        tile9 = findViewById(R.id.i9);
        tile10 = findViewById(R.id.i10);
        tile11 = findViewById(R.id.i11);
        tile12 = findViewById(R.id.i12);

        // Every tile is hidden first, so that after the call below exactly one tile is visible
        // whatever visibility the layout declares.
        tile1.setVisibility(View.INVISIBLE);
        tile2.setVisibility(View.INVISIBLE);
        tile3.setVisibility(View.INVISIBLE);
        tile4.setVisibility(View.INVISIBLE);
        tile5.setVisibility(View.INVISIBLE);
        tile6.setVisibility(View.INVISIBLE);
        tile7.setVisibility(View.INVISIBLE);
        tile8.setVisibility(View.INVISIBLE);
        tile9.setVisibility(View.INVISIBLE);
        tile10.setVisibility(View.INVISIBLE);
        tile11.setVisibility(View.INVISIBLE);
        tile12.setVisibility(View.INVISIBLE);

        levelImage.setImageResource(R.drawable.level);

        // Draws the first tile as soon as the screen opens, so the game starts without any input.
        showRandomTile();

        // A tap on the label starts an ad load whether or not rewards are enabled; whether points
        // are credited is decided later in onRewarded.
        scoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRewardedAd();
            }
        });

        restartButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Acting on ACTION_UP only means one tap fires once rather than on both press and
                // release.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // With rewards enabled, restart requests an ad instead of resetting the board,
                    // and the visible tile stays where it is.
                    if (MainActivity.rewardsEnabled) {
                        loadRewardedAd();
                    } else {
                        // Otherwise every tile is hidden before a fresh draw, so exactly one is
                        // visible afterwards; streak and stage are not reset, so progress toward
                        // the dialog carries over a restart.
                        tile1.setVisibility(View.INVISIBLE);
                        tile2.setVisibility(View.INVISIBLE);
                        tile3.setVisibility(View.INVISIBLE);
                        tile4.setVisibility(View.INVISIBLE);
                        tile5.setVisibility(View.INVISIBLE);
                        tile6.setVisibility(View.INVISIBLE);
                        tile7.setVisibility(View.INVISIBLE);
                        tile8.setVisibility(View.INVISIBLE);
                        tile9.setVisibility(View.INVISIBLE);
                        tile10.setVisibility(View.INVISIBLE);
                        tile11.setVisibility(View.INVISIBLE);
                        tile12.setVisibility(View.INVISIBLE);
                        showRandomTile();
                    }
                }
                // Returning true claims the gesture from ACTION_DOWN on, which is what makes the
                // later ACTION_UP reach this listener.
                return true;
            }
        });

        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Starts MainActivity and then finishes this activity, so this screen is
                    // closed instead of staying under the new one.
                    startActivity(new Intent(Level.this, MainActivity.class));
                    finish();
                }
                return true;
            }
        });
    }

    // Releases the ad with the screen, so a pending load no longer shows it over a closed screen.
    @Override
    public void onDestroy() {
        rewardedAd.destroy();
        super.onDestroy();
    }

    /**
     * Requests a rewarded ad and, through the listener installed here, shows it as soon as it
     * loads. It is called from the score label, from restart when rewards are enabled, and from
     * every third press of the praise dialog's button.
     */
    public void loadRewardedAd() {
        // A default request with no targeting options; a new one is built on each call.
        final AdRequest adRequest = new AdRequest.Builder().build();
        // The listener is reinstalled on each call. It captures the current leftAppFromAd state
        // through the activity field, not a copy.
        rewardedAd.setRewardedAdEventListener(new RewardedAdEventListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown the moment it loads, so each successful load turns directly into
                // a visible ad without a separate step.
                rewardedAd.show();
            }

            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError) {}

            @Override
            public void onAdShown() {}

            @Override
            public void onAdDismissed() {}

            @Override
            public void onLeftApplication() {
                // Only this flag changes when the user leaves through the ad; onRewarded reads it
                // later to choose between 40 and 10 points.
                leftAppFromAd = true;
            }

            @Override
            public void onReturnedToApplication() {}

            @Override
            public void onImpression(ImpressionData impressionData) {}

            @Override
            public void onRewarded(Reward reward) {
                // The test runs before rewardCount is raised and whether or not rewards are
                // enabled, so the achievement is saved under l20 when the count already stands at
                // exactly 50 as a reward arrives; a count above 50 does not match again.
                if (MainActivity.rewardCount == 50) {
                    MainActivity.achievementUnlocked = true;
                    SharedPreferences.Editor editor = MainActivity.preferences.edit();
                    editor.putBoolean("l20", MainActivity.achievementUnlocked);
                    // commit writes the preference synchronously before returning, so the flag is
                    // stored before the rest of the reward handling runs.
                    editor.commit();
                }
                // When rewards are disabled, nothing is credited, and leftAppFromAd stays set for a
                // later reward.
                if (MainActivity.rewardsEnabled) {
                    // For example, with a score of 100 and leftAppFromAd set, the score becomes
                    // 140; with the flag clear, it becomes 110.
                    MainActivity.score = leftAppFromAd ? MainActivity.score + 40 : MainActivity.score + 10;
                    // Both counters rise by one for each credited reward, whatever the points
                    // were.
                    MainActivity.rewardCount++;
                    MainActivity.rewardTotal++;
                    // Updates the label kept statically in MainActivity, so that screen shows the
                    // new total when the user goes back to it.
                    MainActivity.scoreText.setText("Очки: " + MainActivity.score);
                    if (leftAppFromAd) {
                        Toast.makeText(getBaseContext(), "+40 очков", Toast.LENGTH_SHORT).show();
                        // Clearing the flag only after the bonus is paid limits the 40-point
                        // amount to one reward per exit through an ad.
                        leftAppFromAd = false;
                    } else {
                        Toast.makeText(getBaseContext(), "+10 очков", Toast.LENGTH_SHORT).show();
                    }
                    // Score and both counters go into one editor and one commit, so the three
                    // values under l1, l2 and l3 are stored together.
                    SharedPreferences.Editor editor = MainActivity.preferences.edit();
                    editor.putInt("l1", MainActivity.score);
                    editor.putInt("l2", MainActivity.rewardCount);
                    editor.putInt("l3", MainActivity.rewardTotal);
                    editor.commit();
                }
            }

            @Override
            public void onAdClicked() {}
        });
        // The load starts only after the new listener is in place, so this load's callbacks reach
        // the listener set just above.
        rewardedAd.loadAd(adRequest);
    }

    /**
     * Draws a value from 0 to 11, each equally likely, and shows the matching tile with a fresh
     * touch listener that replaces any earlier one. It never hides a tile, so every caller hides
     * the current tile first. The same tile can be drawn twice in a row.
     */
    public final void showRandomTile() {
        // Only one of the twelve blocks below can match the drawn value, so exactly one tile is
        // shown per call.
        int randomNum = random.nextInt(12);
        if (randomNum == 0) {
            tile1.setVisibility(View.VISIBLE);
            // Listeners stay attached to hidden tiles, but an INVISIBLE view receives no touches,
            // so only the tile currently shown reacts.
            tile1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // streak reaches 5 only on the fifth tap of a cycle, so this branch runs
                        // once every five taps.
                        if (streak == 5) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Level.this);
                            builder.setTitle("Великолепно!");
                            builder.setMessage("Вы отлично справляетесь");
                            builder.setPositiveButton("Еще раз", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Checking stage before raising it makes the third press load
                                    // the ad and return the cycle to 1.
                                    if (stage == 3) {
                                        loadRewardedAd();
                                        stage = 1;
                                    } else {
                                        stage++;
                                    }
                                    // The next tile appears only once the dialog is closed.
                                    showRandomTile();
                                }
                            });
                            // The dialog can be cancelled. Closing it without pressing the button
                            // shows the next tile and leaves the stage as it is.
                            builder.setCancelable(true);
                            builder.setOnCancelListener(dialog -> showRandomTile());
                            // show() does not block, so the lines after it run at once while the
                            // dialog is still open.
                            builder.create().show();
                            // Resetting here starts a new cycle of five taps whichever way the
                            // dialog is later closed.
                            streak = 1;
                            // The tapped tile is hidden while the dialog is open, so no tile is
                            // visible until the dialog's button or cancel draws the next one.
                            tile1.setVisibility(View.INVISIBLE);
                        } else {
                            // Hiding before the draw matters: if the same tile is drawn again,
                            // showRandomTile makes it visible once more instead of leaving it
                            // hidden.
                            tile1.setVisibility(View.INVISIBLE);
                            // Raised before the next draw, so the listener of whichever tile comes
                            // next sees the updated count.
                            streak++;
                            showRandomTile();
                        }
                    }
                    return true;
                }
            });
        }

        // A draw of 1 shows tile2; its handler follows tile1's and differs only in the tile it
        // hides.
        if (randomNum == 1) {
            tile2.setVisibility(View.VISIBLE);
            tile2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Same five-tap test as for tile1, reading the shared streak, so it makes
                        // no difference which tiles were tapped in the cycle.
                        if (streak == 5) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Level.this);
                            builder.setTitle("Великолепно!");
                            builder.setMessage("Вы отлично справляетесь");
                            builder.setPositiveButton("Еще раз", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (stage == 3) {
                                        // The ad load starts before the next tile is drawn, so the
                                        // tile can already be visible while the ad is still
                                        // loading.
                                        loadRewardedAd();
                                        stage = 1;
                                    } else {
                                        stage++;
                                    }
                                    showRandomTile();
                                }
                            });
                            builder.setCancelable(true);
                            // Cancelling draws a new tile but skips the stage update, so a
                            // cancelled dialog does not count toward the third-press ad.
                            builder.setOnCancelListener(dialog -> showRandomTile());
                            builder.create().show();
                            // The count restarts at 1, not 0, keeping the five-tap spacing of the
                            // first cycle.
                            streak = 1;
                            tile2.setVisibility(View.INVISIBLE);
                        } else {
                            // As in tile1's handler, the tile is hidden before the draw so that
                            // drawing the same tile again leaves it visible.
                            tile2.setVisibility(View.INVISIBLE);
                            streak++;
                            showRandomTile();
                        }
                    }
                    return true;
                }
            });
        }

        // A draw of 2 shows tile3, with the same rules for streak, stage and the dialog.
        if (randomNum == 2) {
            tile3.setVisibility(View.VISIBLE);
            tile3.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (streak == 5) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Level.this);
                            builder.setTitle("Великолепно!");
                            builder.setMessage("Вы отлично справляетесь");
                            builder.setPositiveButton("Еще раз", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // On stage 3 the cycle restarts; on 1 or 2 it moves up by one.
                                    if (stage == 3) {
                                        loadRewardedAd();
                                        stage = 1;
                                    } else {
                                        stage++;
                                    }
                                    showRandomTile();
                                }
                            });
                            builder.setCancelable(true);
                            builder.setOnCancelListener(dialog -> showRandomTile());
                            builder.create().show();
                            streak = 1;
                            // Hidden after the dialog is shown; the dialog's button or cancel
                            // handler draws the next tile.
                            tile3.setVisibility(View.INVISIBLE);
                        } else {
                            tile3.setVisibility(View.INVISIBLE);
                            streak++;
                            // The next tile is drawn at once, with no dialog, for the first four
                            // taps of a cycle.
                            showRandomTile();
                        }
                    }
                    return true;
                }
            });
        }

        // A draw of 3 shows tile4; the handler replaces any listener set on it by an earlier draw.
        if (randomNum == 3) {
            tile4.setVisibility(View.VISIBLE);
            tile4.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (streak == 5) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Level.this);
                            builder.setTitle("Великолепно!");
                            builder.setMessage("Вы отлично справляетесь");
                            builder.setPositiveButton("Еще раз", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Stage is shared by all twelve dialogs, so presses counted
                                    // from different tiles add up toward the same third-press ad.
                                    if (stage == 3) {
                                        loadRewardedAd();
                                        stage = 1;
                                    } else {
                                        stage++;
                                    }
                                    showRandomTile();
                                }
                            });
                            builder.setCancelable(true);
                            builder.setOnCancelListener(dialog -> showRandomTile());
                            builder.create().show();
                            // Reset before the dialog is closed, so the next tap after the dialog
                            // counts as the first of a new cycle.
                            streak = 1;
                            tile4.setVisibility(View.INVISIBLE);
                        } else {
                            tile4.setVisibility(View.INVISIBLE);
                            streak++;
                            // Each ordinary tap adds one to streak and draws again, so the board
                            // always has one visible tile outside the dialog.
                            showRandomTile();
                        }
                    }
                    return true;
                }
            });
        }

        // A draw of 4 shows tile5.
        if (randomNum == 4) {
            tile5.setVisibility(View.VISIBLE);
            tile5.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (streak == 5) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Level.this);
                            builder.setTitle("Великолепно!");
                            builder.setMessage("Вы отлично справляетесь");
                            builder.setPositiveButton("Еще раз", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The third press of any praise dialog, whichever tile opened
                                    // it, triggers an ad here.
                                    if (stage == 3) {
                                        loadRewardedAd();
                                        stage = 1;
                                    } else {
                                        stage++;
                                    }
                                    showRandomTile();
                                }
                            });
                            builder.setCancelable(true);
                            builder.setOnCancelListener(dialog -> showRandomTile());
                            builder.create().show();
                            // Same reset as in the other handlers, keeping one shared tap count
                            // for all tiles.
                            streak = 1;
                            tile5.setVisibility(View.INVISIBLE);
                        } else {
                            tile5.setVisibility(View.INVISIBLE);
                            streak++;
                            showRandomTile();
                        }
                    }
                    return true;
                }
            });
        }

            // A draw of 5 shows tile6; the handler follows tile1's.
            if (randomNum == 5) {
                tile6.setVisibility(View.VISIBLE);
                tile6.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (streak == 5) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Level.this);
                                builder.setTitle("Великолепно!");
                                builder.setMessage("Вы отлично справляетесь");
                                builder.setPositiveButton("Еще раз", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The stage check comes first so that the ad load happens
                                        // on the press that finds stage at 3.
                                        if (stage == 3) {
                                            loadRewardedAd();
                                            stage = 1;
                                        } else {
                                            stage++;
                                        }
                                        showRandomTile();
                                    }
                                });
                                builder.setCancelable(true);
                                // Cancel only draws a new tile; stage is not touched on this path.
                                builder.setOnCancelListener(dialog -> showRandomTile());
                                builder.create().show();
                                streak = 1;
                                tile6.setVisibility(View.INVISIBLE);
                            } else {
                                tile6.setVisibility(View.INVISIBLE);
                                // The count rises after the tile is hidden and before the next
                                // draw.
                                streak++;
                                showRandomTile();
                            }
                        }
                        return true;
                    }
                });
            }

            // A draw of 6 shows tile7.
            if (randomNum == 6) {
                tile7.setVisibility(View.VISIBLE);
                tile7.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (streak == 5) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Level.this);
                                builder.setTitle("Великолепно!");
                                builder.setMessage("Вы отлично справляетесь");
                                builder.setPositiveButton("Еще раз", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (stage == 3) {
                                            // The ad starts loading, and once it loads it is shown
                                            // over the board.
                                            loadRewardedAd();
                                            stage = 1;
                                        } else {
                                            stage++;
                                        }
                                        showRandomTile();
                                    }
                                });
                                builder.setCancelable(true);
                                builder.setOnCancelListener(dialog -> showRandomTile());
                                builder.create().show();
                                // Reset to 1 for the next cycle of five taps.
                                streak = 1;
                                tile7.setVisibility(View.INVISIBLE);
                            } else {
                                tile7.setVisibility(View.INVISIBLE);
                                streak++;
                                showRandomTile();
                            }
                        }
                        return true;
                    }
                });
            }

            // A draw of 7 shows tile8.
            if (randomNum == 7) {
                tile8.setVisibility(View.VISIBLE);
                tile8.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (streak == 5) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Level.this);
                                builder.setTitle("Великолепно!");
                                builder.setMessage("Вы отлично справляетесь");
                                builder.setPositiveButton("Еще раз", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Presses with stage at 1 or 2 only advance it and draw a
                                        // tile.
                                        if (stage == 3) {
                                            loadRewardedAd();
                                            stage = 1;
                                        } else {
                                            stage++;
                                        }
                                        showRandomTile();
                                    }
                                });
                                builder.setCancelable(true);
                                builder.setOnCancelListener(dialog -> showRandomTile());
                                builder.create().show();
                                streak = 1;
                                tile8.setVisibility(View.INVISIBLE);
                            } else {
                                // Hidden before the draw, so a repeated draw of tile8 shows it
                                // again.
                                tile8.setVisibility(View.INVISIBLE);
                                streak++;
                                showRandomTile();
                            }
                        }
                        return true;
                    }
                });
            }

            // A draw of 8 shows tile9.
            if (randomNum == 8) {
                tile9.setVisibility(View.VISIBLE);
                tile9.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (streak == 5) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Level.this);
                                builder.setTitle("Великолепно!");
                                builder.setMessage("Вы отлично справляетесь");
                                builder.setPositiveButton("Еще раз", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The third press resets stage to 1 after requesting the
                                        // ad.
                                        if (stage == 3) {
                                            loadRewardedAd();
                                            stage = 1;
                                        } else {
                                            stage++;
                                        }
                                        showRandomTile();
                                    }
                                });
                                builder.setCancelable(true);
                                builder.setOnCancelListener(dialog -> showRandomTile());
                                builder.create().show();
                                // Reset here, while the dialog is still open.
                                streak = 1;
                                tile9.setVisibility(View.INVISIBLE);
                            } else {
                                tile9.setVisibility(View.INVISIBLE);
                                streak++;
                                showRandomTile();
                            }
                        }
                        return true;
                    }
                });
            }

            // A draw of 9 shows tile10.
            if (randomNum == 9) {
                tile10.setVisibility(View.VISIBLE);
                tile10.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (streak == 5) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Level.this);
                                builder.setTitle("Великолепно!");
                                builder.setMessage("Вы отлично справляетесь");
                                builder.setPositiveButton("Еще раз", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // As in every other tile's dialog, the ad is tied to the
                                        // shared stage counter and not to the tile.
                                        if (stage == 3) {
                                            loadRewardedAd();
                                            stage = 1;
                                        } else {
                                            stage++;
                                        }
                                        showRandomTile();
                                    }
                                });
                                builder.setCancelable(true);
                                builder.setOnCancelListener(dialog -> showRandomTile());
                                builder.create().show();
                                streak = 1;
                                tile10.setVisibility(View.INVISIBLE);
                            } else {
                                // Hidden first, then streak rises and a new tile is drawn.
                                tile10.setVisibility(View.INVISIBLE);
                                streak++;
                                showRandomTile();
                            }
                        }
                        return true;
                    }
                });
            }

        // A draw of 10 shows tile11.
        if (randomNum == 10) {
            tile11.setVisibility(View.VISIBLE);
            tile11.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (streak == 5) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Level.this);
                            builder.setTitle("Великолепно!");
                            builder.setMessage("Вы отлично справляетесь");
                            builder.setPositiveButton("Еще раз", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The third press requests the ad and restarts the three-press
                                    // cycle.
                                    if (stage == 3) {
                                        loadRewardedAd();
                                        stage = 1;
                                    } else {
                                        stage++;
                                    }
                                    showRandomTile();
                                }
                            });
                            builder.setCancelable(true);
                            builder.setOnCancelListener(dialog -> showRandomTile());
                            builder.create().show();
                            // Reset so that the fifth-tap dialog comes round again after five more
                            // taps.
                            streak = 1;
                            tile11.setVisibility(View.INVISIBLE);
                        } else {
                            tile11.setVisibility(View.INVISIBLE);
                            streak++;
                            showRandomTile();
                        }
                    }
                    return true;
                }
            });
        }

        // A draw of 11, the highest value nextInt(12) returns, shows tile12.
        if (randomNum == 11) {
            tile12.setVisibility(View.VISIBLE);
            tile12.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (streak == 5) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Level.this);
                            builder.setTitle("Великолепно!");
                            builder.setMessage("Вы отлично справляетесь");
                            builder.setPositiveButton("Еще раз", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Same three-press rule as for the other tiles, based on the
                                    // shared stage.
                                    if (stage == 3) {
                                        loadRewardedAd();
                                        stage = 1;
                                    } else {
                                        stage++;
                                    }
                                    showRandomTile();
                                }
                            });
                            builder.setCancelable(true);
                            builder.setOnCancelListener(dialog -> showRandomTile());
                            builder.create().show();
                            streak = 1;
                            // The last tile is hidden after its dialog opens; the next one appears
                            // when the dialog closes.
                            tile12.setVisibility(View.INVISIBLE);
                        } else {
                            tile12.setVisibility(View.INVISIBLE);
                            streak++;
                            // An ordinary tap on tile12 draws a new tile at once, which may be
                            // tile12 itself.
                            showRandomTile();
                        }
                    }
                    return true;
                }
            });
        }
    }
}
