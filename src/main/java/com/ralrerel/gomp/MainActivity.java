package com.ralrerel.gomp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main screen and the app's start: shows the saved score, switches the rewards mode and opens
 * Level. Its static members hold the state that Level reads and writes.
 */
public class MainActivity extends AppCompatActivity {

    /** Decides Level's restart (ad or new tile) and whether a reward is credited. Not saved. */
    public static boolean rewardsEnabled = true;
    public static int score, rewardCount, rewardTotal;
    public static boolean achievementUnlocked;
    public static SharedPreferences preferences;
    public static TextView scoreText;
    public CheckBox rewardsBox;
    public Button playButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Reads back the keys that Level writes on each reward.
        preferences = getSharedPreferences("gomp", MODE_PRIVATE);
        score = preferences.getInt("l1", 0);
        rewardCount = preferences.getInt("l2", 0);
        rewardTotal = preferences.getInt("l3", 0);
        achievementUnlocked = preferences.getBoolean("l20", false);

        scoreText = findViewById(R.id.score);
        scoreText.setText("Очки: " + score);

        rewardsBox = findViewById(R.id.rewards);
        rewardsBox.setText("Награды за рекламу");
        rewardsBox.setChecked(rewardsEnabled);
        rewardsBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rewardsEnabled = isChecked;
            }
        });

        playButton = findViewById(R.id.play);
        playButton.setText("Играть");
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Level.class));
            }
        });
    }
}
