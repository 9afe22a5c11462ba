package app.pelnevia.knackclock.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.pelnevia.knackclock.Activities.HomeScreen;
import app.pelnevia.knackclock.Adapters.AdapterTimeCardDetails;
import app.pelnevia.knackclock.Adapters.AdapterTimeCards;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.TestSupport;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

/** Time cards (J18–J24): the list, a card's details, corrections and deletions. */
@RunWith(RobolectricTestRunner.class)
public class TimeCardsTest {

    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    private static final String TODAY_US = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(new Date());

    @Test
    public void shiftShowsOnTheMonthsCardsWithItsHoursAndEntries() {
        TestSupport.api();
        JSONObject admin = TestSupport.registerCompany(TestSupport.email("admin"), "secret1");
        String email = TestSupport.email("eve");
        JSONObject eve = TestSupport.registerEmployee(admin.optString("companyCode"), "Eve", email, "secret2");
        String project = project(admin, "Harbour", eve.optString("employeId"));
        punch(eve, "1", "08:00:00", project);
        punch(eve, "0", "16:30:00", project);

        HomeScreen home = TestSupport.signIn(email, "secret2");
        TestSupport.click(home, R.id.drawer_btn_time_cards);
        View card = onlyRow(home, R.id.time_card_rv);
        assertEquals("Work Hrs : 8 hr 30 min", text(card, R.id.time_card_time));
        assertEquals("08:00 AM", text(card, R.id.time_card_clock_in_time));
        assertEquals("04:30 PM", text(card, R.id.time_card_clock_out_time));

        card.findViewById(R.id.time_card_layout).performClick();
        TestSupport.settle();
        TestSupport.click(home, R.id.time_card_details_clock_cycle_details_layout);
        RecyclerView entries = current(home).getView().findViewById(R.id.time_card_detail_rv);
        TestSupport.idleUntil(() -> entries.getChildCount() == 2);
        assertEquals("Clock-In", text(entries.getChildAt(0), R.id.time_Card_Details_mode_type));
        assertEquals(TODAY_US + ", 08:00 AM", text(entries.getChildAt(0), R.id.time_card_detail_content_time));
        assertEquals("Clock-Out", text(entries.getChildAt(1), R.id.time_Card_Details_mode_type));
        assertEquals(TODAY_US + ", 04:30 PM", text(entries.getChildAt(1), R.id.time_card_detail_content_time));
    }

    // ---- helpers ----

    private static Fragment current(HomeScreen home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_frame_layout);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits for the list to show its answer and hands its one row. */
    private static View onlyRow(HomeScreen home, int listId) {
        RecyclerView list = current(home).getView().findViewById(listId);
        TestSupport.idleUntil(() -> list.getAdapter() instanceof AdapterTimeCards && list.getChildCount() > 0);
        assertEquals(1, list.getChildCount());
        return list.getChildAt(0);
    }

    private static String project(JSONObject admin, String name, String empIds) {
        JSONObject answer = TestSupport.call((c, h) -> AllAPIOperations.addProject(c, false, name, "", admin.optString("companyId"),
                "1", "", "", "", empIds, h));
        return answer.optString("projectId");
    }

    private static void punch(JSONObject who, String mode, String time, String project) {
        JSONObject answer = TestSupport.call((c, h) -> AllAPIOperations.timeClock(c, false, who.optString("userId"),
                who.optString("companyId"), mode, who.optString("employeCode"), TODAY, time, "1 Main St", "",
                "40.0", "-74.0", project, "", "", h));
        assertEquals(answer.toString(), "True", answer.optString("status"));
    }
}
