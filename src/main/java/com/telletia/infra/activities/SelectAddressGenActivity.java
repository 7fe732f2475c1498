package com.telletia.infra.activities;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telletia.farmcasino.R;

import alnovio.EventType;
import alnovio.PeriodicTask;
import alnovio.SelectAddressCallback;
import alnovio.SelectAddressClickListener;
import alnovio.ServerConnection;

/**
 * Debug front-end that picks the game server's host and port before the opening screen connects.
 * Left untouched, it goes on with the current address once the timer finishes.
 */
public abstract class SelectAddressGenActivity extends Activity {
    private static final long AUTO_PROCEED_MS = 10000L;

    public Button debugButton;
    public Button connectButton;
    public EditText serverNameField;
    public EditText portField;
    private PeriodicTask timer;
    private boolean applied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources r = getResources();

        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);

        // Empty fields keep the current values, which the hints show.
        serverNameField = new EditText(this);
        serverNameField.setSingleLine(true);
        serverNameField.setHint(ServerConnection.lastServerName != null ? ServerConnection.lastServerName : r.getString(R.attr.SERVER_ADDRESS));
        form.addView(serverNameField);

        portField = new EditText(this);
        portField.setSingleLine(true);
        portField.setInputType(InputType.TYPE_CLASS_NUMBER);
        portField.setHint(String.valueOf(ServerConnection.unsetId >= 0 ? ServerConnection.unsetId : r.getInteger(R.attr.SERVER_PORT)));
        form.addView(portField);

        SelectAddressClickListener listener = new SelectAddressClickListener(this);
        connectButton = new Button(this);
        connectButton.setText("Connect");
        connectButton.setOnClickListener(listener);
        form.addView(connectButton);

        debugButton = new Button(this);
        debugButton.setText("Debug");
        debugButton.setOnClickListener(listener);
        form.addView(debugButton);

        setContentView(form);

        timer = new PeriodicTask(false);
        timer.setName("SelectAddressTimer");
        timer.addListener(EventType.FINISHED, new SelectAddressCallback(this));
        timer.setSchedule(AUTO_PROCEED_MS, 1);
        timer.start();
    }

    /**
     * Goes on to the next screen with the address chosen so far. Only the first call counts.
     */
    public final void applySelection() {
        if (applied) {
            return;
        }
        applied = true;
        timer.stop();
        proceedToNextScreen();
    }

    @Override
    protected void onDestroy() {
        timer.stop();
        super.onDestroy();
    }

    protected abstract void proceedToNextScreen();
}
