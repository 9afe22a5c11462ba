/*
 * Stand-in for the app's PHP web API (not part of the app): the pin pad and the punches
 * (checkEmployeeCode, getProjectList, getAllTaskForProject, entertimeport, the clock cycle's
 * photos, selfies, notes and task, updateLongLat).
 */
package app.pelnevia.knackclock.apistub;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PunchApi {

    private final Store mStore;

    PunchApi(Store store) {
        this.mStore = store;
    }

    void register(Map<String, ApiServer.Endpoint> routes) {
        routes.put("checkEmployeeCode", this::checkEmployeeCode);
        routes.put("getProjectList", this::projectList);
        routes.put("getAllTaskForProject", this::taskList);
        routes.put("entertimeport", this::enterTimePort);
        routes.put("uploadImagesForClockCycle", this::uploadImages);
        routes.put("UploadSelfieForClockCycleDetails", this::uploadSelfie);
        routes.put("getImageList", this::imageList);
        routes.put("deleteImage", this::deleteImage);
        routes.put("getNotes", this::notes);
        routes.put("editNotes", this::editNotes);
        routes.put("changeTaskForClockCycleDetails", this::changeTask);
        routes.put("updateLongLat", this::updateLongLat);
    }

    /** The mode names of time card details and of entertimeport's enterType. */
    static String modeName(int mode) {
        switch (mode) {
            case Store.CLOCK_IN:
                return "IN TIME";
            case Store.CLOCK_OUT:
                return "OUT TIME";
            case Store.BREAK_IN:
                return "BREAK IN";
            case Store.BREAK_OUT:
                return "BREAK OUT";
            default:
                return "SWITCH";
        }
    }

    /** The pin pad's "Last Action" words. */
    static String actionLabel(int mode) {
        switch (mode) {
            case Store.CLOCK_IN:
                return "Clock-In";
            case Store.CLOCK_OUT:
                return "Clock-Out";
            case Store.BREAK_IN:
                return "Break-In";
            case Store.BREAK_OUT:
                return "Break-Out";
            default:
                return "Switch";
        }
    }

    /** photo1..photo6 and thumb_photo1..thumb_photo6 of a cycle (all "" without one). */
    static Json putPhotos(Store store, Store.ClockCycle cycle, Json json) {
        for (int i = 0; i < 6; i++) {
            String url = cycle == null ? "" : store.url(cycle.photos[i]);
            json.put("photo" + (i + 1), url).put("thumb_photo" + (i + 1), url);
        }
        return json;
    }

    /**
     * mode_type follows the last punch: no running cycle "CHECK OUT" (the pin pad opens ClockIn),
     * clocked in "CHECK IN", on a break "BREAK IN", back from one "BREAK OUT", switched "SWITCH".
     */
    private Json checkEmployeeCode(ApiRequest r) {
        Store.User user = mStore.userByPin(r.num("companyId"), r.str("code"));
        if (user == null) {
            return Json.failed("Invalid PIN. Please try again.");
        }
        if (!user.active) {
            return Json.failed("This account is inactive. Please contact your company admin.");
        }
        Store.Company company = mStore.company(user.companyId);
        Store.ClockCycle cycle = mStore.openCycle(user.employeId);
        LocalDateTime now = LocalDateTime.now();
        String modeType = "CHECK OUT", mode = String.valueOf(Store.CLOCK_OUT);
        String hours = "-1", minutes = "-1", seconds = "-1";
        int firstProject = 0, currentProject = 0, currentTask = 0;
        String segmentId = "";
        if (cycle != null) {
            int lastMode = cycle.last().mode;
            mode = String.valueOf(lastMode);
            modeType = lastMode == Store.CLOCK_IN ? "CHECK IN" : lastMode == Store.BREAK_IN ? "BREAK IN"
                    : lastMode == Store.BREAK_OUT ? "BREAK OUT" : "SWITCH";
            // On a break the timer shows the break so far, else the time worked so far.
            long elapsed = cycle.onBreak()
                    ? java.time.Duration.between(cycle.last().time, now).getSeconds()
                    : cycle.workedSeconds(now);
            elapsed = Math.max(0, elapsed);
            hours = Dates.hours(elapsed);
            minutes = Dates.minutes(elapsed);
            seconds = Dates.seconds(elapsed);
            Store.Punch segment = cycle.segment();
            firstProject = cycle.first().projectId;
            currentProject = segment.projectId;
            currentTask = mStore.task(segment.taskId) == null ? 0 : segment.taskId;
            segmentId = String.valueOf(segment.id);
        }
        Json answer = Json.ok("Welcome " + user.name())
                .put("code", true)
                .put("empId", String.valueOf(user.employeId))
                .put("employeCode", user.employeCode)
                .put("firstName", user.firstName)
                .put("lastName", user.lastName)
                .put("companyName", company.name)
                .put("mode", mode)
                .put("mode_type", modeType)
                .put("clockCycleId", cycle == null ? "0" : String.valueOf(cycle.id))
                .put("notes", cycle == null ? "" : cycle.notes)
                .put("selfie_required", user.selfieRequired)
                .put("selfie_required_text", "Your company asks for a selfie with every clock-in and clock-out. Please take one now.")
                .put("timerhours", hours)
                .put("timermins", minutes)
                .put("timersecs", seconds)
                .put("firstSelectedProjectId", firstProject)
                .put("currentSelectedProjectId", currentProject)
                .put("currentSelectedProjectName", mStore.projectName(currentProject))
                .put("canLogExtraBreakHours", company.canLogExtraBreakHours)
                .put("isTaskExists", currentTask != 0)
                .put("currentSelectedProjectTaskId", currentTask)
                .put("currentSelectedProjectTaskName", mStore.taskName(currentTask))
                .put("clockCycleDetailsIdOfTask", segmentId);
        return putPhotos(mStore, cycle, answer);
    }

    /** The projects an employee may punch on; an admin may punch on all of the company's. */
    private List<Store.Project> punchableProjects(Store.User user) {
        List<Store.Project> list = new ArrayList<>();
        for (Store.Project project : mStore.companyProjects(user.companyId)) {
            if (project.status == 1 && (user.role == Store.ADMIN || project.members.contains(user.employeId))) {
                list.add(project);
            }
        }
        return list;
    }

    /**
     * selectedProjectId (read before status) is the running cycle's project, else the project whose
     * geofence holds lat/long, else the last one used, else the first.
     */
    private Json projectList(ApiRequest r) {
        Store.User user = mStore.employee(r.num("empId"));
        if (user == null || user.companyId != r.num("companyId")) {
            return Json.failed("Unknown employee.").put("selectedProjectId", 0).put("data", new ArrayList<>());
        }
        List<Store.Project> projects = punchableProjects(user);
        int selected = 0;
        Store.ClockCycle running = mStore.openCycle(user.employeId);
        Store.ClockCycle last = mStore.lastCycle(user.employeId);
        if (running != null) {
            selected = running.segment().projectId;
        }
        for (Store.Project project : projects) {
            Store.Punch here = new Store.Punch();
            here.projectId = project.id;
            here.latitude = r.str("lat");
            here.longitude = r.str("long");
            if (selected == 0 && mStore.inGeoFence(here) == 1) {
                selected = project.id;
            }
        }
        if (selected == 0 && last != null) {
            for (Store.Project project : projects) {
                if (project.id == last.segment().projectId) {
                    selected = project.id;
                }
            }
        }
        if (selected == 0 && !projects.isEmpty()) {
            selected = projects.get(0).id;
        }
        List<Json> data = new ArrayList<>();
        for (Store.Project project : projects) {
            data.add(Json.obj().put("projectId", project.id).put("projectName", project.name).put("projectNumber", project.number));
        }
        Json answer = projects.isEmpty() ? Json.failed("No project is assigned to you yet.") : Json.ok("Projects");
        return answer.put("selectedProjectId", selected).put("data", data);
    }

    /** status is a JSON boolean here: ClockIn reads it with getBoolean. False when the project has no tasks. */
    private Json taskList(ApiRequest r) {
        Store.Project project = mStore.project(r.num("projectId"));
        List<Json> data = new ArrayList<>();
        if (project != null) {
            for (Store.Task task : mStore.projectTasks(project.id)) {
                data.add(Json.obj().put("id", String.valueOf(task.id)).put("projectId", String.valueOf(project.id))
                        .put("taskName", task.name).put("isActive", task.isActive));
            }
        }
        String msg = project == null ? "Unknown project." : data.isEmpty() ? "This project has no tasks." : "Tasks";
        return Json.obj().put("status", !data.isEmpty()).put("msg", msg).put("data", data);
    }

    /**
     * Records one punch: mode 1 clock in, 2 break in, 3 break out, 0 clock out (address
     * "forceful-clockout" when a supervisor or admin clocks someone out), 4 switch project.
     * Punches out of order are refused with status "Failed".
     */
    private Json enterTimePort(ApiRequest r) {
        Store.User operator = mStore.user(r.num("userId"));
        Store.User user = mStore.userByPin(r.num("companyId"), r.str("employeCode"));
        if (operator == null || user == null) {
            return Json.failed(operator == null ? "Unknown user." : "Invalid employee code.");
        }
        if (!user.active) {
            return Json.failed("This account is inactive.");
        }
        int mode = r.num("mode");
        if (!r.str("mode").matches("[0-4]")) {
            return Json.failed("Unknown punch mode " + r.str("mode") + ".");
        }
        boolean forced = r.str("address").equals("forceful-clockout");
        if (forced && (mode != Store.CLOCK_OUT || !mStore.canManage(operator, user))) {
            return Json.failed("Only a supervisor or an admin can clock out another employee.");
        }
        LocalDateTime time = r.str("inoutDate").isEmpty() ? LocalDateTime.now().withNano(0) : Dates.punchTime(r.str("inoutDate"), r.str("inoutTime"));
        if (time == null) {
            return Json.failed("Invalid date or time.");
        }
        Store.ClockCycle cycle = mStore.openCycle(user.employeId);
        Store.Project project = null;
        Store.Task task = null;
        if (mode == Store.CLOCK_IN || mode == Store.SWITCH) {
            project = mStore.project(r.num("projectId"));
            if (project == null || project.companyId != user.companyId || project.status != 1) {
                return Json.failed("Please select a project.");
            }
            if (!punchableProjects(user).contains(project)) {
                return Json.failed("You are not assigned to " + project.name + ".");
            }
            task = mStore.task(r.num("taskId"));
            if (task != null && (task.projectId != project.id || !task.isActive.equals("1"))) {
                return Json.failed("This task does not belong to " + project.name + ".");
            }
        }
        String refusal = null;
        if (mode == Store.CLOCK_IN) {
            Store.ClockCycle last = mStore.lastCycle(user.employeId);
            if (cycle != null) {
                refusal = user.name() + " is already clocked in.";
            } else if (last != null && time.isBefore(last.last().time)) {
                refusal = "The clock-in time is before the last clock-out.";
            }
        } else if (cycle == null) {
            refusal = user.name() + " is not clocked in.";
        } else if (mode == Store.BREAK_IN && cycle.onBreak()) {
            refusal = user.name() + " is already on a break.";
        } else if (mode == Store.BREAK_OUT && !cycle.onBreak()) {
            refusal = user.name() + " is not on a break.";
        } else if ((mode == Store.CLOCK_OUT || mode == Store.SWITCH) && cycle.onBreak()) {
            refusal = "Please end the break first.";
        } else if (mode == Store.SWITCH && cycle.segment().projectId == project.id
                && cycle.segment().taskId == (task == null ? 0 : task.id)) {
            refusal = "Already working on this project and task.";
        } else if (time.isBefore(cycle.last().time)) {
            refusal = "The punch time is before the previous punch.";
        }
        if (refusal != null) {
            return Json.failed(refusal);
        }
        if (cycle == null) {
            cycle = new Store.ClockCycle();
            cycle.id = mStore.nextId("cycle");
            cycle.employeId = user.employeId;
            cycle.companyId = user.companyId;
            cycle.notes = r.str("notes");
            mStore.cycles.put(cycle.id, cycle);
        }
        Store.Punch punch = new Store.Punch();
        punch.id = mStore.nextId("punch");
        punch.mode = mode;
        punch.time = time;
        punch.byUserId = operator.userId;
        punch.latitude = r.str("latitude");
        punch.longitude = r.str("longitude");
        punch.address = r.str("address");
        if (project != null) {
            punch.projectId = project.id;
            punch.taskId = task == null ? 0 : task.id;
        } else {
            punch.projectId = cycle.segment().projectId;
            punch.taskId = cycle.segment().taskId;
        }
        cycle.punches.add(punch);
        if (mode == Store.CLOCK_OUT) {
            cycle.extraBreaks = r.str("extraBreaks");
            cycle.extraBreakMinutes = Store.parseInt(cycle.extraBreaks);
        }
        String[] done = {"Clocked out", "Clocked in", "Break started", "Break ended", "Switched to " + mStore.projectName(punch.projectId)};
        return Json.ok(done[mode] + " successfully.")
                .put("clockCycleId", cycle.id)
                .put("clockCycleDetailsId", punch.id)
                .put("firstName", user.firstName)
                .put("lastName", user.lastName)
                .put("enterType", modeName(mode))
                .put("notes", cycle.notes)
                .put("employeCode", user.employeCode);
    }

    /** Multipart photo1..photo6; photoNName echoes the uploaded file names so the app can drop its copies. */
    private Json uploadImages(ApiRequest r) {
        Store.ClockCycle cycle = mStore.cycle(r.num("ClockCycleId"));
        if (cycle == null) {
            return Json.failed("Unknown clock cycle.").put("errorcode", 0);
        }
        Json answer = Json.obj();
        int stored = 0;
        for (int i = 0; i < 6; i++) {
            ApiRequest.Upload upload = r.file("photo" + (i + 1));
            String name = "";
            if (upload != null) {
                mStore.deleteFile(cycle.photos[i]);
                Store.StoredFile file = mStore.saveFile(upload);
                cycle.photos[i] = file.name;
                name = file.originalName;
                stored++;
            }
            answer.put("photo" + (i + 1) + "Name", name);
        }
        return answer.put("status", "True")
                .put("errorcode", stored > 0 ? 1 : 2)
                .put("msg", stored > 0 ? stored + " photo(s) uploaded." : "There were no photos to upload.");
    }

    /** Multipart SelfieImg for one punch. */
    private Json uploadSelfie(ApiRequest r) {
        Store.ClockCycle cycle = mStore.cycleOfPunch(r.num("ClockCycleDetailsId"));
        ApiRequest.Upload upload = r.file("SelfieImg");
        if (cycle == null || upload == null) {
            return Json.failed(cycle == null ? "Unknown punch." : "No selfie was sent.");
        }
        Store.Punch punch = mStore.punch(cycle, r.num("ClockCycleDetailsId"));
        mStore.deleteFile(punch.selfie);
        punch.selfie = mStore.saveFile(upload).name;
        return Json.ok("Selfie uploaded.").put("selfie_img", mStore.url(punch.selfie));
    }

    private Json imageList(ApiRequest r) {
        Store.ClockCycle cycle = mStore.cycle(r.num("clockCycleId"));
        if (cycle == null) {
            return Json.failed("Unknown clock cycle.").put("data", new ArrayList<>());
        }
        List<Json> data = new ArrayList<>();
        data.add(putPhotos(mStore, cycle, Json.obj()));
        return Json.ok("Photos").put("data", data);
    }

    private Json deleteImage(ApiRequest r) {
        Store.ClockCycle cycle = mStore.cycle(r.num("clockCycleId"));
        String key = r.str("keyName");
        if (cycle == null || !key.matches("photo[1-6]")) {
            return Json.failed(cycle == null ? "Unknown clock cycle." : "Unknown photo " + key + ".");
        }
        int slot = key.charAt(5) - '1';
        if (cycle.photos[slot].isEmpty()) {
            return Json.failed("There is no photo in this place.");
        }
        mStore.deleteFile(cycle.photos[slot]);
        cycle.photos[slot] = "";
        return Json.ok("Photo deleted.");
    }

    private Json notes(ApiRequest r) {
        Store.ClockCycle cycle = mStore.cycle(r.num("clockCycleId"));
        if (cycle == null) {
            return Json.failed("Unknown clock cycle.").put("data", new ArrayList<>());
        }
        List<Json> data = new ArrayList<>();
        data.add(Json.obj().put("clockCycleId", cycle.id).put("notes", cycle.notes));
        return Json.ok("Notes").put("data", data);
    }

    private Json editNotes(ApiRequest r) {
        Store.ClockCycle cycle = mStore.cycle(r.num("clockCycleId"));
        if (cycle == null) {
            return Json.failed("Unknown clock cycle.");
        }
        cycle.notes = r.str("notes");
        return Json.ok("Notes saved.");
    }

    /** errorcode 1 when the running project's task changed, else 0 with the reason. */
    private Json changeTask(ApiRequest r) {
        int punchId = r.num("clockCycleDetailsIdOfTask");
        Store.ClockCycle cycle = mStore.cycleOfPunch(punchId);
        if (cycle == null || !cycle.open() || cycle.segment().id != punchId) {
            return Json.failed("This project is no longer running.").put("errorcode", 0);
        }
        Store.Punch segment = cycle.segment();
        Store.Task task = mStore.task(r.num("taskId"));
        if (task == null || task.projectId != segment.projectId || !task.isActive.equals("1")) {
            return Json.failed("Please select a task of " + mStore.projectName(segment.projectId) + ".").put("errorcode", 0);
        }
        segment.taskId = task.id;
        // The punches after it on the same project carry the task along.
        for (int i = cycle.punches.indexOf(segment) + 1; i < cycle.punches.size(); i++) {
            cycle.punches.get(i).taskId = task.id;
        }
        return Json.ok("Task changed to " + task.name + ".").put("errorcode", 1);
    }

    private Json updateLongLat(ApiRequest r) {
        Store.User user = mStore.user(r.num("userId"));
        if (user == null) {
            return Json.failed("Unknown user.");
        }
        Store.LocationSample sample = new Store.LocationSample();
        sample.userId = user.userId;
        sample.latitude = r.str("lat");
        sample.longitude = r.str("long");
        sample.deviceTime = r.str("datetime");
        sample.interval = r.str("timeinterval");
        sample.receivedAt = LocalDateTime.now();
        mStore.locations.add(sample);
        return Json.ok("Location saved.");
    }
}
