/*
 * Stand-in for the app's PHP web API (not part of the app): the dashboard's three tabs
 * (getCurrentlyLive, getRecentlyCompleted, getOverdueEntries). A supervisor (supervisorId = their
 * employee id) sees themself and their team, an admin (supervisorId "") the whole company.
 */
package app.pelnevia.knackclock.apistub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class DashboardApi {

    private final Store mStore;

    DashboardApi(Store store) {
        this.mStore = store;
    }

    void register(Map<String, ApiServer.Endpoint> routes) {
        // Live: running since today. Overdue: still running from an earlier day.
        routes.put("getCurrentlyLive", r -> list(r, c -> c.open() && !startedBeforeToday(c), "Nobody is clocked in right now."));
        routes.put("getOverdueEntries", r -> list(r, c -> c.open() && startedBeforeToday(c), "There are no overdue entries."));
        // Completed: clocked out within the last 24 hours.
        routes.put("getRecentlyCompleted", r -> list(r, c -> !c.open() && c.end().isAfter(LocalDateTime.now().minusHours(24)),
                "Nobody has clocked out in the last 24 hours."));
    }

    private static boolean startedBeforeToday(Store.ClockCycle cycle) {
        return cycle.first().time.toLocalDate().isBefore(LocalDate.now());
    }

    private Json list(ApiRequest r, Predicate<Store.ClockCycle> which, String none) {
        String supervisorId = r.str("supervisorId");
        LocalDateTime now = LocalDateTime.now();
        List<Store.ClockCycle> found = new ArrayList<>();
        for (Store.User user : mStore.scope(r.num("companyId"), supervisorId, true)) {
            for (Store.ClockCycle cycle : mStore.cyclesOf(user.employeId)) {
                if (which.test(cycle)) {
                    found.add(cycle);
                }
            }
        }
        found.sort(Comparator.comparing((Store.ClockCycle c) -> c.last().time).reversed());
        List<Json> data = new ArrayList<>();
        for (Store.ClockCycle cycle : found) {
            Store.User user = mStore.employee(cycle.employeId);
            Store.Punch last = cycle.last();
            Store.Punch segment = cycle.segment();
            // Nobody deletes their own entries; the admin and the supervisor delete the others'.
            boolean canDelete = supervisorId.isEmpty() || user.employeId != Store.parseInt(supervisorId);
            Json item = Json.obj()
                    .put("name", user.name())
                    .put("startDateTime", Dates.format(cycle.first().time, Dates.DASHBOARD))
                    .put("endDateTime", Dates.format(cycle.end(), Dates.DASHBOARD))
                    .put("profilePic", mStore.url(user.imagePath))
                    .put("contactNumber", user.contactNumber)
                    .put("activeHours", Dates.hoursMinutes(cycle.workedSeconds(now)))
                    .put("mode", String.valueOf(last.mode))
                    .put("projectName", mStore.projectName(segment.projectId))
                    .put("notes", cycle.notes)
                    .put("latitude", last.latitude)
                    .put("longitude", last.longitude)
                    .put("inGeoFence", mStore.inGeoFence(last))
                    .put("taskId", String.valueOf(segment.taskId))
                    .put("taskName", mStore.taskName(segment.taskId))
                    .put("clockCycleId", String.valueOf(cycle.id))
                    .put("employeCode", user.employeCode)
                    .put("canDelete", canDelete);
            data.add(PunchApi.putPhotos(mStore, cycle, item));
        }
        // An empty list is still an answer: RecentlyCompleted only replaces its rows on "True".
        return Json.ok(data.isEmpty() ? none : "Entries").put("data", data);
    }
}
