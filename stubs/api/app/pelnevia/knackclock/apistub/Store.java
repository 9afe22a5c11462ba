/*
 * Stand-in for the app's PHP web API (not part of the app): the data the server keeps in memory
 * for as long as it runs (companies, users, projects, punches, expenses, files...) and the rules
 * every handler shares (who manages whom, what a clock cycle adds up to).
 */
package app.pelnevia.knackclock.apistub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Store {

    /** User roles, as the app's UserTbl.isSupervisor holds them. */
    static final int EMPLOYEE = 0, SUPERVISOR = 1, ADMIN = 3;
    /** Punch modes, as PUNCH.java numbers them. */
    static final int CLOCK_OUT = 0, CLOCK_IN = 1, BREAK_IN = 2, BREAK_OUT = 3, SWITCH = 4;
    /** After this long a running clock cycle counts as overtime. */
    static final long OVERTIME_SECONDS = 8 * 3600;

    static class Company {
        int id;
        String code, name, address = "", countryId = "", stateId = "", currency = "", payRollType = "";
        String industrialType = "", subIndustrialType = "", newIndustrialType = "", newSubIndustrialType = "";
        String weekStartDay = "", timezone = "", logo = "";
        boolean displaySSNoField = true, requiredSSnoField = false, canLogExtraBreakHours = true;
        int intervalSecondsForUpdateLongLat = 300;
    }

    static class User {
        int userId, employeId, companyId, role;
        String employeCode, email, userName = "", password, firstName, lastName, contactNumber = "";
        String address = "", position = "", ssNo = "", imagePath = "", drivingLicenseImage = "";
        String isNotification = "1", isEmailNotification = "1", isLocation = "0", deviceToken = "";
        boolean active = true, selfieRequired;
        int canApproveExpense, canAddEmployee;
        int verificationMailsSent, passwordMailsSent;
        /** Employee ids this supervisor looks after. */
        final Set<Integer> team = new LinkedHashSet<>();

        String name() {
            return (firstName + " " + lastName).trim();
        }

        String type() {
            return role == ADMIN ? "Customer" : "Employee";
        }
    }

    static class Project {
        int id, companyId, status = 1;
        String name, number = "", latitude = "", longitude = "", radius = "";
        boolean deleted;
        /** Employee ids that may punch on this project. */
        final Set<Integer> members = new LinkedHashSet<>();
    }

    static class Task {
        int id, projectId;
        String name, isActive = "1";
        boolean deleted;
    }

    static class ExpenseCategory {
        int id, projectId;
        String name, isActive = "1", isBillable = "0";
        boolean deleted;
    }

    /** A requested change of a punch's time. */
    static class Correction {
        LocalDateTime time;
        String notes = "", answerNotes = "";
        int requestedBy;
        /** "pending", "approved" or "rejected". */
        String state = "pending";
    }

    static class Punch {
        int id, mode, projectId, taskId, byUserId;
        LocalDateTime time;
        String latitude = "", longitude = "", address = "", selfie = "";
        Correction pending, lastResolved;
    }

    static class ClockCycle {
        int id, employeId, companyId, extraBreakMinutes;
        String notes = "", extraBreaks = "";
        final List<Punch> punches = new ArrayList<>();
        /** Stored file names of photo1..photo6, "" for an empty slot. */
        final String[] photos = {"", "", "", "", "", ""};

        Punch first() {
            return punches.get(0);
        }

        Punch last() {
            return punches.get(punches.size() - 1);
        }

        boolean open() {
            return last().mode != CLOCK_OUT;
        }

        boolean onBreak() {
            return last().mode == BREAK_IN;
        }

        /** Clock-out time, or null while the cycle runs. */
        LocalDateTime end() {
            return open() ? null : last().time;
        }

        /** The punch that started the current project: the last clock-in or switch. */
        Punch segment() {
            for (int i = punches.size() - 1; i >= 0; i--) {
                int mode = punches.get(i).mode;
                if (mode == CLOCK_IN || mode == SWITCH) {
                    return punches.get(i);
                }
            }
            return first();
        }

        long breakSeconds(LocalDateTime now) {
            long total = 0;
            LocalDateTime breakStart = null;
            for (Punch punch : punches) {
                if (punch.mode == BREAK_IN) {
                    breakStart = punch.time;
                } else if (breakStart != null) {
                    total += Duration.between(breakStart, punch.time).getSeconds();
                    breakStart = null;
                }
            }
            if (breakStart != null) {
                total += Duration.between(breakStart, now).getSeconds();
            }
            return total + extraBreakMinutes * 60L;
        }

        long workedSeconds(LocalDateTime now) {
            LocalDateTime end = open() ? now : last().time;
            return Math.max(0, Duration.between(first().time, end).getSeconds() - breakSeconds(now));
        }

        /** "Not Verified" while a correction waits, "Rejected" after a refused one, else "Verified". */
        String verificationStatus() {
            String status = "Verified";
            for (Punch punch : punches) {
                if (punch.pending != null) {
                    return "Not Verified";
                }
                if (punch.lastResolved != null && punch.lastResolved.state.equals("rejected")) {
                    status = "Rejected";
                }
            }
            return status;
        }
    }

    static class Expense {
        int id, empId, companyId, projectId, expenseCatId, status = 1, statusBy, invoiceId, createdBy;
        double expenseAmount, approveAmount;
        String notes = "", approveNotes = "", rejectNotes = "", claimDate = "";
        boolean isBilled;
        /** Stored file names and the names they were uploaded with, 6 slots. */
        final String[] files = {"", "", "", "", "", ""};
        final String[] fileNames = {"", "", "", "", "", ""};
        LocalDateTime createdAt, updatedAt;
    }

    static class StoredFile {
        String name, originalName;
        Path path;
    }

    static class HelpMessage {
        int id, userId, replyTo, status;
        String msg;
        LocalDateTime createdAt;
    }

    static class LocationSample {
        int userId;
        String latitude, longitude, deviceTime, interval;
        LocalDateTime receivedAt;
    }

    final Map<Integer, Company> companies = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Project> projects = new LinkedHashMap<>();
    final Map<Integer, Task> tasks = new LinkedHashMap<>();
    final Map<Integer, ExpenseCategory> categories = new LinkedHashMap<>();
    final Map<Integer, ClockCycle> cycles = new LinkedHashMap<>();
    final Map<Integer, Expense> expenses = new LinkedHashMap<>();
    final Map<String, StoredFile> files = new LinkedHashMap<>();
    final List<HelpMessage> helpMessages = new ArrayList<>();
    final List<LocationSample> locations = new ArrayList<>();

    private final Map<String, String> mSettings = new HashMap<>();
    private final Map<String, Integer> mNextIds = new HashMap<>();
    private final Map<String, List<String[]>> mTables = new HashMap<>();
    private final Random mRandom = new Random();
    private final Path mFileDir;
    private String mFileBaseUrl = "";

    Store() {
        // The newest app version code; a lower appVersion in checkForAnyUpdate means an update.
        mSettings.put("latestVersion", "1");
        // Below this version the update dialog cannot be cancelled.
        mSettings.put("minimumVersion", "0");
        // Employee ids start elsewhere than user ids, so a mixed-up id does not go unnoticed.
        mNextIds.put("employee", 501);
        try {
            mFileDir = Files.createTempDirectory("apistub-files");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- settings and rights (what tests change) ----

    /** Sets a server setting: "latestVersion" or "minimumVersion" (app version codes). */
    public synchronized void setSetting(String name, String value) {
        mSettings.put(name, value);
    }

    public synchronized String setting(String name) {
        String value = mSettings.get(name);
        return value == null ? "" : value;
    }

    /** Grants or withdraws a supervisor's right to approve expenses (the app has no screen for it). */
    public synchronized void setCanApproveExpense(String email, boolean can) {
        userByEmail(email).canApproveExpense = can ? 1 : 0;
    }

    /** Sets whether a company's employees see the Social Security field and must fill it (the app has no screen for it). */
    public synchronized void setSSNoField(String companyCode, boolean display, boolean required) {
        Company company = companyByCode(companyCode);
        company.displaySSNoField = display;
        company.requiredSSnoField = required;
    }

    // ---- ids, codes ----

    int nextId(String kind) {
        int id = mNextIds.getOrDefault(kind, 1);
        mNextIds.put(kind, id + 1);
        return id;
    }

    /** A 4-digit PIN no user has yet. */
    String newPin() {
        while (true) {
            String pin = String.valueOf(1000 + mRandom.nextInt(9000));
            boolean used = false;
            for (User user : users.values()) {
                used |= pin.equals(user.employeCode);
            }
            if (!used) {
                return pin;
            }
        }
    }

    /** A 6-character company code no company has yet. */
    String newCompanyCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append(letters.charAt(mRandom.nextInt(letters.length())));
            }
            if (companyByCode(code.toString()) == null) {
                return code.toString();
            }
        }
    }

    // ---- look-ups ----

    Company company(int id) {
        return companies.get(id);
    }

    Company companyByCode(String code) {
        for (Company company : companies.values()) {
            if (company.code.equalsIgnoreCase(code.trim())) {
                return company;
            }
        }
        return null;
    }

    User user(int userId) {
        return users.get(userId);
    }

    User employee(int employeId) {
        for (User user : users.values()) {
            if (user.employeId == employeId) {
                return user;
            }
        }
        return null;
    }

    User userByEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(email.trim()) || (!user.userName.isEmpty() && user.userName.equalsIgnoreCase(email.trim()))) {
                return user;
            }
        }
        return null;
    }

    User userByPin(int companyId, String pin) {
        for (User user : users.values()) {
            if (user.companyId == companyId && user.employeCode.equals(pin.trim())) {
                return user;
            }
        }
        return null;
    }

    List<User> companyUsers(int companyId) {
        List<User> list = new ArrayList<>();
        for (User user : users.values()) {
            if (user.companyId == companyId) {
                list.add(user);
            }
        }
        return list;
    }

    /** The company's employees and supervisors, without its admin. */
    List<User> staff(int companyId) {
        List<User> list = new ArrayList<>();
        for (User user : companyUsers(companyId)) {
            if (user.role != ADMIN) {
                list.add(user);
            }
        }
        return list;
    }

    /**
     * The people a screen shows: the whole company when supervisorId (an employee id) is empty,
     * else that supervisor's team, with the supervisor first when withSelf.
     */
    List<User> scope(int companyId, String supervisorId, boolean withSelf) {
        User supervisor = supervisorId.isEmpty() ? null : employee(parseInt(supervisorId));
        if (supervisor == null || supervisor.companyId != companyId || supervisor.role == ADMIN) {
            return supervisorId.isEmpty() ? companyUsers(companyId) : new ArrayList<>();
        }
        List<User> list = new ArrayList<>();
        if (withSelf) {
            list.add(supervisor);
        }
        for (int id : supervisor.team) {
            User member = employee(id);
            if (member != null && member != supervisor) {
                list.add(member);
            }
        }
        return list;
    }

    /** True when viewer may approve, change or delete owner's entries: an admin, or owner's supervisor. */
    boolean canManage(User viewer, User owner) {
        if (viewer == null || owner == null || viewer.companyId != owner.companyId) {
            return false;
        }
        if (viewer.role == ADMIN) {
            return true;
        }
        return viewer.role == SUPERVISOR && viewer != owner && viewer.team.contains(owner.employeId);
    }

    /** Employee ids of the supervisors whose team holds this employee. */
    List<Integer> supervisorsOf(User employee) {
        List<Integer> ids = new ArrayList<>();
        for (User user : companyUsers(employee.companyId)) {
            if (user.role == SUPERVISOR && user.team.contains(employee.employeId)) {
                ids.add(user.employeId);
            }
        }
        return ids;
    }

    Project project(int id) {
        Project project = projects.get(id);
        return project == null || project.deleted ? null : project;
    }

    String projectName(int id) {
        Project project = projects.get(id);
        return project == null ? "" : project.name;
    }

    List<Project> companyProjects(int companyId) {
        List<Project> list = new ArrayList<>();
        for (Project project : projects.values()) {
            if (project.companyId == companyId && !project.deleted) {
                list.add(project);
            }
        }
        return list;
    }

    Task task(int id) {
        Task task = tasks.get(id);
        return task == null || task.deleted ? null : task;
    }

    String taskName(int id) {
        Task task = tasks.get(id);
        return task == null ? "" : task.name;
    }

    List<Task> projectTasks(int projectId) {
        List<Task> list = new ArrayList<>();
        for (Task task : tasks.values()) {
            if (task.projectId == projectId && !task.deleted) {
                list.add(task);
            }
        }
        return list;
    }

    ExpenseCategory category(int id) {
        ExpenseCategory category = categories.get(id);
        return category == null || category.deleted ? null : category;
    }

    List<ExpenseCategory> projectCategories(int projectId) {
        List<ExpenseCategory> list = new ArrayList<>();
        for (ExpenseCategory category : categories.values()) {
            if (category.projectId == projectId && !category.deleted) {
                list.add(category);
            }
        }
        return list;
    }

    ClockCycle cycle(int id) {
        return cycles.get(id);
    }

    /** The employee's running clock cycle, or null. */
    ClockCycle openCycle(int employeId) {
        for (ClockCycle cycle : cycles.values()) {
            if (cycle.employeId == employeId && cycle.open()) {
                return cycle;
            }
        }
        return null;
    }

    /** The employee's clock cycle with the latest clock-in, or null. */
    ClockCycle lastCycle(int employeId) {
        ClockCycle last = null;
        for (ClockCycle cycle : cycles.values()) {
            if (cycle.employeId == employeId && (last == null || !cycle.first().time.isBefore(last.first().time))) {
                last = cycle;
            }
        }
        return last;
    }

    List<ClockCycle> cyclesOf(int employeId) {
        List<ClockCycle> list = new ArrayList<>();
        for (ClockCycle cycle : cycles.values()) {
            if (cycle.employeId == employeId) {
                list.add(cycle);
            }
        }
        list.sort(Comparator.comparing((ClockCycle c) -> c.first().time).reversed());
        return list;
    }

    /** The cycle that holds this punch id, or null. */
    ClockCycle cycleOfPunch(int punchId) {
        for (ClockCycle cycle : cycles.values()) {
            for (Punch punch : cycle.punches) {
                if (punch.id == punchId) {
                    return cycle;
                }
            }
        }
        return null;
    }

    Punch punch(ClockCycle cycle, int punchId) {
        for (Punch punch : cycle.punches) {
            if (punch.id == punchId) {
                return punch;
            }
        }
        return null;
    }

    /** "active", "overtime" (clocked in over 8 hours or since an earlier day), "inactive" or "inactiveaccount". */
    String workStatus(User user) {
        if (!user.active) {
            return "inactiveaccount";
        }
        ClockCycle cycle = openCycle(user.employeId);
        if (cycle == null) {
            return "inactive";
        }
        LocalDateTime now = LocalDateTime.now();
        boolean overtime = cycle.workedSeconds(now) > OVERTIME_SECONDS || cycle.first().time.toLocalDate().isBefore(LocalDate.now());
        return overtime ? "overtime" : "active";
    }

    /** 1 when the punch lies inside its project's geofence (radius in metres), else 0. */
    int inGeoFence(Punch punch) {
        Project project = projects.get(punch.projectId);
        if (project == null) {
            return 0;
        }
        try {
            double lat1 = Double.parseDouble(punch.latitude), lon1 = Double.parseDouble(punch.longitude);
            double lat2 = Double.parseDouble(project.latitude), lon2 = Double.parseDouble(project.longitude);
            double radius = Double.parseDouble(project.radius);
            return distanceMetres(lat1, lon1, lat2, lon2) <= radius ? 1 : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double distanceMetres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Ids in the app's List.toString() form, e.g. "[4, 9]". */
    static String idList(Iterable<Integer> ids) {
        List<Integer> list = new ArrayList<>();
        ids.forEach(list::add);
        return list.toString();
    }

    // ---- files ----

    void setFileBaseUrl(String url) {
        mFileBaseUrl = url;
    }

    StoredFile saveFile(ApiRequest.Upload upload) {
        String original = upload.fileName.replaceAll(".*[/\\\\]", "");
        StoredFile file = new StoredFile();
        file.originalName = original;
        file.name = nextId("file") + "_" + original.replaceAll("[^A-Za-z0-9._-]", "_");
        file.path = mFileDir.resolve(file.name);
        try {
            Files.write(file.path, upload.bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        files.put(file.name, file);
        return file;
    }

    void deleteFile(String name) {
        StoredFile file = files.remove(name);
        if (file != null) {
            try {
                Files.deleteIfExists(file.path);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The path of a stored file, or null for any other name. */
    Path storedFile(String name) {
        StoredFile file = files.get(name);
        return file == null ? null : file.path;
    }

    /** The address the app loads a stored file from; "" for no file. */
    String url(String name) {
        return name == null || name.isEmpty() ? "" : mFileBaseUrl + name;
    }

    void deleteFiles() {
        for (String name : new ArrayList<>(files.keySet())) {
            deleteFile(name);
        }
        try {
            Files.deleteIfExists(mFileDir);
        } catch (IOException ignored) {
            // left for the system's temp cleaning
        }
    }

    // ---- lists shipped in stubs/api-data/apistub ----

    /** The rows of a tab-separated data file, without its '#' comment lines. */
    List<String[]> table(String name) {
        List<String[]> rows = mTables.get(name);
        if (rows != null) {
            return rows;
        }
        rows = new ArrayList<>();
        try (InputStream in = getClass().getResourceAsStream("/apistub/" + name);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    rows.add(line.split("\t"));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        mTables.put(name, rows);
        return rows;
    }
}
