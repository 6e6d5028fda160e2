/*
 * A test screen with six buttons. All of them route to one onClick, which switches on the view id.
 * The buttons start or stop FloatWindowService, show the overlay directly with different tap,
 * outside-touch and back-press behaviour, hide it, open the Wi-Fi settings over it, or close the
 * screen. Every overlay action goes through the single FloatWindowController instance that the
 * service also uses, so the hide button acts on that shared controller.
 */
package com.zenderix.fakelocationpro.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zenderix.fakelocationpro.R;
import com.zenderix.fakelocationpro.floatwindow.overlay.BackPressListener;
import com.zenderix.fakelocationpro.floatwindow.overlay.FloatWindowController;
import com.zenderix.fakelocationpro.floatwindow.overlay.OutsideTouchListener;

public class Sub1Activity extends AppCompatActivity implements View.OnClickListener {

    private Button startButton, stopButton, showOverlayButton, hideOverlayButton, settingsButton, exitButton;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_1:
                Intent intent_1 = new Intent(this, FloatWindowService.class);
                // The explicit class already picks the service; the action string is only added to
                // the intent.
                intent_1.setAction("com.zenderix.fakelocationpro.floatWindowService");
                startService(intent_1);
                break;

            case R.id.button_2:
                Intent intent_2 = new Intent(this, FloatWindowService.class);
                intent_2.setAction("com.zenderix.fakelocationpro.floatWindowService");
                // Stopping the service runs its onDestroy, which hides the overlay.
                stopService(intent_2);
                break;

            case R.id.button_3:
                LayoutInflater layoutInflater_3 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View view3 = layoutInflater_3.inflate(R.layout.layout_float_window, null);
                // With this variant, tapping the overlay closes it.
                view3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FloatWindowController.getInstance().hide(); //點擊浮動視窗, 關閉
                    }
                });

                FloatWindowController.getInstance().show(getApplicationContext(), view3, 0, 0,

                        new OutsideTouchListener() {
                            @Override
                            public void onOutsideTouch() {
                                Toast.makeText(getApplicationContext(), "點擊浮動窗口外圍", Toast.LENGTH_SHORT).show();
                                // An outside touch shows a toast and then closes the overlay; a
                                // back press below only shows a toast and leaves it open.
                                FloatWindowController.getInstance().hide(); //在 OutsideTouchListener 介面中, 執行這行程式碼
                            }
                        },

                        new BackPressListener() {
                            @Override
                            public void onBackPress() {
                                Toast.makeText(getApplicationContext(), "監聽到返回鍵按鈕", Toast.LENGTH_SHORT).show();
                            }
                        }
                );
                break;

            case R.id.button_4:
                FloatWindowController.getInstance().hide();
                break;

            case R.id.button_5: {
                LayoutInflater layoutInflater_5 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // This variant closes only on a tap; outside touches and back presses just show
                // toasts.
                View view5 = layoutInflater_5.inflate(R.layout.layout_float_window, null);
                view5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FloatWindowController.getInstance().hide();
                    }
                });

                FloatWindowController.getInstance().show(getApplicationContext(), view5, 0, 0,

                        new OutsideTouchListener() {
                            @Override
                            public void onOutsideTouch() {
                                Toast.makeText(getApplicationContext(), "點擊浮動窗口外圍", Toast.LENGTH_SHORT).show();
                            }
                        },

                        new BackPressListener() {
                            @Override
                            public void onBackPress() {
                                Toast.makeText(getApplicationContext(), "監聽到返回鍵按鈕", Toast.LENGTH_SHORT).show();
                            }
                        }
                );

                // Opens the system Wi-Fi settings while the overlay stays on top, because it was
                // shown from the application context.
                Intent setting5 = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                startActivity(setting5);
            }

            break;

            case R.id.button_6:
                // Closes only this screen; a running service and any visible overlay stay up.
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buttons);

        // Each button registers this activity as its listener, so every click ends in the onClick
        // switch above.
        startButton = (Button) findViewById(R.id.button_1);
        startButton.setOnClickListener(this);

        stopButton = (Button) findViewById(R.id.button_2);
        stopButton.setOnClickListener(this);

        showOverlayButton = (Button) findViewById(R.id.button_3);
        showOverlayButton.setOnClickListener(this);

        hideOverlayButton = (Button) findViewById(R.id.button_4);
        hideOverlayButton.setOnClickListener(this);

        settingsButton = (Button) findViewById(R.id.button_5);
        settingsButton.setOnClickListener(this);

        exitButton = (Button) findViewById(R.id.button_6);
        exitButton.setOnClickListener(this);
    }
}
