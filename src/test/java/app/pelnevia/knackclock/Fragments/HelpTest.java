/*
 * Drives the help chat and the FAQ page of a signed-in HomeScreen under Robolectric, against the
 * server reached through TestSupport.api, and checks results both on screen and through direct API
 * calls. openHelp taps the drawer's help button and waits until a Help fragment with a view sits
 * in home_frame_layout and its swipe-refresh spinner has stopped, then returns that fragment.
 * current reads whichever fragment holds that frame. getHelpChat asks the server for one user's
 * chat, so a test can wait until a sent message is stored. The FAQ test also fetches the loaded
 * page over HTTP to check that it is HTML.
 */
package app.pelnevia.knackclock.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.pelnevia.knackclock.Activities.HomeScreen;
import app.pelnevia.knackclock.ModelClass.ModelClassHelpChat;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.TestSupport;
import app.pelnevia.knackclock.Volley.AllAPIOperations;
import app.pelnevia.knackclock.Volley.URLS;

/** Help and FAQ: the support chat and the FAQ page. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void aMessageSentInHelpAppearsInTheChatList() {
        TestSupport.api();
        String admin = TestSupport.email("admin");
        JSONObject company = TestSupport.registerCompany(admin, "secret1");
        String email = TestSupport.email("emp");
        // The employee's userId is kept so the server's chat for this user can be queried later.
        String userId = TestSupport.registerEmployee(company.optString("companyCode"), "Eve", email, "secret2").optString("userId");
        HomeScreen home = TestSupport.signIn(email, "secret2");

        Help help = openHelp(home);
        ((EditText) help.getView().findViewById(R.id.help_message)).setText("Where is my café pay?");
        TestSupport.click(home, R.id.help_chat_send);
        // This polls the server rather than the screen, so it proves the message was stored. The
        // count must be exactly 1, so a duplicate send would keep the condition false.
        TestSupport.idleUntil(() -> getHelpChat(userId).optJSONArray("response").length() == 1);

        // Opened again, the list comes from the server; the left screen's views were let go.
        TestSupport.click(home, R.id.drawer_btn_faq);
        // Leaving Help for the FAQ screen must clear the static Help.context. A non-null value
        // here would mean the left fragment still holds on to its screen.
        assertNull(Help.context);
        Help again = openHelp(home);
        RecyclerView list = again.getView().findViewById(R.id.help_chat_rv);
        // Both counts are checked because the adapter can hold the row before the RecyclerView has
        // laid out a child whose text can be read.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        // The sent text contains é, so the match also requires the message to come back from the
        // server unchanged.
        assertEquals("Where is my café pay?", ((TextView) list.getChildAt(0).findViewById(R.id.help_sent_msg_tv)).getText().toString());
    }

    @Test
    public void anAnswerMarksTheMessageItAcknowledgesNotTheLastOne() {
        TestSupport.api();
        String admin = TestSupport.email("admin");
        JSONObject company = TestSupport.registerCompany(admin, "secret1");
        String email = TestSupport.email("emp");
        TestSupport.registerEmployee(company.optString("companyCode"), "Eve", email, "secret2");
        HomeScreen home = TestSupport.signIn(email, "secret2");

        // The first message goes out; the second finds no connection and is not sent.
        Help help = openHelp(home);
        EditText message = help.getView().findViewById(R.id.help_message);
        message.setText("First");
        // The clicks go straight to the fragment's button with nothing run between them.
        // setOnline(false) falls after the first click and before the second, so only the second
        // send meets no connection.
        help.getView().findViewById(R.id.help_chat_send).performClick();
        TestSupport.setOnline(false);
        message.setText("Second");
        help.getView().findViewById(R.id.help_chat_send).performClick();
        TestSupport.setOnline(true);

        // mModelClass is a static list in Help, read by reflection. Index 0 is the first message
        // and index 1 the second. The wait ends only once the first is marked a success, and the
        // second must then still be unmarked.
        List<ModelClassHelpChat> messages = ReflectionHelpers.getStaticField(Help.class, "mModelClass");
        TestSupport.idleUntil(() -> messages.get(0).isSuccess());
        assertFalse(messages.get(1).isSuccess());
    }

    @Test
    public void theFaqPageLoadsFromTheServer() throws Exception {
        TestSupport.api();
        String email = TestSupport.email("admin");
        TestSupport.registerCompany(email, "secret1");
        HomeScreen home = TestSupport.signIn(email, "secret1");

        TestSupport.click(home, R.id.drawer_btn_faq);
        // Waiting for getView as well as the type avoids reading a fragment that is attached but
        // has no view yet.
        TestSupport.idleUntil(() -> current(home) instanceof FAQ && current(home).getView() != null);
        WebView webView = current(home).getView().findViewById(R.id.faq_webView);
        // Robolectric's WebView shadow records the URL instead of rendering the page, so the test
        // fetches that URL itself below.
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(URLS.WEB_FAQ, url);
        assertEquals(View.GONE, current(home).getView().findViewById(R.id.faq_noInternet).getVisibility());

        // A plain GET to the same address must return 200, a text/html content type and a body
        // containing an html tag.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType().startsWith("text/html"));
        try (InputStream in = connection.getInputStream()) {
            // The body is decoded as UTF-8 and lowercased, so an uppercase HTML tag also matches.
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.toLowerCase().contains("<html"));
        }
    }

    // ---- helpers ----

    private static JSONObject getHelpChat(String userId) {
        // TestSupport.call supplies the context and handler to getHelpChat and returns its JSON
        // answer. Callers read its response array.
        return TestSupport.call((c, h) -> AllAPIOperations.getHelpChat(c, false, userId, h));
    }

    private static Help openHelp(HomeScreen home) {
        TestSupport.click(home, R.id.drawer_btn_help);
        // The type is checked first because right after a drawer tap the frame can still hold the
        // previous screen.
        TestSupport.idleUntil(() -> current(home) instanceof Help && current(home).getView() != null);
        // The chat list has come.
        SwipeRefreshLayout refresh = current(home).getView().findViewById(R.id.help_swipe_refresh);
        // A stopped refresh spinner is taken as the sign that the chat list has arrived. Returning
        // earlier would let callers read an empty list.
        TestSupport.idleUntil(() -> !refresh.isRefreshing());
        return (Help) current(home);
    }

    private static Fragment current(HomeScreen home) {
        // findFragmentById returns null while the frame is empty, and the instanceof checks in the
        // waits above turn that into false.
        return home.getSupportFragmentManager().findFragmentById(R.id.home_frame_layout);
    }
}
