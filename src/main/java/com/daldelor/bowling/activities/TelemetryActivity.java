/*
 * Hosts the telemetry screen: it shows a TelemetryFragment, offers buttons that open the bowlers,
 * teams and score sheet screens, and drives a paired wearable over the Wearable API through a
 * GoogleApiClient that it connects in onCreate. Choosing the connect menu item while the client is
 * connected opens WearWarningDialog. The dialog's answer comes back through onWarningClickResult,
 * which either starts the wearable's sensor service in enableDisconnect or restores the menu in
 * enableConnect. Starting and stopping are plain messages sent to the first connected node on the
 * start or stop path, and only a successful send hooks or unhooks the fragment's listener and
 * shows a toast.
 */
package com.daldelor.bowling.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.daldelor.bowling.Bowlers;
import com.daldelor.bowling.R;
import com.daldelor.bowling.Teams;
import com.daldelor.bowling.dialogs.WearWarningDialog;
import com.daldelor.bowling.fragments.TelemetryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the navigation buttons and as the receiver of the warning
 * dialog's answer.
 */
public class TelemetryActivity extends ActionBarActivity implements View.OnClickListener, WearWarningDialog.OnWarningClick{

    Button mBowler, mTeams, mScoreSheet, mTelemetry;
    /**
     * Created in onCreate; the wearable callbacks call into it to clear graphs and to hook or
     * unhook its listener.
     */
    TelemetryFragment tf;

    /**
     * Paths the wearable side receives to start or stop its sensor service; each message is sent
     * with null data.
     */
    public static final String START_SERVICE_PATH = "/start/SensorService";
    public static final String STOP_SERVICE_PATH = "/stop/SensorService";
    GoogleApiClient mGoogleApiClient;

    /**
     * Null until onCreateOptionsMenu runs, which is why every visibility change checks them first.
     */
    private MenuItem wConnect, wDisconnect;

    /**
     * Filled only by enableDisconnect with the nodes connected at that moment; onDestroy sends the
     * stop message to each. It stays empty if a connection was never started.
     */
    List<Node> nodes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telemetry_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mBowler = (Button)findViewById(R.id.bowlers_btn);
        mTeams = (Button)findViewById(R.id.teams_btn);
        mScoreSheet = (Button)findViewById(R.id.sheet_btn);
        mTelemetry = (Button)findViewById(R.id.tel_btn);

        mBowler.setOnClickListener(this);
        mTeams.setOnClickListener(this);
        mScoreSheet.setOnClickListener(this);
        mTelemetry.setOnClickListener(this);

        // Marks the telemetry tab as the current one.
        mTelemetry.setActivated(true);


