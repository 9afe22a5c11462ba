/*
 * Exercises project management end to end through HomeScreen and MapsActivity under Robolectric:
 * creating and editing a project with its place and members, deleting it, and adding tasks and
 * expense categories. Two further tests bind adapters against a bare Login activity. Most tests
 * seed the server through AllAPIOperations, sign in with the local signIn helper and drive the UI
 * by taps and dialog buttons. They then read the result back from the screen or, through projects,
 * from the server. The map runs as its own activity, built from the intent HomeScreen started, and
 * returnFrom delivers its result back by hand. mHome holds the signed-in screen so that closeApp
 * can close it after each test.
 */
package app.pelnevia.knackclock.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Arrays;

import app.pelnevia.knackclock.Activities.HomeScreen;
import app.pelnevia.knackclock.Activities.Login;
import app.pelnevia.knackclock.Adapters.AdapterProjects;
import app.pelnevia.knackclock.Adapters.AdapterSeelctProjectEmployees;
import app.pelnevia.knackclock.CustomDialog.DialogAddProject;
import app.pelnevia.knackclock.CustomDialog.DialogTask;
import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Fragments.PunchOptions.ClockIn;
import app.pelnevia.knackclock.GoogleMapModule.MapsActivity;
import app.pelnevia.knackclock.ModelClass.ModelClassProjects;
import app.pelnevia.knackclock.ModelClass.ModelClassSelectProjectEmployees;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.TestSupport;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

