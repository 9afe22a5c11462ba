/*
 * Stand-in for the app's PHP web API (not part of the app): time cards and their corrections
 * (getTimeEntry, getTimeEntryDetails, the request/approve/reject/delete verification calls,
 * deleteClockCycle, addManualLogReq, the monthly hours, the employee picker).
 */
package app.pelnevia.knackclock.apistub;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class TimeCardApi {

    private final Store mStore;

    TimeCardApi(Store store) {
        this.mStore = store;
    }

    void register(Map<String, ApiServer.Endpoint> routes) {
        routes.put("getTimeEntry", this::timeEntries);
        routes.put("getTimeEntryDetails", this::timeEntryDetails);
        routes.put("requestVerificationDateTime", this::requestChange);
        routes.put("approveRequestVerification", this::approveChange);
        routes.put("rejectRequestVerification", this::rejectChange);
        routes.put("deleteRequestVerification", this::deleteChange);
        routes.put("deleteClockCycle", this::deleteClockCycle);
        routes.put("addManualLogReq", this::addManualLog);
        routes.put("getLastMonthsEmployeeWorkHoursHistory", this::monthlyHours);
        routes.put("getActiveEmployeesForSelection", this::activeEmployees);
    }

    /**
     * Whose entries a list shows (getTimeEntry and getExpenseDetails): adminType "Customer" the
     * company, "Supervisor" employeId and their team, else employeId alone; narrowed to
     * employeIds when the picker sent some.
     */
    static List<Store.User> owners(Store store, ApiRequest r) {
        int companyId = r.num("companyId");
        List<Store.User> owners = new ArrayList<>();
        switch (r.str("adminType")) {
            case "Customer":
                owners.addAll(store.companyUsers(companyId));
                break;
            case "Supervisor":
                owners.addAll(store.scope(companyId, r.str("employeId"), true));
                break;
            default:
                Store.User user = store.employee(r.num("employeId"));
                if (user != null && user.companyId == companyId) {
                    owners.add(user);
                }
        }
        List<Integer> picked = r.ids("employeIds");
        if (!picked.isEmpty()) {
            owners.removeIf(user -> !picked.contains(user.employeId));
        }
        return owners;
    }

    /** The day, month and year the list asks for; an empty one matches any. */
    static boolean sameDay(LocalDate date, ApiRequest r) {
        return (r.num("year") == 0 || date.getYear() == r.num("year"))
                && (r.num("month") == 0 || date.getMonthValue() == r.num("month"))
                && (r.num("day") == 0 || date.getDayOfMonth() == r.num("day"));
    }

    private String operatorName(int userId) {
        Store.User user = mStore.user(userId);
        return user == null ? "" : user.name();
    }

    /** Finished clock cycles of the asked day, newest first. */
    private Json timeEntries(ApiRequest r) {
        LocalDateTime now = LocalDateTime.now();
        String type = r.str("adminType");
        List<Store.ClockCycle> found = new ArrayList<>();
        for (Store.User owner : owners(mStore, r)) {
            for (Store.ClockCycle cycle : mStore.cyclesOf(owner.employeId)) {
                if (!cycle.open() && sameDay(cycle.first().time.toLocalDate(), r)) {
                    found.add(cycle);
                }
            }
        }
        found.sort(Comparator.comparing((Store.ClockCycle c) -> c.first().time).reversed());
        List<Json> data = new ArrayList<>();
        for (Store.ClockCycle cycle : found) {
            Store.User owner = mStore.employee(cycle.employeId);
            boolean canDelete = type.equals("Customer")
                    || (type.equals("Supervisor") && owner.employeId != r.num("employeId"));
            long worked = cycle.workedSeconds(now), breaks = cycle.breakSeconds(now);
            Json item = Json.obj()
                    .put("clockCycleId", cycle.id)
                    .put("employeeId", owner.employeId)
                    .put("firstName", owner.firstName)
                    .put("lastName", owner.lastName)
                    .put("employeCode", Store.parseInt(owner.employeCode))
                    .put("notes", cycle.notes)
                    .put("unixStartDateTime", Dates.unix(cycle.first().time))
                    .put("unixEndDateTime", Dates.unix(cycle.end()))
                    .put("startDateTime", Dates.format(cycle.first().time, Dates.CARD))
                    .put("endDateTime", Dates.format(cycle.end(), Dates.CARD))
                    .put("hours", Dates.hours(worked))
                    .put("min", Dates.minutes(worked))
                    .put("sec", Dates.seconds(worked))
                    .put("breakHours", Dates.hours(breaks))
                    .put("breakMin", Dates.minutes(breaks))
                    .put("breakSec", Dates.seconds(breaks))
                    .put("profilePic", mStore.url(owner.imagePath))
                    .put("clockInBy", operatorName(cycle.first().byUserId))
                    .put("clockOutBy", operatorName(cycle.last().byUserId))
                    .put("projectName", mStore.projectName(cycle.first().projectId))
                    .put("verificationStatus", cycle.verificationStatus())
                    .put("extraBreaks", cycle.extraBreaks)
                    .put("canDelete", canDelete);
            data.add(cardPhotos(cycle, item));
        }
        Json answer = data.isEmpty() ? Json.failed("No time entries found for this day.") : Json.ok("Time entries");
        return answer.put("data", data);
    }

    /** photo1..photo6 and their thumbs; an empty slot is the default picture, which TimeCardDetails leaves out. */
    private Json cardPhotos(Store.ClockCycle cycle, Json item) {
        for (int i = 0; i < 6; i++) {
            String url = mStore.url(cycle.photos[i].isEmpty() ? "default.png" : cycle.photos[i]);
            item.put("photo" + (i + 1), url).put("thumb_photo" + (i + 1), url);
        }
        return item;
    }

    /**
     * The punches of one cycle with what userId may do: the owner and the owner's supervisor or
     * admin may ask for a change; a waiting change is approved or rejected by the supervisor or
     * admin and withdrawn by whoever asked. A running cycle, or someone else's, is locked.
     */
    private Json timeEntryDetails(ApiRequest r) {
        Store.ClockCycle cycle = mStore.cycle(r.num("clockCycleId"));
        if (cycle == null) {
            return Json.failed("This time entry does not exist any more.").put("project", "").put("profilePic", "").put("data", new ArrayList<>());
        }
        Store.User viewer = mStore.user(r.num("userId"));
        Store.User owner = mStore.employee(cycle.employeId);
        boolean manager = mStore.canManage(viewer, owner);
        boolean locked = cycle.open() || !(viewer == owner || manager);
        List<Json> data = new ArrayList<>();
        for (Store.Punch punch : cycle.punches) {
            Store.Correction pending = punch.pending;
            boolean decide = !locked && pending != null && manager && viewer.userId != pending.requestedBy;
            data.add(Json.obj()
                    .put("clockCycleDetailsId", String.valueOf(punch.id))
                    .put("projectName", mStore.projectName(punch.projectId))
                    .put("taskName", mStore.taskName(punch.taskId))
                    .put("unixDateTime", Dates.unix(punch.time))
                    .put("dateTime", Dates.format(punch.time, Dates.CARD))
                    .put("latitude", punch.latitude)
                    .put("longitude", punch.longitude)
                    .put("address", punch.address)
                    .put("mode", PunchApi.modeName(punch.mode))
                    .put("inGeoFence", mStore.inGeoFence(punch))
                    .put("isLocked", locked)
                    .put("selfie_img", mStore.url(punch.selfie))
                    .put("canEdit", !locked && pending == null)
                    .put("canDelete", !locked && pending != null && viewer.userId == pending.requestedBy)
                    .put("canApprove", decide)
                    .put("canReject", decide)
                    .put("adjustmentDateTime", pending == null ? "" : Dates.format(pending.time, Dates.CARD)));
        }
        return Json.ok("Time entry details")
                .put("project", mStore.projectName(cycle.first().projectId))
                .put("profilePic", mStore.url(owner.imagePath))
                .put("data", data);
    }

    /** Null when the new time keeps the punch between its neighbours (to the minute), else why not. */
    private static String checkOrder(Store.ClockCycle cycle, Store.Punch punch, LocalDateTime time) {
        int index = cycle.punches.indexOf(punch);
        if (index > 0 && time.isBefore(cycle.punches.get(index - 1).time.truncatedTo(ChronoUnit.MINUTES))) {
            return "The new time must be after the punch before it.";
        }
        if (index < cycle.punches.size() - 1 && time.isAfter(cycle.punches.get(index + 1).time)) {
            return "The new time must be before the punch after it.";
        }
        return null;
    }

    private Json requestChange(ApiRequest r) {
        Store.User viewer = mStore.user(r.num("userId"));
        Store.ClockCycle cycle = mStore.cycleOfPunch(r.num("clockCycleDetailsId"));
        if (viewer == null || cycle == null) {
            return Json.failed(viewer == null ? "Unknown user." : "This punch does not exist any more.");
        }
        Store.Punch punch = mStore.punch(cycle, r.num("clockCycleDetailsId"));
        Store.User owner = mStore.employee(cycle.employeId);
        boolean manager = mStore.canManage(viewer, owner);
        if (cycle.open() || !(viewer == owner || manager)) {
            return Json.failed(cycle.open() ? "A running time entry cannot be changed." : "You cannot change this time entry.");
        }
        if (punch.pending != null) {
            return Json.failed("A change of this time is already waiting for approval.");
        }
        LocalDateTime time = Dates.parse(r.str("adjustmentTime"), "MM/dd/yyyy, hh:mm a", "MM/dd/yyyy hh:mm a");
        if (time == null) {
            return Json.failed("Invalid time " + r.str("adjustmentTime") + ".");
        }
        String error = checkOrder(cycle, punch, time);
        if (error != null) {
            return Json.failed(error);
        }
        Store.Correction change = new Store.Correction();
        change.time = time;
        change.notes = r.str("notes");
        change.requestedBy = viewer.userId;
        if (manager) {
            // A supervisor's or admin's change needs nobody's approval.
            punch.time = time;
            change.state = "approved";
            punch.lastResolved = change;
            return Json.ok("Time changed.");
        }
        punch.pending = change;
        return Json.ok("Your request has been sent for approval.");
    }

    /** The waiting change of this punch when userId may decide on it, else null. */
    private Store.Punch decidable(ApiRequest r) {
        Store.ClockCycle cycle = mStore.cycleOfPunch(r.num("clockCycleDetailsId"));
        if (cycle == null) {
            return null;
        }
        Store.Punch punch = mStore.punch(cycle, r.num("clockCycleDetailsId"));
        Store.User viewer = mStore.user(r.num("userId"));
        boolean ok = punch.pending != null && mStore.canManage(viewer, mStore.employee(cycle.employeId))
                && viewer.userId != punch.pending.requestedBy;
        return ok ? punch : null;
    }

    private Json approveChange(ApiRequest r) {
        Store.Punch punch = decidable(r);
        if (punch == null) {
            return Json.failed("There is no request here that you can approve.");
        }
        String error = checkOrder(mStore.cycleOfPunch(punch.id), punch, punch.pending.time);
        if (error != null) {
            return Json.failed(error);
        }
        punch.time = punch.pending.time;
        punch.pending.state = "approved";
        punch.lastResolved = punch.pending;
        punch.pending = null;
        return Json.ok("The new time is approved.");
    }

    private Json rejectChange(ApiRequest r) {
        Store.Punch punch = decidable(r);
        if (punch == null) {
            return Json.failed("There is no request here that you can reject.");
        }
        punch.pending.state = "rejected";
        punch.pending.answerNotes = r.str("notes");
        punch.lastResolved = punch.pending;
        punch.pending = null;
        return Json.ok("The request is rejected.");
    }

    private Json deleteChange(ApiRequest r) {
        Store.ClockCycle cycle = mStore.cycleOfPunch(r.num("clockCycleDetailsId"));
        Store.Punch punch = cycle == null ? null : mStore.punch(cycle, r.num("clockCycleDetailsId"));
        if (punch == null || punch.pending == null || punch.pending.requestedBy != r.num("userId")) {
            return Json.failed("There is no request of yours here.");
        }
        punch.pending = null;
        return Json.ok("Your request is deleted.");
    }

    /** A supervisor deletes their team's cycles, an admin anyone's. */
    private Json deleteClockCycle(ApiRequest r) {
        Store.ClockCycle cycle = mStore.cycle(r.num("clockCycleId"));
        if (cycle == null) {
            return Json.failed("This time entry does not exist any more.");
        }
        if (!mStore.canManage(mStore.user(r.num("userId")), mStore.employee(cycle.employeId))) {
            return Json.failed("You cannot delete this time entry.");
        }
        for (String photo : cycle.photos) {
            mStore.deleteFile(photo);
        }
        for (Store.Punch punch : cycle.punches) {
            mStore.deleteFile(punch.selfie);
        }
        mStore.cycles.remove(cycle.id);
        return Json.ok("Time entry deleted.");
    }

    /**
     * One finished cycle per person (empId and/or emps) and day, from inDateTime's day on to
     * copyEffortsTillDate on the weekdays flagged "1". Entries someone logs without being the
     * person's supervisor or admin wait for approval.
     */
    private Json addManualLog(ApiRequest r) {
        Store.User operator = mStore.user(r.num("userId"));
        if (operator == null) {
            return Json.failed("Unknown user.");
        }
        List<Store.User> people = new ArrayList<>();
        List<Integer> ids = r.ids("emps");
        if (!r.str("empId").isEmpty()) {
            ids.add(0, r.num("empId"));
        }
        for (int id : ids) {
            Store.User person = mStore.employee(id);
            if (person == null || person.companyId != operator.companyId) {
                return Json.failed("Unknown employee " + id + ".");
            }
            if (person != operator && !mStore.canManage(operator, person)) {
                return Json.failed("You cannot log time for " + person.name() + ".");
            }
            if (!people.contains(person)) {
                people.add(person);
            }
        }
        if (people.isEmpty()) {
            return Json.failed("Please select the employees.");
        }
        Store.Project project = mStore.project(r.num("projectId"));
        if (project == null || project.companyId != operator.companyId) {
            return Json.failed("Please select a project.");
        }
        Store.Task task = mStore.task(r.num("taskId"));
        if (task != null && task.projectId != project.id) {
            return Json.failed("This task does not belong to " + project.name + ".");
        }
        LocalDateTime in = Dates.parse(r.str("inDateTime"), "MM/dd/yyyy hh:mm a");
        LocalDateTime out = Dates.parse(r.str("outDateTime"), "MM/dd/yyyy hh:mm a");
        if (in == null || out == null || !out.isAfter(in)) {
            return Json.failed(in == null || out == null ? "Please select the clock-in and clock-out time." : "Clock-out must be after clock-in.");
        }
        LocalDate until = in.toLocalDate();
        if (!r.str("copyEffortsTillDate").isEmpty()) {
            until = Dates.parseDate(r.str("copyEffortsTillDate"), "MM/dd/yyyy");
            if (until == null || until.isBefore(in.toLocalDate())) {
                return Json.failed("The copy-till date must not be before the clock-in date.");
            }
        }
        String[] dayKeys = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
        List<Long> offsets = new ArrayList<>();
        for (LocalDate day = in.toLocalDate(); !day.isAfter(until); day = day.plusDays(1)) {
            DayOfWeek weekday = day.getDayOfWeek();
            if (day.equals(in.toLocalDate()) || r.str(dayKeys[weekday.getValue() - 1]).equals("1")) {
                offsets.add(ChronoUnit.DAYS.between(in.toLocalDate(), day));
            }
        }
        for (Store.User person : people) {
            for (long offset : offsets) {
                LocalDateTime from = in.plusDays(offset), to = out.plusDays(offset);
                for (Store.ClockCycle other : mStore.cyclesOf(person.employeId)) {
                    LocalDateTime otherEnd = other.open() ? LocalDateTime.MAX : other.end();
                    if (from.isBefore(otherEnd) && other.first().time.isBefore(to)) {
                        return Json.failed(person.name() + " already has time logged on " + from.toLocalDate().format(Dates.DAY) + ".");
                    }
                }
            }
        }
        int created = 0;
        for (Store.User person : people) {
            boolean approved = mStore.canManage(operator, person);
            for (long offset : offsets) {
                Store.ClockCycle cycle = new Store.ClockCycle();
                cycle.id = mStore.nextId("cycle");
                cycle.employeId = person.employeId;
                cycle.companyId = person.companyId;
                cycle.notes = r.str("notes");
                cycle.punches.add(manualPunch(Store.CLOCK_IN, in.plusDays(offset), project, task, operator, approved));
                cycle.punches.add(manualPunch(Store.CLOCK_OUT, out.plusDays(offset), project, task, operator, approved));
                mStore.cycles.put(cycle.id, cycle);
                created++;
            }
        }
        return Json.ok(created == 1 ? "Time entry added." : created + " time entries added.");
    }

    private Store.Punch manualPunch(int mode, LocalDateTime time, Store.Project project, Store.Task task, Store.User operator, boolean approved) {
        Store.Punch punch = new Store.Punch();
        punch.id = mStore.nextId("punch");
        punch.mode = mode;
        punch.time = time;
        punch.projectId = project.id;
        punch.taskId = task == null ? 0 : task.id;
        punch.byUserId = operator.userId;
        punch.address = "manual-entry";
        if (!approved) {
            punch.pending = new Store.Correction();
            punch.pending.time = time;
            punch.pending.notes = "Manual entry";
            punch.pending.requestedBy = operator.userId;
        }
        return punch;
    }

    /** Hours worked in this month and the three before it. */
    private Json monthlyHours(ApiRequest r) {
        Store.User user = mStore.employee(r.num("employeeId"));
        if (user == null) {
            return Json.failed("Unknown employee.").put("lastClockIn", "").put("data", new ArrayList<>());
        }
        LocalDateTime now = LocalDateTime.now();
        List<Json> data = new ArrayList<>();
        for (int back = 0; back < 4; back++) {
            LocalDate month = now.toLocalDate().withDayOfMonth(1).minusMonths(back);
            long worked = 0;
            for (Store.ClockCycle cycle : mStore.cyclesOf(user.employeId)) {
                LocalDate start = cycle.first().time.toLocalDate();
                if (start.getYear() == month.getYear() && start.getMonth() == month.getMonth()) {
                    worked += cycle.workedSeconds(now);
                }
            }
            data.add(Json.obj().put("month", month.format(Dates.MONTH)).put("work", Json.obj()
                    .put("hours", Dates.hours(worked)).put("mins", Dates.minutes(worked)).put("secs", Dates.seconds(worked))));
        }
        Store.ClockCycle last = mStore.lastCycle(user.employeId);
        return Json.ok("Work hours")
                .put("lastClockIn", last == null ? "" : Dates.format(last.first().time, Dates.CARD))
                .put("data", data);
    }

    /** Active people to pick from: a supervisor's team, or the company's staff. */
    private Json activeEmployees(ApiRequest r) {
        List<Store.User> people = r.str("supervisorId").isEmpty()
                ? mStore.staff(r.num("companyId"))
                : mStore.scope(r.num("companyId"), r.str("supervisorId"), false);
        List<Json> data = new ArrayList<>();
        for (Store.User user : people) {
            if (user.active) {
                data.add(PeopleApi.employeeJson(mStore, user));
            }
        }
        return (data.isEmpty() ? Json.failed("No employees found.") : Json.ok("Employees")).put("data", data);
    }
}
