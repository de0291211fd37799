/*
 * Runs a two-choice Black or White chip game screen. On start it fetches the previous result text
 * from the game server and shows it, and tapping either box image opens a popup for staking chips.
 * Each popup asks the server for three wallet balances, and its three buttons send an AddBox
 * request naming the chosen box, the amount and which wallet (mining, playing or working) pays.
 * All server calls are AsyncTask subclasses that do an HTTP GET off the main thread and hand the
 * reply body, stripped of HTML, to the UI thread. Activity fields hold the current popup, its
 * views and the progress dialog, and after a stake result is acknowledged the activity finishes
 * and restarts itself to reload everything.
 */
package com.app.slotsmania.funclube;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.slotsmania.R;
import com.app.slotsmania.game.CustemAllPlayGameList;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

/**
 * Every request carries the user's identity from the preferences file read in onCreate. The box
 * name, amount and wallet name are joined into the msg query parameter with %20, an encoded space,
 * between the words.
 */
public class BlackAndWhiteGame extends AppCompatActivity {
    ScrollView textScroll;
    TextView book_1, get_win_result, book_2, book_3, book_4, book_5, book_6,
            book_7, book_8, book_9, book_10, book_11, book_12, book_13, book_14, book_15, show_Ticket,
            available_mining_balance,
            available_playing_balance, available_working_balance,
            earn_chip;
    ImageView homef,backbox_image,whitebox_image,updatef,profilef,logoutf;
    String book1, book2, book3, book4, book5, book6, book7, book8, book9, book10, book11, book12, book13, book14, book15, insert_book;
    Animation animBlink;
    // MediaPlayer for play and stop sound
    MediaPlayer mp, clickmp;
    Button btn_submit, button_playing_chips, button_Working_chips;
    EditText et_get_chip, enter_playing_chips, enter_working_chips;
    String xml, jsonStr;

    /**
     * tuid1 and tmbbno carry the stored name and mobile values into every request URL. url_book_1,
     * sendString and stringName are rewritten by whichever stake button was pressed last.
     */
    String team1, url, url_last_win, last_win, uid1, loginid, mbbno, passwords, mobilenumber, tmbbno, s, send_chip, url2, tuid1, url_book_1,
            url_book_2, url_book_3, url_str_ChipWallet, str_chip, str_ChipWallet, sss, ssss,
            url_playwallet, str_playwallet, str_play, url_workingwallet, str_workingwallet,stringName,sendString,str_enter_playing_chips,str_enter_working_chips,str_lastwin;
    String str_working, Tiket, EarnChip;
    ListView listView;
    ProgressDialog progressBar;
    private ProgressDialog pDialog;
    // SessionManagement
    SessionManager session;
    Dialog dialog;
    /**
     * blackbox and Whitebox are the literal box words put into the AddBox message, so the two
     * image handlers differ only in which one they send.
     */
    String blackbox ="Black",Whitebox ="White",resulchip;
    // json array
    JSONArray contacts = null;
    // Hashmap for ListView
    ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();
    // Create custom adapter for listView
    private CustemAllPlayGameList adapter;
    /**
     * Opened in private mode under PREF_NAME, it is the only source here of the user id and mobile
     * number.
     */
    SharedPreferences pref;
    // Shared preferences file name
    private static final String PREF_NAME = "AllegianceGroup";


