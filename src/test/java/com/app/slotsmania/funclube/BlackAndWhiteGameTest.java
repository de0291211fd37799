/*
 * Drives the BlackAndWhiteGame activity under Robolectric against a local HTTP server, launched
 * once for the whole class from stubs/GameServer.java, and checks the last-win text, bets on each
 * box from each wallet, cancel, and empty chip fields. startServer must return before any test
 * runs, because every screen fetches from that server as soon as it starts. The server keeps each
 * user's wallet balances in memory across tests, so balance checks compare the values before and
 * after a step rather than fixed numbers. Each test writes the name and mobile keys first, opens a
 * fresh activity, and calls await to pump the main looper until a background fetch fills a view.
 */
package com.app.slotsmania.funclube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.app.slotsmania.R;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Supplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// Each job of the screen against the game server stand-in (stubs/GameServer.java), which stubs/hosts points
// game-server.example at.
@RunWith(RobolectricTestRunner.class)
public class BlackAndWhiteGameTest {
    /**
     * Passed to the server as its argument, so openingShowsTheLastWin can expect exactly this
     * text.
     */
    private static final String LAST_WIN = "Black box won 300 chips";
    // the mining, playing and working wallets: chips field, button, balance
    private static final int[][] WALLETS = {
            {R.id.et_chip_no, R.id.btn_submit_chip, R.id.available_mining_balance},
            {R.id.enter_playing_chips, R.id.button_playing_chips, R.id.available_playing_balance},
            {R.id.enter_working_chips, R.id.button_Working_chips, R.id.available_working_balance}};
    /**
     * The order matches the rows of WALLETS, so index i names the wallet in the expected message;
     * for example, i = 1 gives "... from playing wallet".
     */
    private static final String[] WALLET_NAMES = {"mining", "playing", "working"};
    /**
     * Shared by all tests and destroyed in stopServer.
     */
    private static Process server;
    /**
     * Reassigned by every popup call, so it always refers to the activity opened most recently.
     */
    private BlackAndWhiteGame game;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs the .java file directly with the running JDK's java launcher, and inheritIO sends
        // the server's output to the test log.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/GameServer.java", LAST_WIN)
                .inheritIO().start();
        // Polls for up to 30 seconds until port 80 accepts a connection; the first connection that
        // succeeds ends setup.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", 80)) {
                return;
            } catch (IOException e) {
                // Once the deadline has passed, this assertion fails and the class setup is
                // aborted.
                assertTrue("the stand-in does not answer", System.currentTimeMillis() < end);
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void signIn() {
        // the app's sign-in screen, not part of this code, writes these two keys
        RuntimeEnvironment.getApplication().getSharedPreferences("AllegianceGroup", Context.MODE_PRIVATE)
                .edit().putString("name", "ravi").putString("mobile", "9876543210").commit();
    }

    @Test
    public void openingShowsTheLastWin() {
        // setup() takes the activity through create, start and resume, which starts the fetch;
        // await then waits until the result view is no longer empty.
        game = Robolectric.buildActivity(BlackAndWhiteGame.class).setup().get();
        TextView result = game.findViewById(R.id.black_whitegame_result);
        assertEquals(LAST_WIN, await(() -> text(result)));
    }

    @Test
    public void betOnBlackFromEachWallet() {
        betFromEachWallet(R.id.backbox_image, "Black");
    }

    @Test
    public void betOnWhiteFromEachWallet() {
        betFromEachWallet(R.id.whitebox_image, "White");
    }

    @Test
    public void cancelClosesThePopupAndSendsNothing() {
        Dialog popup = popup(R.id.backbox_image);
        // Reopening after cancel fetches the balance again, and it must be unchanged, which shows
        // that no bet reached the server.
        int before = balance(popup, R.id.available_mining_balance);
        ((EditText) popup.findViewById(R.id.et_chip_no)).setText("10");
        popup.findViewById(R.id.btn_cancle).performClick();
        assertFalse(popup.isShowing());
        assertEquals(before, balance(popup(R.id.backbox_image), R.id.available_mining_balance));
    }

    @Test
    public void emptyChipsFieldSendsNothingAndMarksThatField() {
        Dialog popup = popup(R.id.backbox_image);
        EditText mining = popup.findViewById(R.id.et_chip_no);
        mining.setText("10");
        // Each tap on an empty field must set the error "Please Enter Chip" on that field; the
        // mining field holds 10 but is never submitted, so its error stays null.
        for (int[] wallet : Arrays.copyOfRange(WALLETS, 1, 3)) { // the playing and working wallets
            popup.findViewById(wallet[1]).performClick();
            assertEquals("Please Enter Chip", ((EditText) popup.findViewById(wallet[0])).getError().toString());
        }
        assertNull(mining.getError());
        assertTrue(popup.isShowing());
        // The same dialog is still the latest one, so no reply alert was opened.
        assertSame(popup, ShadowDialog.getLatestDialog());
    }

    // A bet of 10 chips from the mining, the playing and the working wallet in turn, each in a fresh screen
    // as the program restarts it.
    private void betFromEachWallet(int box, String colour) {
        for (int i = 0; i < WALLETS.length; i++) {
            // A new activity is opened on every loop pass because the previous bet finishes the
            // screen.
            Dialog popup = popup(box);
            int before = balance(popup, WALLETS[i][2]);
            ((EditText) popup.findViewById(WALLETS[i][0])).setText("10");
            popup.findViewById(WALLETS[i][1]).performClick();
            // The probe gives null until the latest dialog is an AlertDialog, so this waits for
            // the server's reply to be shown.
            AlertDialog alert = await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
            assertFalse(popup.isShowing());
            assertEquals("Chip Play", text(alert.findViewById(android.support.v7.appcompat.R.id.alertTitle)));
            assertEquals("10 chips added to " + colour + " box from " + WALLET_NAMES[i] + " wallet",
                    text(alert.findViewById(android.R.id.message)));

            // Tapping OK and then idling runs the posted work, which shows a ProgressDialog while
            // the activity is not yet finishing.
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            assertFalse(game.isFinishing());
            // Moves the looper clock forward 6 seconds so that delayed work runs; after it the
            // screen is finishing and has started a new BlackAndWhiteGame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertTrue(game.isFinishing());
            assertEquals(BlackAndWhiteGame.class.getName(),
                    shadowOf(game).getNextStartedActivity().getComponent().getClassName());

            // The balance is fetched again in a fresh screen and must have dropped by exactly the
            // bet; for example, a mining balance of 1000 must now read 990.
            assertEquals(before - 10, balance(popup(box), WALLETS[i][2]));
        }
    }

    // Opens the screen, taps the box and waits for the popup's three balances.
    private Dialog popup(int box) {
        game = Robolectric.buildActivity(BlackAndWhiteGame.class).setup().get();
        game.findViewById(box).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        for (int[] wallet : WALLETS) {
            // Blocks until each of the three balance views holds text; the returned values are
            // discarded.
            await(() -> text(popup.findViewById(wallet[2])));
        }
        return popup;
    }

    private static int balance(Dialog popup, int id) {
        // Fails the test with a NumberFormatException if the server's reply is not a whole number.
        return Integer.parseInt(text(popup.findViewById(id)));
    }

    private static String text(Object view) {
        String text = ((TextView) view).getText().toString();
        // Empty text becomes null so that await keeps polling until the view is filled.
        return text.isEmpty() ? null : text;
    }

    // Runs the main looper until the probe answers: the AsyncTasks fetch on a real background thread.
    private static <T> T await(Supplier<T> probe) {
        long end = System.currentTimeMillis() + 10000;
        T value;
        // Each pass runs the callbacks that background threads posted to the main looper, then
        // sleeps 20 ms to give the fetch thread time, until the 10-second deadline.
        while ((value = probe.get()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure.
                throw new AssertionError(e);
            }
        }
        return value;
    }
}