/** Projects: the list, a project with its place and members, its tasks and expense categories. */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {

    @Test
    public void adminCreatesFirstProjectWithPlaceAndMemberWhoIsOfferedItAtClockIn() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        JSONObject admin = TestSupport.registerCompany(email, "secret1");
        JSONObject eve = TestSupport.registerEmployee(admin.optString("companyCode"), "Eve", TestSupport.email("eve"), "secret2");
        // The fix is set before signIn, so it is already in place when the map is opened later.
        locationOn(40.7128, -74.0060);
        HomeScreen home = signIn(email, "secret1");

        // A company with staff but no project is asked for its first project.
        shown(DialogAddProject.class).findViewById(R.id.add_project_add_btn).performClick();
        TestSupport.settle();
        View form = current(home).getView();
        ((EditText) form.findViewById(R.id.add_project_name)).setText("Harbour");

        // The map starts on the device's position with a 50 m circle; done hands it back.
        MapsActivity map = openMap(home);
        // Done is pressed without touching the radius. The expected text below reads 50.0 m, a
        // default carried as a number, whereas an edited radius comes back as typed (80 m in the
        // edit test).
        map.findViewById(R.id.map_radius_done_btn).performClick();
        // Robolectric does not route the finished activity's result on its own. returnFrom hands
        // it to HomeScreen so the form's location line updates.
        returnFrom(home, map);
        // The longitude -74.0060 shows as -74.006, so the coordinates come back as number text,
        // not as they were typed.
        assertEquals("Location : 40.7128, -74.006  (50.0 m)", text(form, R.id.add_project_location));

        TestSupport.click(home, R.id.add_project_members);
        // Exactly one row is expected, Eve, so the admin is not offered as a member.
        RecyclerView people = rows(home, R.id.select_pro_emp_rv, 1);
        assertEquals("Eve Worker", text(people.getChildAt(0), R.id.select_pro_emp));
        people.getChildAt(0).findViewById(R.id.select_pro_emp).performClick();
        // For a new project, save only keeps the choice on the form ("1 Selected"). In the edit
        // test the picker saves to the server itself.
        save(home);
        assertEquals("Employees : 1 Selected", text(current(home).getView(), R.id.add_project_members));

        TestSupport.click(home, R.id.add_project_save_btn);
        // The positive button of the confirmation AlertDialog sends the project. Without that tap
        // nothing is saved.
        shown(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals("Harbour", text(rows(home, R.id.projects_recycler_view, 1).getChildAt(0), R.id.project_name));

        // Eve's PIN on the pin pad: clock-in offers her the new project.
        TestSupport.click(home, R.id.drawer_btn_pin_pad);
        // employeCode serves as the PIN. Each digit is mapped to a pin_pad_numN id by name lookup,
        // so the code must hold digits only; otherwise getIdentifier returns 0 and the click
        // misses.
        for (char digit : eve.optString("employeCode").toCharArray()) {
            TestSupport.click(home, home.getResources().getIdentifier("pin_pad_num" + digit, "id", home.getPackageName()));
        }
        TestSupport.idleUntil(() -> current(home) instanceof ClockIn);
        // ClockIn asks for projects about a second after its location check, so the looper is
        // advanced past 1 s before the spinner is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Spinner offered = home.findViewById(R.id.switch_select_project);
        // A count of exactly one shows that the new project is the only one offered to Eve.
        TestSupport.idleUntil(() -> offered.getAdapter() != null && offered.getAdapter().getCount() == 1);
        assertEquals("Harbour", offered.getSelectedItem());
    }

    @Test
    public void projectWithoutPlaceIsNotSent() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        JSONObject admin = TestSupport.registerCompany(email, "secret1");
        HomeScreen home = signIn(email, "secret1");

        TestSupport.click(home, R.id.drawer_btn_projects);
        // Only a name is entered; no place is chosen on the map.
        TestSupport.click(home, R.id.projects_add_fab);
        ((EditText) current(home).getView().findViewById(R.id.add_project_name)).setText("Harbour");
        TestSupport.click(home, R.id.add_project_save_btn);
        TestSupport.settle();

        // The form shows the place prompt and the server still lists zero projects, so the save
        // was stopped on the device.
        assertEquals("Please Select Project Location", ShadowToast.getTextOfLatestToast());
        assertEquals(0, projects(admin).optJSONArray("data").length());
    }

    @Test
    public void adminMovesProjectsCircleAndAddsAMember() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        JSONObject admin = TestSupport.registerCompany(email, "secret1");
        JSONObject eve = TestSupport.registerEmployee(admin.optString("companyCode"), "Eve", TestSupport.email("eve"), "secret2");
        // project seeds Harbour through the API at 40.7128, -74.006 with a radius of 50, which the
        // edit screen should load.
        project(admin, "Harbour");
        HomeScreen home = signIn(email, "secret1");

        TestSupport.click(home, R.id.drawer_btn_projects);
        // Tapping the row's project_layout opens the edit form, while project_delete on the same
        // row asks to delete.
        rows(home, R.id.projects_recycler_view, 1).getChildAt(0).findViewById(R.id.project_layout).performClick();
        TestSupport.settle();
        View form = current(home).getView();

        // The map opens on the saved place and radius; a new radius goes back with it.
        MapsActivity map = openMap(home);
        EditText radius = map.findViewById(R.id.map_radius_et);
        // The saved radius fills the field as the text 50, not 50.0.
        assertEquals("50", radius.getText().toString());
        radius.setText("80");
        map.findViewById(R.id.map_radius_done_btn).performClick();
        returnFrom(home, map);
        // Once edited, the radius comes back as the typed text (80 m), where the untouched default
        // in the first test read 50.0 m.
        assertEquals("Location : 40.7128, -74.006  (80 m)", text(form, R.id.add_project_location));

        // An existing project's members are saved by the picker itself.
        TestSupport.click(home, R.id.add_project_members);
        RecyclerView people = rows(home, R.id.select_pro_emp_rv, 1);
        people.getChildAt(0).findViewById(R.id.select_pro_emp).performClick();
        save(home);
        // For an existing project the picker saves to the server and reports it with a toast. The
        // test waits for that exact text before going back.
        TestSupport.idleUntil(() -> "Employees of Harbour saved.".equals(ShadowToast.getTextOfLatestToast()));
        home.onBackPressed();
        TestSupport.settle();

        TestSupport.click(home, R.id.add_project_save_btn);
        shown(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertTrue(current(home) instanceof Projects);
        JSONObject saved = projects(admin).optJSONArray("data").optJSONObject(0);
        assertEquals("80", saved.optString("radius"));
        // empIds is stored as a bracketed list of employeId values, so one member gives [id].
        assertEquals("[" + eve.optString("employeId") + "]", saved.optString("empIds"));
    }

    /** A radius typed (half, then whole) before the first fix is kept; leaving ends the updates. */
    @Test
    public void newPlaceKeepsTheRadiusTypedBeforeTheFirstFixAndStopsItsUpdatesWhenLeft() {
        TestSupport.api();
        locationOn(40.7128, -74.0060);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Clearing the GPS last-known location means the map starts with no position, so the
        // radius is typed before any fix arrives.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // The map is built directly as for a new place: IS_EDIT is false and the coordinates and
        // radius are empty.
        MapsActivity map = map(false, "", "", "");
        EditText radius = map.findViewById(R.id.map_radius_et);
        // A lone dot, which Double.parseDouble rejects, is typed first and then replaced by 80.
        // The result below must still carry 80.
        radius.setText(".");
        radius.setText("80");

        // Setting the location again delivers the first fix after the typing, and idling lets the
        // map handle it.
        locationOn(40.7128, -74.0060);
        shadowOf(Looper.getMainLooper()).idle();
        map.findViewById(R.id.map_radius_done_btn).performClick();
        // LATITUDE shows the fix was used, and RADIUS shows the fix did not overwrite the typed
        // value.
        assertEquals("40.7128", shadowOf(map).getResultIntent().getStringExtra("LATITUDE"));
        assertEquals("80", shadowOf(map).getResultIntent().getStringExtra("RADIUS"));
        TestSupport.close(map);
        // After close, the LocationManager shadow has no listeners left, so the map removed its
        // location updates when it was torn down.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    /** A project saved with no radius ("NaN") takes the place found by the search. */
    @Test
    public void placeSearchedForAProjectWithoutRadiusIsReturned() {
        TestSupport.api();
        // The radius is passed as the string NaN, the form that a project saved without a radius
        // takes.
        MapsActivity map = map(true, "40.7128", "-74.006", "NaN");
        Address pier = new Address(Locale.US);
        pier.setLatitude(41.5);
        pier.setLongitude(-73.25);
        // setIsPresent makes Geocoder.isPresent report true. mockConstruction then makes every
        // Geocoder created inside the try answer "Pier 4" with the one Address, and only while the
        // block is open.
        ShadowGeocoder.setIsPresent(true);
        try (MockedConstruction<Geocoder> geocoder = mockConstruction(Geocoder.class,
                (mock, context) -> when(mock.getFromLocationName("Pier 4", 1)).thenReturn(List.of(pier)))) {
            // The autocomplete fragment's view is itself the EditText. IME_ACTION_SEARCH runs the
            // search as the keyboard's search key would.
            EditText search = (EditText) map.getSupportFragmentManager().findFragmentById(R.id.place_autocomplete_fragment).getView();
            search.setText("Pier 4");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        map.findViewById(R.id.map_radius_done_btn).performClick();
        // 41.5 comes from the mocked address, so the searched place replaced the starting 40.7128.
        assertEquals("41.5", shadowOf(map).getResultIntent().getStringExtra("LATITUDE"));
    }

    @Test
    public void adminDeletesProject() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        JSONObject admin = TestSupport.registerCompany(email, "secret1");
        project(admin, "Harbour");
        HomeScreen home = signIn(email, "secret1");

        TestSupport.click(home, R.id.drawer_btn_projects);
        // project_delete is the row's delete control, and the positive button of the following
        // AlertDialog confirms it.
        rows(home, R.id.projects_recycler_view, 1).getChildAt(0).findViewById(R.id.project_delete).performClick();
        shown(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> "Project Harbour deleted.".equals(ShadowToast.getTextOfLatestToast()));

        TextView noData = current(home).getView().findViewById(R.id.projects_no_data);
        // The empty-state text turns visible once the list reloads with no project, and the
        // RecyclerView must then have no children.
        TestSupport.idleUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) current(home).getView().findViewById(R.id.projects_recycler_view)).getChildCount());
    }

    @Test
    public void taskAddedToProjectIsListed() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        JSONObject admin = TestSupport.registerCompany(email, "secret1");
        project(admin, "Harbour");
        HomeScreen home = signIn(email, "secret1");

        // openProjectsList reaches the task list through the edit form. That list reuses the
        // projects_recycler_view and projects_add_fab ids.
        openProjectsList(home, R.id.add_project_tasks);
        TestSupport.click(home, R.id.projects_add_fab);
        DialogTask dialog = shown(DialogTask.class);
        ((EditText) dialog.findViewById(R.id.add_new_task_task_name)).setText("Painting");
        dialog.findViewById(R.id.task_add_btn).performClick();

        assertEquals("Painting", text(rows(home, R.id.projects_recycler_view, 1).getChildAt(0), R.id.project_name));
    }

    @Test
    public void expenseCategoryAddedToProjectIsListed() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        JSONObject admin = TestSupport.registerCompany(email, "secret1");
        project(admin, "Harbour");
        HomeScreen home = signIn(email, "secret1");

        openProjectsList(home, R.id.add_project_expense_categories);
        TestSupport.click(home, R.id.projects_add_fab);
        // Expense categories reuse DialogTask and its task name field.
        DialogTask dialog = shown(DialogTask.class);
        ((EditText) dialog.findViewById(R.id.add_new_task_task_name)).setText("Fuel");
        dialog.findViewById(R.id.task_add_btn).performClick();

        assertEquals("Fuel", text(rows(home, R.id.projects_recycler_view, 1).getChildAt(0), R.id.project_name));
    }

    @Test
    public void memberSearchTypedWithACapitalFindsTheEmployee() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        JSONObject admin = TestSupport.registerCompany(email, "secret1");
        TestSupport.registerEmployee(admin.optString("companyCode"), "Eve", TestSupport.email("eve"), "secret2");
        TestSupport.registerEmployee(admin.optString("companyCode"), "Max", TestSupport.email("max"), "secret3");
        project(admin, "Harbour");
        HomeScreen home = signIn(email, "secret1");

        openProjectsList(home, R.id.add_project_members);
        // Two rows, Eve and Max, must show before the search, so the filter has both to choose
        // from.
        rows(home, R.id.select_pro_emp_rv, 2);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("Eve", false);
        assertEquals("Eve Worker", text(rows(home, R.id.select_pro_emp_rv, 1).getChildAt(0), R.id.select_pro_emp));
    }

    @Test
    public void recycledMemberRowDropsThePreviousEmployeesPicture() {
        // The picture URL points at the test server's uploads path, so the first row has an image
        // to load and the second has none.
        String photo = TestSupport.api().baseUrl() + "uploads/eve.jpg";
        Login screen = Robolectric.buildActivity(Login.class).setup().get();
        AdapterSeelctProjectEmployees adapter = new AdapterSeelctProjectEmployees(screen, Arrays.asList(
                new ModelClassSelectProjectEmployees(1, "Eve Worker", 1, false, photo),
                new ModelClassSelectProjectEmployees(2, "Max Worker", 1, false, "")), null);
        // The assertions expect a picture from the first bind and a different drawable after the
        // second. So when the holder is reused for the row with an empty URL, it must not keep
        // Eve's picture.
        Drawable[] pictures = TestSupport.picturesOfOneHolder(screen, adapter, R.id.select_pro_emp_pic);
        assertNotNull(pictures[0]);
        assertNotSame(pictures[0], pictures[1]);
    }

    @Test
    public void projectRowBoundAgainShowsItsProgressOnce() {
        TestSupport.api();
        Login screen = Robolectric.buildActivity(Login.class).setup().get();
        AdapterProjects adapter = new AdapterProjects(screen,
                Arrays.asList(new ModelClassProjects(1, "Harbour", "", 1, "", "", "", false, 40)), null);
        // The holder from the inner bindRow call is passed to the outer one for the same position
        // 0, so one row is bound twice. The label must still read as after a single bind, with 40
        // taken from the model.
        View row = TestSupport.bindRow(screen, adapter, TestSupport.bindRow(screen, adapter, null, 0), 0).itemView;
        assertEquals("Progress :  40%", text(row, R.id.project_progressLabel));
    }

    // ---- helpers ----

    private HomeScreen mHome;

    /** Signs in on the login screen of a fresh install: the database and prefs outlive a test. */
    private HomeScreen signIn(String email, String password) {
        // Both stores are cleared before TestSupport.signIn, so the session that sign-in writes is
        // kept.
        new ViewModel(RuntimeEnvironment.getApplication()).clearAllData();
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).clearData();
        // mHome is kept for closeApp. Tests that never call this helper leave it null, and
        // closeApp then does nothing.
        mHome = TestSupport.signIn(email, password);
        return mHome;
    }

    /** Closes the screen as Android does when the app goes away: the next HomeScreen takes over the shared pin pad. */
    @After
    public void closeApp() {
        if (mHome != null) {
            TestSupport.close(mHome);
            mHome = null;
        }
    }

    private static Fragment current(HomeScreen home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_frame_layout);
    }

    private static String text(View parent, int id) {
        // This throws ClassCastException if the view is not a TextView, and NullPointerException
        // if the id is not found under parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits for the list on screen to show that many rows and hands it. */
    private static RecyclerView rows(HomeScreen home, int id, int count) {
        RecyclerView list = current(home).getView().findViewById(id);
        // The wait is for exactly count children, not at least count. A list that shows more rows
        // keeps the condition false.
        TestSupport.idleUntil(() -> list.getChildCount() == count);
        return list;
    }

    /** A fix in high-accuracy mode (GPS and network on), the mode MapsActivity asks for. */
    private static void locationOn(double latitude, double longitude) {
        TestSupport.setLocation(latitude, longitude);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location is enabled as a whole on the LocationManager shadow, on top of the fix that
        // TestSupport.setLocation sets.
        shadowOf(manager).setLocationEnabled(true);
    }

    /** Taps the project's location and runs the map screen it starts. */
    private static MapsActivity openMap(HomeScreen home) {
        TestSupport.click(home, R.id.add_project_location);
        // getNextStartedActivity takes the intent HomeScreen fired. The class check proves the tap
        // opened MapsActivity, and the same intent, extras included, builds the map.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), intent.getComponent().getClassName());
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        TestSupport.settle();
        return map;
    }

    /** The map screen for a project's place, as the project form starts it. */
    private static MapsActivity map(boolean edit, String latitude, String longitude, String radius) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapsActivity.class).putExtra("KEYCODE", 1)
                .putExtra("LATITUDE", latitude).putExtra("LONGITUDE", longitude).putExtra("PROJECT_NAME", "Harbour")
                .putExtra("RADIUS", radius).putExtra("IS_EDIT", edit);
        return Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
    }

    /** Hands the finished map screen's result back to the screen that started it. */
    private static void returnFrom(HomeScreen home, MapsActivity map) {
        assertTrue(map.isFinishing());
        // map.getIntent serves as the request intent, while the result code and data come from the
        // finished map's shadow.
        shadowOf(home).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        TestSupport.settle();
    }

    /** From the drawer to the project's edit screen, then to its tasks or expense categories. */
    private static void openProjectsList(HomeScreen home, int link) {
        TestSupport.click(home, R.id.drawer_btn_projects);
        // The one seeded project's row opens its edit form. link is then add_project_tasks or
        // add_project_expense_categories.
        rows(home, R.id.projects_recycler_view, 1).getChildAt(0).findViewById(R.id.project_layout).performClick();
        TestSupport.settle();
        TestSupport.click(home, link);
        TestSupport.settle();
    }

    /** The save action of the picker's options menu, as a tap on it runs. */
    private static void save(HomeScreen home) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The save item exists only once the picker's options menu has been built, so the helper
        // waits for it before running the action.
        TestSupport.idleUntil(() -> toolbar.getMenu().findItem(R.id.action_save) != null);
        // performIdentifierAction runs the item as a tap would, with no flags.
        toolbar.getMenu().performIdentifierAction(R.id.action_save, 0);
        TestSupport.settle();
    }

    /** A project with a 50 m circle and no members. */
    private static void project(JSONObject admin, String name) {
        // The name is the only varying argument; the place 40.7128, -74.006 and radius 50 are
        // fixed for every seeded project.
        JSONObject answer = TestSupport.call((c, h) -> AllAPIOperations.addProject(c, false, name, "", admin.optString("companyId"),
                "1", "40.7128", "-74.006", "50", "", h));
        // The whole answer is the assertion message, so a failed seed shows what the server said.
        assertEquals(answer.toString(), "True", answer.optString("status"));
    }

    private static JSONObject projects(JSONObject admin) {
        // This reads the company's projects straight from the server, so tests check what was
        // stored rather than what the screen shows. Callers read its data array.
        return TestSupport.call((c, h) -> AllAPIOperations.getAllProjects(c, false, admin.optString("companyId"), "", false, h));
    }

    /** Waits for a dialog of that kind to be on screen and hands it. */
    private static <T extends Dialog> T shown(Class<T> kind) {
        // A one-slot array lets the lambda store the dialog it finds, because a lambda cannot
        // assign a local variable.
        Dialog[] found = new Dialog[1];
        TestSupport.idleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Only dialogs still showing count. If several match, the last one in
                // getShownDialogs wins.
                if (kind.isInstance(dialog) && dialog.isShowing()) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        // The cast cannot fail here, because the loop stores only instances of kind.
        return kind.cast(found[0]);
    }
}