    /**
     * Sets up the layout, reads identity, starts the last-result fetch and wires both box images;
     * nothing is staked until a box is tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_and_white_game);
        backbox_image=findViewById(R.id.backbox_image);
        whitebox_image=findViewById(R.id.whitebox_image);
        get_win_result = findViewById(R.id.black_whitegame_result);
        // Each key is read only when present. If one is missing, its field stays null and string
        // concatenation writes the text null into the request URLs.
        pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        if (pref.contains("name")) {
            tuid1 = pref.getString("name", "");
        }
        if (pref.contains("mobile")) {
            tmbbno = pref.getString("mobile", "");
        }
        last_win = "BlackWhiteLastWin";
        // Asks for the last result with msg set to BlackWhiteLastWin followed by the user id; for
        // a stored name u1 the decoded msg reads BlackWhiteLastWin u1. The task writes into
        // get_win_result, so that view must be looked up before the task starts, as it is above.
        url_last_win = "http://game-server.example//api/blackwhite.aspx?Mobile=" + tmbbno + "&msg=" + last_win + "%20" + tuid1;
        new LastWinTask().execute(url_last_win);

        // Tapping the black box builds a fresh popup each time and points the shared view fields
        // at its widgets, so any balance task still running writes into the newest popup.
        backbox_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog = new Dialog(BlackAndWhiteGame.this);
                dialog.setContentView(R.layout.blackwhitegamepoup);
                et_get_chip = dialog.findViewById(R.id.et_chip_no);
                enter_playing_chips = dialog.findViewById(R.id.enter_playing_chips);
                enter_working_chips = dialog.findViewById(R.id.enter_working_chips);
                et_get_chip.setInputType(InputType.TYPE_CLASS_NUMBER);
                Button cancel = dialog.findViewById(R.id.btn_cancle);
                btn_submit = dialog.findViewById(R.id.btn_submit_chip);
                button_playing_chips = dialog.findViewById(R.id.button_playing_chips);
                button_Working_chips = dialog.findViewById(R.id.button_Working_chips);
                available_mining_balance = dialog.findViewById(R.id.available_mining_balance);
                available_playing_balance = dialog.findViewById(R.id.available_playing_balance);
                available_working_balance = dialog.findViewById(R.id.available_working_balance);


                // The three balance requests go to the wallet endpoint with the wallet word and
                // user id in msg, and each task fills one balance label. On the default AsyncTask
                // executor they run one after another, so the labels may fill in after the popup
                // is already visible.
                str_ChipWallet = "ChipWallet";
                url_str_ChipWallet = "http://game-server.example//API/APIURLEwallet.aspx?Mobile=" + tmbbno + "&msg=" + str_ChipWallet + "%20" + tuid1;
                new ChipWalletTask().execute(url_str_ChipWallet);

                str_playwallet = "playwallet";
                url_playwallet = "http://game-server.example//API/APIURLEwallet.aspx?Mobile=" + tmbbno + "&msg=" + str_playwallet + "%20" + tuid1;
                new PlayWalletTask().execute(url_playwallet);

                str_workingwallet = "workingwallet";
                url_workingwallet = "http://game-server.example//API/APIURLEwallet.aspx?Mobile=" + tmbbno + "&msg=" + str_workingwallet + "%20" + tuid1;
                new WorkingWalletTask().execute(url_workingwallet);

                // Cancel only closes the popup; nothing is sent.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The amount is trimmed before the check, so blank or whitespace-only
                        // input sets an error on the field and sends nothing, while " 25 " is sent
                        // as 25.
                        send_chip = et_get_chip.getText().toString().trim();
                        et_get_chip.setInputType(InputType.TYPE_CLASS_NUMBER);
                        if (send_chip != null && send_chip.trim().length() == 0) {
                            et_get_chip.setError("Please Enter Chip");
                        } else {
                            stringName = "mining";
                            sendString = "AddBox";
                            // The msg becomes AddBox, the user id, Black, the amount and mining,
                            // separated by encoded spaces. For user u1 staking 25 it decodes to
                            // AddBox u1 Black 25 mining, which names the mining balance as the
                            // source of the stake.
                            url_book_1 = "http://game-server.example//api/blackwhite.aspx?Mobile=" + tmbbno + "&msg=" + sendString + "%20" + tuid1 + "%20" + blackbox + "%20" + send_chip + "%20" + stringName;
                            new AddBoxTask().execute(url_book_1);
                            // The progress dialog cannot be cancelled, so the user cannot press
                            // again until AddBoxTask's onPostExecute dismisses it.
                            pDialog = new ProgressDialog(BlackAndWhiteGame.this);
                            pDialog.setMessage("Please wait...");
                            pDialog.setCancelable(false);
                            pDialog.show();
                        }

                    }
                });
                // Same stake flow as the submit button, but it reads the playing field and names
                // the playing wallet.
                button_playing_chips.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        str_enter_playing_chips = enter_playing_chips.getText().toString().trim();
                        enter_playing_chips.setInputType(InputType.TYPE_CLASS_NUMBER);
                        if (str_enter_playing_chips != null && str_enter_playing_chips.trim().length() == 0) {
                            enter_playing_chips.setError("Please Enter Chip");
                        } else {
                            sendString = "AddBox";
                            stringName = "playing";
                            url_book_1 = "http://game-server.example//api/blackwhite.aspx?Mobile=" + tmbbno + "&msg=" + sendString + "%20" + tuid1 + "%20" + blackbox + "%20" + str_enter_playing_chips + "%20" + stringName;
                            new AddBoxTask().execute(url_book_1);
                            pDialog = new ProgressDialog(BlackAndWhiteGame.this);
                            pDialog.setMessage("Please wait...");
                            pDialog.setCancelable(false);
                            pDialog.show();
                        }
                    }
                });
                // Working-wallet variant of the stake flow, reading the working field.
                button_Working_chips.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        str_enter_working_chips = enter_working_chips.getText().toString().trim();
                        enter_working_chips.setInputType(InputType.TYPE_CLASS_NUMBER);
                        if (str_enter_working_chips != null && str_enter_working_chips.trim().length() == 0) {
                            enter_working_chips.setError("Please Enter Chip");
                        } else {
                            sendString = "AddBox";
                            stringName = "working";
                            url_book_1 = "http://game-server.example//api/blackwhite.aspx?Mobile=" + tmbbno + "&msg=" + sendString + "%20" + tuid1 + "%20" + blackbox + "%20" + str_enter_working_chips + "%20" + stringName;
                            new AddBoxTask().execute(url_book_1);
                            pDialog = new ProgressDialog(BlackAndWhiteGame.this);
                            pDialog.setMessage("Please wait...");
                            pDialog.setCancelable(false);
                            pDialog.show();
                        }
                    }
                });
                // The popup is shown only after every listener is attached, so no button appears
                // without a handler.
                dialog.show();
            }
        });


        // Mirrors the black box handler with the same popup, balance lookups and buttons, but uses
        // Whitebox in place of blackbox in every AddBox message.
        whitebox_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog = new Dialog(BlackAndWhiteGame.this);
                dialog.setContentView(R.layout.blackwhitegamepoup);
                et_get_chip = dialog.findViewById(R.id.et_chip_no);
                enter_playing_chips = dialog.findViewById(R.id.enter_playing_chips);
                enter_working_chips = dialog.findViewById(R.id.enter_working_chips);
                et_get_chip.setInputType(InputType.TYPE_CLASS_NUMBER);
                Button cancel = dialog.findViewById(R.id.btn_cancle);
                btn_submit = dialog.findViewById(R.id.btn_submit_chip);
                button_playing_chips = dialog.findViewById(R.id.button_playing_chips);
                button_Working_chips = dialog.findViewById(R.id.button_Working_chips);
                available_mining_balance = dialog.findViewById(R.id.available_mining_balance);
                available_playing_balance = dialog.findViewById(R.id.available_playing_balance);
                available_working_balance = dialog.findViewById(R.id.available_working_balance);


                str_ChipWallet = "ChipWallet";
                url_str_ChipWallet = "http://game-server.example//API/APIURLEwallet.aspx?Mobile=" + tmbbno + "&msg=" + str_ChipWallet + "%20" + tuid1;
                new ChipWalletTask().execute(url_str_ChipWallet);

                str_playwallet = "playwallet";
                url_playwallet = "http://game-server.example//API/APIURLEwallet.aspx?Mobile=" + tmbbno + "&msg=" + str_playwallet + "%20" + tuid1;
                new PlayWalletTask().execute(url_playwallet);

                str_workingwallet = "workingwallet";
                url_workingwallet = "http://game-server.example//API/APIURLEwallet.aspx?Mobile=" + tmbbno + "&msg=" + str_workingwallet + "%20" + tuid1;
                new WorkingWalletTask().execute(url_workingwallet);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        send_chip = et_get_chip.getText().toString().trim();
                        et_get_chip.setInputType(InputType.TYPE_CLASS_NUMBER);
                        if (send_chip != null && send_chip.trim().length() == 0) {
                            et_get_chip.setError("Please Enter Chip");
                        } else {
                            stringName = "mining";
                            sendString = "AddBox";
                            // Here the decoded msg reads, for example, AddBox u1 White 25 mining.
                            url_book_1 = "http://game-server.example//api/blackwhite.aspx?Mobile=" + tmbbno + "&msg=" + sendString + "%20" + tuid1 + "%20" + Whitebox + "%20" + send_chip + "%20" + stringName;
                            new AddBoxTask().execute(url_book_1);
                            pDialog = new ProgressDialog(BlackAndWhiteGame.this);
                            pDialog.setMessage("Please wait...");
                            pDialog.setCancelable(false);
                            pDialog.show();
                        }

                    }
                });
                button_playing_chips.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        str_enter_playing_chips = enter_playing_chips.getText().toString().trim();
                        enter_playing_chips.setInputType(InputType.TYPE_CLASS_NUMBER);
                        if (str_enter_playing_chips != null && str_enter_playing_chips.trim().length() == 0) {
                            enter_playing_chips.setError("Please Enter Chip");
                        } else {
                            sendString = "AddBox";
                            stringName = "playing";
                            url_book_1 = "http://game-server.example//api/blackwhite.aspx?Mobile=" + tmbbno + "&msg=" + sendString + "%20" + tuid1 + "%20" + Whitebox + "%20" + str_enter_playing_chips + "%20" + stringName;
                            new AddBoxTask().execute(url_book_1);
                            pDialog = new ProgressDialog(BlackAndWhiteGame.this);
                            pDialog.setMessage("Please wait...");
                            pDialog.setCancelable(false);
                            pDialog.show();
                        }
                    }
                });
                button_Working_chips.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        str_enter_working_chips = enter_working_chips.getText().toString().trim();
                        enter_working_chips.setInputType(InputType.TYPE_CLASS_NUMBER);
                        if (str_enter_working_chips != null && str_enter_working_chips.trim().length() == 0) {
                            enter_working_chips.setError("Please Enter Chip");
                        } else {
                            sendString = "AddBox";
                            stringName = "working";
                            url_book_1 = "http://game-server.example//api/blackwhite.aspx?Mobile=" + tmbbno + "&msg=" + sendString + "%20" + tuid1 + "%20" + Whitebox + "%20" + str_enter_working_chips + "%20" + stringName;
                            new AddBoxTask().execute(url_book_1);
                            pDialog = new ProgressDialog(BlackAndWhiteGame.this);
                            pDialog.setMessage("Please wait...");
                            pDialog.setCancelable(false);
                            pDialog.show();
                        }
                    }
                });
                dialog.show();
            }
        });


    }
    /**
     * Fetches the last result text and shows it in get_win_result.
     */
    public class LastWinTask extends AsyncTask<String, Void, String> {
        /**
         * Holds the stream of the most recent response and is reassigned for each URL.
         */
        InputStream inputStream = null;
        @Override
        protected String doInBackground(String... urls) {

            String response = "";
            // Each given URL is fetched in turn with a new client, and its lines are appended to
            // one string; callers here pass a single URL.
            for (String url : urls) {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                try {
                    HttpResponse execute = client.execute(httpGet);
                    inputStream = execute.getEntity().getContent();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String s = "";
                    // readLine drops line breaks, so a body of two lines a and b arrives as ab.
                    while ((s = bufferedReader.readLine()) != null) {
                        response += s;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure replaces whatever was read so far with the text Network error,
                    // which then reaches the UI like a normal reply.
                    response = "Network error";
                } finally {
                    // Shutting down the connection manager in finally releases the client's
                    // connections whether the request succeeded or failed.
                    client.getConnectionManager().shutdown();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread, so setting view text here is allowed. fromHtml
            // turns markup and entities in the reply into plain text.
            str_lastwin=Html.fromHtml(result).toString();
            get_win_result.setText(str_lastwin);

        }
    }

    /**
     * Sends one stake request and reports the server reply in an alert.
     */
    public class AddBoxTask extends AsyncTask<String, Void, String> {
        InputStream inputStream = null;
        @Override
        protected String doInBackground(String... urls) {

            String response = "";
            for (String url : urls) {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                try {
                    HttpResponse execute = client.execute(httpGet);
                    inputStream = execute.getEntity().getContent();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String s = "";
                    while ((s = bufferedReader.readLine()) != null) {
                        response += s;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    response = "Network error";
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            // Stored in the shared field s, which the alert message is built from.
            s = Html.fromHtml(result).toString();
            // Closes the stake popup held in the field dialog, which is the one opened most
            // recently.
            dialog.cancel();
            // pDialog was shown by the button that started this task, and the check skips
            // dismissing it when it is not showing.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(BlackAndWhiteGame.this);
            // set the title and message to display
            alertDialog.setTitle("Chip Play");
            // The text, already plain, goes through fromHtml again and is trimmed before display.
            alertDialog.setMessage(Html.fromHtml(s).toString().trim());
            alertDialog.setCancelable(false);
            // Ok button restarts the activity after a delay
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This dialog is the listener parameter, which shadows the field, so it closes
                    // the alert rather than the popup.
                    dialog.cancel();
                    // A new progress dialog replaces pDialog and blocks input during the wait.
                    pDialog = new ProgressDialog(BlackAndWhiteGame.this);
                    pDialog.setMessage("Please wait...");
                    pDialog.setCancelable(false);
                    pDialog.show();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            pDialog.cancel();
                            finish();
                            // finish followed by startActivity with the same intent rebuilds the
                            // screen, so onCreate runs again and refetches the last result. Wallet
                            // balances are refetched when the next popup opens.
                            startActivity(getIntent());
                        }
                    };
                    Handler h = new Handler();
                    // The restart runs 6000 milliseconds (six seconds) after Ok is pressed, posted
                    // through a Handler on the main thread.
                    h.postDelayed(r, 6000);

                }

            });
            // Create the alert and show
            alertDialog.create().show();
        }
    }

