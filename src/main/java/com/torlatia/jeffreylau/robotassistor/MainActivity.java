package com.torlatia.jeffreylau.robotassistor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torlatia.jeffreylau.robotassistor.setting.IatSettings;
import com.torlatia.jeffreylau.robotassistor.utils.SocketManager;

/**
 * Sends the phrase in the text field to the robot through SocketManager, which runs on its own
 * thread, and opens IatSettings.
 */
public class MainActivity extends Activity {
    SocketManager socketManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Created here on the UI thread, because its constructor shows a toast.
        socketManager = new SocketManager(this);
        new Thread(socketManager).start();

        final EditText phrase = findViewById(R.id.phrase);
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                socketManager.HandlerUIToThread.obtainMessage(SocketManager.MSG_send, phrase.getText().toString()).sendToTarget();
            }
        });
        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, IatSettings.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // disable() quits the sender's looper, so run() ends and closes its socket.
        socketManager.disable();
        super.onDestroy();
    }
}
