/*
 * Stand-in for the app's PHP web API (not part of the app): sign-in, sign-up, the pick lists of
 * the sign-up screens and the app-state check (login, companyregister, employeRegister,
 * checkCompanyCode, checkForAnyUpdate...).
 */
package app.pelnevia.knackclock.apistub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AccountApi {

    private final Store mStore;

    AccountApi(Store store) {
        this.mStore = store;
    }

    void register(Map<String, ApiServer.Endpoint> routes) {
        routes.put("login", this::login);
        routes.put("forgotPassword", this::forgotPassword);
        routes.put("reSendVerificationLinkToEmail", this::resendVerification);
        routes.put("logout", this::logout);
        routes.put("companyregister", this::companyRegister);
        routes.put("checkCompanyCode", this::checkCompanyCode);
        routes.put("employeRegister", this::employeeRegister);
        routes.put("getTimezone", this::timezones);
        routes.put("getCountry", this::countries);
        routes.put("getState", this::states);
        routes.put("getIndustrialType", this::industries);
        routes.put("getSubIndustrialType", this::subIndustries);
        routes.put("checkForAnyUpdate", this::checkForAnyUpdate);
    }

    /** Answers every column of the app's UserTbl at the top level. */
    private Json login(ApiRequest r) {
        Store.User user = mStore.userByEmail(r.str("email"));
        if (user == null || !user.password.equals(r.str("password"))) {
            return Json.failed("Invalid e-mail or password.");
        }
        if (!user.active) {
            return Json.failed("Your account is inactive. Please contact your company admin.");
        }
        user.deviceToken = r.str("token");
        Store.Company company = mStore.company(user.companyId);
        return Json.ok("Welcome " + user.name())
                .put("userId", user.userId)
                .put("companyId", String.valueOf(company.id))
                .put("employeId", String.valueOf(user.employeId))
                .put("employeCode", user.employeCode)
                .put("companyCode", company.code)
                .put("companyName", company.name)
                .put("type", user.type())
                .put("firstName", user.firstName)
                .put("lastName", user.lastName)
                .put("email", user.email)
                .put("contactNumber", user.contactNumber)
                .put("imagePath", mStore.url(user.imagePath))
                .put("isNotification", user.isNotification)
                .put("isEmailNotification", user.isEmailNotification)
                .put("isLocation", user.isLocation)
                .put("isSupervisor", user.role)
                .put("canApproveExpense", user.canApproveExpense)
                .put("canAddEmployee", user.canAddEmployee)
                .put("displaySSNoField", company.displaySSNoField ? 1 : 0)
                .put("requiredSSnoField", company.requiredSSnoField ? 1 : 0)
                .put("drivingLicenseImage", mStore.url(user.drivingLicenseImage))
                .put("socialSecurityNo", user.ssNo);
    }

    private Json forgotPassword(ApiRequest r) {
        Store.User user = mStore.userByEmail(r.str("email"));
        if (user == null) {
            return Json.failed("No account uses this e-mail address.");
        }
        user.passwordMailsSent++;
        return Json.ok("A link to reset your password has been sent to " + user.email + ".");
    }

    private Json resendVerification(ApiRequest r) {
        Store.User user = mStore.userByEmail(r.str("emailid"));
        if (user == null) {
            return Json.failed("No account uses this e-mail address.");
        }
        user.verificationMailsSent++;
        return Json.ok("The verification link has been sent again to " + user.email + ".");
    }

    private Json logout(ApiRequest r) {
        Store.User user = mStore.user(r.num("userId"));
        if (user == null) {
            return Json.failed("Unknown user.");
        }
        user.deviceToken = "";
        return Json.ok("You have been logged out.");
    }

    /** Multipart: the company, its admin (type "Customer") and, when asked, a test project. */
    private Json companyRegister(ApiRequest r) {
        String error = checkNewAccount(r, r.str("email"));
        if (r.str("companyName").isEmpty()) {
            error = "Please enter the company name.";
        }
        if (error != null) {
            return Json.failed(error);
        }
        Store.Company company = new Store.Company();
        company.id = mStore.nextId("company");
        company.code = mStore.newCompanyCode();
        company.name = r.str("companyName");
        company.address = r.str("companyAddress");
        company.countryId = r.str("countryId");
        company.stateId = r.str("stateId");
        company.currency = r.str("currency");
        company.payRollType = r.str("payRollType");
        company.industrialType = r.str("industrialType");
        company.subIndustrialType = r.str("subIndustrialType");
        company.newIndustrialType = r.str("newIndustrialType");
        company.newSubIndustrialType = r.str("newSubIndustrialType");
        company.weekStartDay = r.str("weekStartDay");
        company.timezone = r.str("timezone");
        mStore.companies.put(company.id, company);

        Store.User admin = newUser(r, company, Store.ADMIN);
        admin.userName = r.str("userName");
        ApiRequest.Upload logo = r.file("profilePic");
        if (logo != null) {
            admin.imagePath = mStore.saveFile(logo).name;
            company.logo = admin.imagePath;
        }
        if (r.num("createTestProjectTasks") == 1) {
            createTestProject(company, admin);
        }
        return Json.ok("Your company is registered. Your company code is " + company.code
                + ". Please sign in with your e-mail and password.")
                .put("companyId", String.valueOf(company.id))
                .put("companyCode", company.code)
                .put("userId", admin.userId);
    }

    private Json checkCompanyCode(ApiRequest r) {
        Store.Company company = mStore.companyByCode(r.str("code"));
        if (company == null) {
            return Json.failed("This company code does not exist. Please ask your company admin for the code.")
                    .put("code", false);
        }
        return Json.ok(company.name)
                .put("code", true)
                .put("companyName", company.name)
                .put("displaySSNoField", company.displaySSNoField)
                .put("requiredSSnoField", company.requiredSSnoField);
    }

    /** Multipart: an employee of the company with that code, with a new 4-digit PIN. */
    private Json employeeRegister(ApiRequest r) {
        Store.Company company = mStore.companyByCode(r.str("companyCode"));
        if (company == null) {
            return Json.failed("This company code does not exist.");
        }
        String error = checkNewAccount(r, r.str("email"));
        if (error == null && company.requiredSSnoField && r.str("ssNo").isEmpty()) {
            error = "Please enter your social security number.";
        }
        if (error != null) {
            return Json.failed(error);
        }
        Store.User employee = newUser(r, company, Store.EMPLOYEE);
        employee.address = r.str("homeAddress");
        employee.position = r.str("position");
        employee.ssNo = r.str("ssNo");
        ApiRequest.Upload picture = r.file("empImage");
        if (picture != null) {
            employee.imagePath = mStore.saveFile(picture).name;
        }
        ApiRequest.Upload licence = r.file("drivingLicenseImage");
        if (licence != null) {
            employee.drivingLicenseImage = mStore.saveFile(licence).name;
        }
        // A company's test project is open to everyone who joins.
        for (Store.Project project : mStore.companyProjects(company.id)) {
            if (project.number.equals("TEST-1")) {
                project.members.add(employee.employeId);
            }
        }
        return Json.ok("You are registered with " + company.name + ". Your PIN is " + employee.employeCode
                + ". Please sign in with your e-mail and password.")
                .put("userId", employee.userId)
                .put("employeId", String.valueOf(employee.employeId))
                .put("employeCode", employee.employeCode);
    }

    /** The checks both sign-ups share; null when the account may be made. */
    private String checkNewAccount(ApiRequest r, String email) {
        if (r.str("firstName").isEmpty() || r.str("lastName").isEmpty()) {
            return "Please enter your first and last name.";
        }
        if (!email.contains("@")) {
            return "Please enter a valid e-mail address.";
        }
        if (mStore.userByEmail(email) != null) {
            return "An account with this e-mail address already exists.";
        }
        if (r.str("password").isEmpty()) {
            return "Please enter a password.";
        }
        if (!r.str("password").equals(r.str("rePassword"))) {
            return "Password and confirm password do not match.";
        }
        return null;
    }

    private Store.User newUser(ApiRequest r, Store.Company company, int role) {
        Store.User user = new Store.User();
        user.userId = mStore.nextId("user");
        user.employeId = mStore.nextId("employee");
        user.companyId = company.id;
        user.role = role;
        user.employeCode = mStore.newPin();
        user.email = r.str("email");
        user.password = r.str("password");
        user.firstName = r.str("firstName");
        user.lastName = r.str("lastName");
        user.contactNumber = r.str("contactNumber");
        user.canApproveExpense = role == Store.EMPLOYEE ? 0 : 1;
        user.canAddEmployee = role == Store.EMPLOYEE ? 0 : 1;
        mStore.users.put(user.userId, user);
        return user;
    }

    private void createTestProject(Store.Company company, Store.User admin) {
        Store.Project project = new Store.Project();
        project.id = mStore.nextId("project");
        project.companyId = company.id;
        project.name = "Test Project";
        project.number = "TEST-1";
        project.members.add(admin.employeId);
        mStore.projects.put(project.id, project);
        for (String name : new String[]{"Test Task 1", "Test Task 2"}) {
            Store.Task task = new Store.Task();
            task.id = mStore.nextId("task");
            task.projectId = project.id;
            task.name = name;
            mStore.tasks.put(task.id, task);
        }
        for (String name : new String[]{"Travel", "Meals"}) {
            Store.ExpenseCategory category = new Store.ExpenseCategory();
            category.id = mStore.nextId("category");
            category.projectId = project.id;
            category.name = name;
            mStore.categories.put(category.id, category);
        }
    }

    // ---- pick lists ----

    private Json timezones(ApiRequest r) {
        List<Json> data = new ArrayList<>();
        for (String[] row : mStore.table("timezones.tsv")) {
            data.add(Json.obj().put("id", Integer.parseInt(row[0])).put("timezone", row[1]).put("timezoneLabel", row[2]));
        }
        return Json.ok("Time zones").put("data", data);
    }

    private Json countries(ApiRequest r) {
        List<Json> data = new ArrayList<>();
        for (String[] row : mStore.table("countries.tsv")) {
            data.add(Json.obj().put("id", Integer.parseInt(row[0])).put("country", row[1]));
        }
        return Json.ok("Countries").put("data", data);
    }

    private Json states(ApiRequest r) {
        List<Json> data = new ArrayList<>();
        for (String[] row : mStore.table("states.tsv")) {
            if (row[1].equals(r.str("countryId"))) {
                data.add(Json.obj().put("stateId", Integer.parseInt(row[0])).put("countryId", Integer.parseInt(row[1])).put("state", row[2]));
            }
        }
        return (data.isEmpty() ? Json.failed("No states found for this country.") : Json.ok("States")).put("data", data);
    }

    private Json industries(ApiRequest r) {
        List<Json> data = new ArrayList<>();
        for (String[] row : mStore.table("industries.tsv")) {
            data.add(Json.obj().put("id", Integer.parseInt(row[0])).put("name", row[1]));
        }
        return Json.ok("Industries").put("data", data);
    }

    /** industrialType is the industry's id, or its name. */
    private Json subIndustries(ApiRequest r) {
        String industry = r.str("industrialType");
        for (String[] row : mStore.table("industries.tsv")) {
            if (row[1].equalsIgnoreCase(industry)) {
                industry = row[0];
            }
        }
        List<Json> data = new ArrayList<>();
        for (String[] row : mStore.table("sub_industries.tsv")) {
            if (row[1].equals(industry)) {
                data.add(Json.obj().put("id", Integer.parseInt(row[0])).put("industrialTypeId", Integer.parseInt(row[1])).put("name", row[2]));
            }
        }
        return (data.isEmpty() ? Json.failed("No sub-industries found.") : Json.ok("Sub-industries")).put("data", data);
    }

    // ---- app state ----

    /** HomeScreen reads every field before it looks at status, so all are always there. */
    private Json checkForAnyUpdate(ApiRequest r) {
        Store.User user = mStore.user(r.num("userId"));
        String lastAction = "No punches yet";
        boolean clockInMode = true, showAddProject = false, showAddEmployee = false;
        int interval = 300;
        if (user != null) {
            Store.Company company = mStore.company(user.companyId);
            interval = company.intervalSecondsForUpdateLongLat;
            Store.ClockCycle last = mStore.lastCycle(user.employeId);
            if (last != null) {
                Store.Punch punch = last.last();
                lastAction = PunchApi.actionLabel(punch.mode) + ", " + Dates.format(punch.time, Dates.ACTION);
            }
            clockInMode = mStore.openCycle(user.employeId) == null;
            if (user.role == Store.ADMIN) {
                showAddProject = mStore.companyProjects(company.id).isEmpty();
                showAddEmployee = mStore.staff(company.id).isEmpty();
            }
        }
        int version = Store.parseInt(r.str("appVersion"));
        int latest = Store.parseInt(mStore.setting("latestVersion"));
        boolean updateAvailable = version < latest;
        Json answer = user == null ? Json.failed("Unknown user.") : Json.ok(updateAvailable ? "An update is available." : "Up to date");
        Json update = Json.obj()
                .put("status", "True")
                .put("updateAvailable", updateAvailable)
                .put("message", updateAvailable ? "A new version of the app is available." : "You have the latest version.")
                .put("note", updateAvailable ? "Version " + latest + " is ready to install; you have version " + version + "." : "")
                .put("canCancel", version >= Store.parseInt(mStore.setting("minimumVersion")));
        return answer
                .put("IntervalSecondsForUpdateLongLat", interval)
                .put("LastClockAction", lastAction)
                .put("ClockInMode", clockInMode)
                .put("ShowAddProjectPopup", showAddProject)
                .put("ShowAddEmpPopup", showAddEmployee)
                .put("AppUpdate", update);
    }
}