    /**
     * Fetches the ChipWallet balance and shows it in available_mining_balance of the current
     * popup.
     */
    public class ChipWalletTask extends AsyncTask<String, Void, String> {
        InputStream inputStream = null;

        @Override
        protected String doInBackground(String... urls) {

            String response = "";
            for (String url : urls) {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                try {
                    HttpResponse execute = client.execute(httpGet);
                    inputStream = execute.getEntity().getContent();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String s = "";
                    while ((s = bufferedReader.readLine()) != null) {
                        response += s;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    response = "Network error";
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // The reply text passes through unchanged, so after a failure the mining label shows
            // Network error.
            str_chip = Html.fromHtml(result).toString();

            available_mining_balance.setText(str_chip);
        }
    }

    /**
     * Same fetch pattern for the playing wallet; the result fills available_playing_balance.
     */
    public class PlayWalletTask extends AsyncTask<String, Void, String> {
        InputStream inputStream = null;
        @Override
        protected String doInBackground(String... urls) {

            String response = "";
            for (String url : urls) {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                try {
                    HttpResponse execute = client.execute(httpGet);
                    inputStream = execute.getEntity().getContent();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String s = "";
                    while ((s = bufferedReader.readLine()) != null) {
                        response += s;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    response = "Network error";
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            str_play = Html.fromHtml(result).toString();

            available_playing_balance.setText(str_play);
        }
    }

    /**
     * Same fetch pattern for the working wallet; the result fills available_working_balance.
     */
    public class WorkingWalletTask extends AsyncTask<String, Void, String> {
        InputStream inputStream = null;
        @Override
        protected String doInBackground(String... urls) {

            String response = "";
            for (String url : urls) {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                try {
                    HttpResponse execute = client.execute(httpGet);
                    inputStream = execute.getEntity().getContent();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String s = "";
                    while ((s = bufferedReader.readLine()) != null) {
                        response += s;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    response = "Network error";
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // str_working keeps the last working balance text, and after a failure the label shows
            // Network error.
            str_working = Html.fromHtml(result).toString();

            available_working_balance.setText(str_working);
        }
    }


}