        // The callbacks only log, and nothing waits for onConnected, so the menu handlers check
        // isConnected themselves before using the client.
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                Log.d("Connection", "Connected");
            }

            @Override
            public void onConnectionSuspended(int i) {
                Log.d("Connection", "Suspended");
            }
        }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                Log.d("Connection", "Failed");
            }
        }).addApi(Wearable.API).build();

        // connect returns at once; the client may still be unconnected when the menu is first
        // used, in which case both wearable items do nothing.
        mGoogleApiClient.connect();
        

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        tf = new TelemetryFragment();
        ft.replace(R.id.content, tf).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.telemetry_menu, menu);

        wConnect = menu.findItem(R.id.add_wearable);
        wDisconnect = menu.findItem(R.id.disconnect_wearable);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both cases are ignored while the client isn't connected, and the method reports every
        // item as handled by returning true.
        switch(item.getItemId()){
            case R.id.add_wearable:

                if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){

                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // The dialog's choice arrives later through onWarningClickResult.
                    new WearWarningDialog().show(ft, null);

                }

                break;

            case R.id.disconnect_wearable:

                if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){

                    // The node lookup and the send are both asynchronous. The stop message goes
                    // only to the first node in the result, and an empty node list does nothing.
                    Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                        @Override
                        public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {

                            if(getConnectedNodesResult.getNodes().size() > 0){

                                Wearable.MessageApi.sendMessage(mGoogleApiClient, getConnectedNodesResult.getNodes().get(0).getId(), STOP_SERVICE_PATH, null)
                                        .setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
                                            @Override
                                            public void onResult(MessageApi.SendMessageResult sendMessageResult) {

                                                // Only a successful send unhooks the fragment's
                                                // listener and swaps the menu back to the connect
                                                // item. A failed send leaves the menu and the
                                                // listener as they were.
                                                if(sendMessageResult.getStatus().isSuccess()){

                                                    if(tf != null){
                                                        tf.disconnectListener();
                                                    }
                                                    Toast.makeText(TelemetryActivity.this, "Disconnected from wearable device", Toast.LENGTH_SHORT).show();

                                                    if(wConnect != null){
                                                        wConnect.setVisible(true);
                                                    }
                                                    if(wDisconnect != null){
                                                        wDisconnect.setVisible(false);
                                                    }

                                                }

                                            }
                                        });

                            }

                        }
                    });
                }

                break;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // Each case marks its own button active and the others inactive, then starts the target
        // screen. The telemetry button has no case, so tapping it here does nothing.
        switch(v.getId()){
            case R.id.bowlers_btn:
                mBowler.setActivated(true);
                mTeams.setActivated(false);
                mScoreSheet.setActivated(false);
                mTelemetry.setActivated(false);

                Intent bowlersIntent = new Intent(this, Bowlers.class);
                bowlersIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bowlersIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(bowlersIntent);

                break;

            case R.id.teams_btn:
                mBowler.setActivated(false);
                mTeams.setActivated(true);
                mScoreSheet.setActivated(false);
                mTelemetry.setActivated(false);

                Intent teamsIntent = new Intent(this, Teams.class);
                teamsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                teamsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(teamsIntent);

                break;

            case R.id.sheet_btn:
                mBowler.setActivated(false);
                mTeams.setActivated(false);
                mScoreSheet.setActivated(true);
                mTelemetry.setActivated(false);

                Intent sheetIntent = new Intent(this, ScoreSheetActivity.class);
                sheetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sheetIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(sheetIntent);

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Sends the stop message to every node recorded by enableDisconnect without waiting for
        // the results, then drops the connection.
        for(Node node : nodes) {

            Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), STOP_SERVICE_PATH, null);

        }
        mGoogleApiClient.disconnect();
    }


    /**
     * Shows the connect item and hides the disconnect one; onWarningClickResult calls this when
     * the answer is false.
     */
    public void enableConnect(){
        if(wConnect != null){
            wConnect.setVisible(true);
        }
        if(wDisconnect != null){
            wDisconnect.setVisible(false);
        }
    }

    /**
     * Clears the fragment's graphs, then looks up the connected nodes and sends the start message
     * to the first one. The menu is switched to the disconnect item at the end of this method,
     * before any reply arrives. The success callback sets the same menu state again and also hooks
     * the fragment's listener. tf must already be set, since the first line uses it without a null
     * check.
     */
    public void enableDisconnect(){
        tf.clearGraphs();

        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {

                if(getConnectedNodesResult.getNodes().size() > 0){

                    nodes = getConnectedNodesResult.getNodes();

                    Wearable.MessageApi.sendMessage(mGoogleApiClient, nodes.get(0).getId(), START_SERVICE_PATH, null)
                            .setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
                                @Override
                                public void onResult(MessageApi.SendMessageResult sendMessageResult) {

                                    if(sendMessageResult.getStatus().isSuccess()){
                                        if(tf != null){
                                            tf.connectListener();
                                        }
                                        Toast.makeText(TelemetryActivity.this, "Connected to wearable device", Toast.LENGTH_SHORT).show();

                                        if(wConnect != null){
                                            wConnect.setVisible(false);
                                        }
                                        if(wDisconnect != null){
                                            wDisconnect.setVisible(true);
                                        }
                                    }

                                }
                            });
                }

            }
        });

        if(wConnect != null){
            wConnect.setVisible(false);
        }
        if(wDisconnect != null){
            wDisconnect.setVisible(true);
        }
    }

    @Override
    public void onWarningClickResult(boolean result) {

        // true starts the wearable connection; false only restores the connect item.
        if(result){
            enableDisconnect();
        }else{
            enableConnect();
        }

    }
}
