/*
 * Stand-in for the app's PHP web API (not part of the app): employees, supervisors and their
 * teams, projects with their members, tasks and expense categories.
 */
package app.pelnevia.knackclock.apistub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PeopleApi {

    private final Store mStore;

    PeopleApi(Store store) {
        this.mStore = store;
    }

    void register(Map<String, ApiServer.Endpoint> routes) {
        routes.put("getEmployeeList", this::employees);
        routes.put("getSupervisorList", this::supervisors);
        routes.put("getSupervisorIdsForEmp", this::supervisorIds);
        routes.put("getEmployeesForSupervisor", this::employeesForSupervisor);
        routes.put("setEmployeesForSupervisor", this::setTeam);
        routes.put("editEmpProfile", this::editEmployee);
        // No app method posts here (editEmployeeBySupervisor posts to editEmpProfile); it edits the same way.
        routes.put("editEmpProfileBySupervisor", this::editEmployee);
        routes.put("addEmployee", r -> addEmployee(r, r.ids("supervisorIds"), r.str("userRole").equals("1") ? Store.SUPERVISOR : Store.EMPLOYEE));
        routes.put("addEmployeeBySupervisor", r -> addEmployee(r, r.ids("supervisorId"), Store.EMPLOYEE));
        routes.put("getAllProjectList", this::projects);
        routes.put("addProject", r -> addProject(r, null));
        routes.put("addProjectBySupervisor", r -> addProject(r, mStore.employee(r.num("supervisorId"))));
        routes.put("editProject", this::editProject);
        routes.put("deleteProject", this::deleteProject);
        routes.put("getEmployeesStatusForProject", this::projectEmployees);
        routes.put("setEmployeesInProject", this::setProjectEmployees);
        routes.put("addTaskForProject", this::addTask);
        routes.put("editTaskForProject", this::editTask);
        routes.put("deleteTaskForProject", this::deleteTask);
        routes.put("getAllExpenseCatsForProject", this::allCategories);
        routes.put("addExpenseCategoryForProject", this::addCategory);
        routes.put("editExpenseCategoryForProject", this::editCategory);
        routes.put("deleteExpenseCategoryForProject", this::deleteCategory);
    }

    /** One person as the employee lists give it (ModelClassEmployees). */
    static Json employeeJson(Store store, Store.User user) {
        String status = store.workStatus(user);
        int statusNum = status.equals("active") ? 1 : status.equals("overtime") ? 2 : status.equals("inactiveaccount") ? 3 : 0;
        Store.ClockCycle last = store.lastCycle(user.employeId);
        List<Integer> projectIds = new ArrayList<>();
        for (Store.Project project : store.companyProjects(user.companyId)) {
            if (project.members.contains(user.employeId)) {
                projectIds.add(project.id);
            }
        }
        return Json.obj()
                .put("empId", user.employeId)
                .put("employeId", user.employeId)
                .put("userId", user.userId)
                .put("isActive", user.active ? 1 : 0)
                .put("statusNum", statusNum)
                .put("userRole", user.role)
                .put("firstName", user.firstName)
                .put("lastName", user.lastName)
                .put("employeCode", user.employeCode)
                .put("email", user.email)
                .put("profilePic", store.url(user.imagePath))
                .put("contactNumber", user.contactNumber)
                .put("address", user.address)
                .put("position", user.position)
                .put("status", status)
                .put("lastClockIn", last == null ? "" : Dates.format(last.first().time, Dates.DASHBOARD))
                .put("selfieRequired", user.selfieRequired)
                .put("supervisorIds", Store.idList(store.supervisorsOf(user)))
                .put("projectIds", Store.idList(projectIds));
    }

    /** The company's staff for an admin (supervisorId ""), a supervisor's team otherwise. */
    private Json employees(ApiRequest r) {
        List<Json> data = new ArrayList<>();
        List<Store.User> people = r.str("supervisorId").isEmpty()
                ? mStore.staff(r.num("companyId"))
                : mStore.scope(r.num("companyId"), r.str("supervisorId"), false);
        for (Store.User user : people) {
            data.add(employeeJson(mStore, user));
        }
        return (data.isEmpty() ? Json.failed("No employees yet.") : Json.ok("Employees")).put("data", data);
    }

    /** The company's supervisors, with the same fields as the employee list. */
    private Json supervisors(ApiRequest r) {
        List<Json> data = new ArrayList<>();
        for (Store.User user : mStore.staff(r.num("companyId"))) {
            if (user.role == Store.SUPERVISOR) {
                data.add(employeeJson(mStore, user));
            }
        }
        return (data.isEmpty() ? Json.failed("There are no supervisors yet.") : Json.ok("Supervisors")).put("data", data);
    }

    private Json supervisorIds(ApiRequest r) {
        Store.User user = mStore.employee(r.num("employeeId"));
        if (user == null) {
            return Json.failed("Unknown employee.").put("supervisorIds", "[]").put("data", new ArrayList<>());
        }
        List<Integer> ids = mStore.supervisorsOf(user);
        List<String> names = new ArrayList<>();
        List<Json> data = new ArrayList<>();
        for (int id : ids) {
            Store.User supervisor = mStore.employee(id);
            names.add(supervisor.name());
            data.add(Json.obj().put("supervisorId", id).put("employeId", id).put("name", supervisor.name()));
        }
        return Json.ok("Supervisors")
                .put("supervisorIds", Store.idList(ids))
                .put("names", names.toString())
                .put("data", data);
    }

    private Json employeesForSupervisor(ApiRequest r) {
        Store.User supervisor = mStore.employee(r.num("supervisorId"));
        if (supervisor == null || supervisor.companyId != r.num("companyId")) {
            return Json.failed("Unknown supervisor.").put("data", new ArrayList<>());
        }
        List<Json> data = new ArrayList<>();
        for (Store.User user : mStore.staff(supervisor.companyId)) {
            if (user != supervisor) {
                data.add(Json.obj()
                        .put("empId", user.employeId)
                        .put("name", user.name())
                        .put("isAllocated", supervisor.team.contains(user.employeId))
                        .put("profilePic", mStore.url(user.imagePath)));
            }
        }
        return Json.ok("Employees").put("data", data);
    }

    private Json setTeam(ApiRequest r) {
        Store.User supervisor = mStore.employee(r.num("supervisorId"));
        if (supervisor == null || supervisor.role != Store.SUPERVISOR) {
            return Json.failed("Unknown supervisor.");
        }
        List<Integer> team = new ArrayList<>();
        for (int id : r.ids("empIds")) {
            Store.User user = mStore.employee(id);
            if (user == null || user.companyId != supervisor.companyId || user.role == Store.ADMIN || user == supervisor) {
                return Json.failed("Employee " + id + " cannot join this team.");
            }
            team.add(id);
        }
        supervisor.team.clear();
        supervisor.team.addAll(team);
        return Json.ok("Team of " + supervisor.name() + " saved.");
    }

    /**
     * Three callers: the admin's form (with supervisorIds and userRole), the supervisor's form
     * (without them) and the own-profile multipart (ssNo, empImage, drivingLicenseImage). Only the
     * fields sent change.
     */
    private Json editEmployee(ApiRequest r) {
        Store.User user = mStore.user(r.num("userId"));
        if (user == null) {
            return Json.failed("Unknown user.");
        }
        // The e-mail is optional on the app's forms: an empty one is kept empty.
        if (r.has("email") && !r.str("email").isEmpty()) {
            Store.User other = mStore.userByEmail(r.str("email"));
            if (!r.str("email").contains("@") || (other != null && other != user)) {
                return Json.failed(other != null && other != user ? "Another account uses this e-mail address." : "Please enter a valid e-mail address.");
            }
        }
        if (r.has("firstName") && r.str("firstName").isEmpty()) {
            return Json.failed("Please enter the first name.");
        }
        List<Store.User> supervisors = new ArrayList<>();
        for (int id : r.ids("supervisorIds")) {
            Store.User supervisor = mStore.employee(id);
            if (supervisor == null || supervisor.role != Store.SUPERVISOR || supervisor.companyId != user.companyId) {
                return Json.failed("Employee " + id + " is not a supervisor.");
            }
            supervisors.add(supervisor);
        }
        if (r.has("firstName")) {
            user.firstName = r.str("firstName");
        }
        if (r.has("lastName")) {
            user.lastName = r.str("lastName");
        }
        if (r.has("email")) {
            user.email = r.str("email");
        }
        if (r.has("contactNumber")) {
            user.contactNumber = r.str("contactNumber");
        }
        if (r.has("isActive")) {
            user.active = r.flag("isActive");
        }
        if (r.has("selfieRequired")) {
            user.selfieRequired = r.flag("selfieRequired");
        }
        if (r.has("ssNo")) {
            user.ssNo = r.str("ssNo");
        }
        if (r.has("userRole") && user.role != Store.ADMIN) {
            user.role = r.str("userRole").equals("1") ? Store.SUPERVISOR : Store.EMPLOYEE;
            user.canApproveExpense = user.role == Store.SUPERVISOR ? 1 : 0;
            user.canAddEmployee = user.canApproveExpense;
            if (user.role == Store.EMPLOYEE) {
                user.team.clear();
            }
        }
        if (r.has("supervisorIds")) {
            for (Store.User supervisor : mStore.staff(user.companyId)) {
                supervisor.team.remove(user.employeId);
            }
            for (Store.User supervisor : supervisors) {
                supervisor.team.add(user.employeId);
            }
        }
        ApiRequest.Upload picture = r.file("empImage");
        if (picture != null) {
            mStore.deleteFile(user.imagePath);
            user.imagePath = mStore.saveFile(picture).name;
        }
        ApiRequest.Upload licence = r.file("drivingLicenseImage");
        if (licence != null) {
            mStore.deleteFile(user.drivingLicenseImage);
            user.drivingLicenseImage = mStore.saveFile(licence).name;
        }
        return Json.ok("Profile saved.")
                .put("firstName", user.firstName)
                .put("lastName", user.lastName)
                .put("email", user.email)
                .put("contactNumber", user.contactNumber)
                .put("imagePath", mStore.url(user.imagePath))
                .put("drivingLicenseImagePath", mStore.url(user.drivingLicenseImage))
                .put("socialSecurityNo", user.ssNo)
                .put("isActive", user.active ? 1 : 0)
                .put("selfieRequired", user.selfieRequired)
                .put("userRole", user.role)
                .put("supervisorIds", Store.idList(mStore.supervisorsOf(user)));
    }

    /** A new employee or supervisor with a new PIN; the first password is the PIN. */
    private Json addEmployee(ApiRequest r, List<Integer> supervisorIds, int role) {
        Store.Company company = mStore.company(r.num("companyId"));
        if (company == null) {
            return Json.failed("Unknown company.");
        }
        if (r.str("firstName").isEmpty() || r.str("lastName").isEmpty()) {
            return Json.failed("Please enter the first and last name.");
        }
        // The e-mail is optional on the add form (the PIN is what the pin pad needs).
        if (!r.str("email").isEmpty() && !r.str("email").contains("@")) {
            return Json.failed("Please enter a valid e-mail address.");
        }
        if (!r.str("email").isEmpty() && mStore.userByEmail(r.str("email")) != null) {
            return Json.failed("An account with this e-mail address already exists.");
        }
        List<Store.User> supervisors = new ArrayList<>();
        for (int id : supervisorIds) {
            Store.User supervisor = mStore.employee(id);
            if (supervisor == null || supervisor.role != Store.SUPERVISOR || supervisor.companyId != company.id) {
                return Json.failed("Employee " + id + " is not a supervisor.");
            }
            supervisors.add(supervisor);
        }
        List<Store.Project> projects = new ArrayList<>();
        for (int id : r.ids("projectIds")) {
            Store.Project project = mStore.project(id);
            if (project == null || project.companyId != company.id) {
                return Json.failed("Unknown project " + id + ".");
            }
            projects.add(project);
        }
        Store.User user = new Store.User();
        user.userId = mStore.nextId("user");
        user.employeId = mStore.nextId("employee");
        user.companyId = company.id;
        user.role = role;
        user.employeCode = mStore.newPin();
        user.password = user.employeCode;
        user.firstName = r.str("firstName");
        user.lastName = r.str("lastName");
        user.email = r.str("email");
        user.contactNumber = r.str("mobile");
        user.selfieRequired = r.flag("selfieRequired");
        user.canApproveExpense = role == Store.SUPERVISOR ? 1 : 0;
        user.canAddEmployee = user.canApproveExpense;
        mStore.users.put(user.userId, user);
        for (Store.User supervisor : supervisors) {
            supervisor.team.add(user.employeId);
        }
        for (Store.Project project : projects) {
            project.members.add(user.employeId);
        }
        return Json.ok(user.name() + " is added with PIN " + user.employeCode + "; the PIN is also the first password.")
                .put("empId", user.employeId)
                .put("userId", user.userId)
                .put("employeCode", user.employeCode);
    }

    static Json projectJson(Store.Project project) {
        return Json.obj()
                .put("projectId", project.id)
                .put("projectName", project.name)
                .put("projectNumber", project.number)
                .put("status", project.status)
                .put("latitude", project.latitude)
                .put("longitude", project.longitude)
                .put("radius", project.radius)
                .put("empIds", Store.idList(project.members))
                .put("totalEmployees", project.members.size());
    }

    /** An admin's (supervisorId "") are all the company's projects, a supervisor's those they are in; progress "true" keeps the active ones. */
    private Json projects(ApiRequest r) {
        Store.User supervisor = r.str("supervisorId").isEmpty() ? null : mStore.employee(r.num("supervisorId"));
        List<Json> data = new ArrayList<>();
        for (Store.Project project : mStore.companyProjects(r.num("companyId"))) {
            boolean mine = supervisor == null || supervisor.role == Store.ADMIN || project.members.contains(supervisor.employeId);
            if (mine && (!r.flag("progress") || project.status == 1)) {
                data.add(projectJson(project));
            }
        }
        return Json.ok(data.isEmpty() ? "No projects yet." : "Projects").put("data", data);
    }

    private String checkProject(ApiRequest r, int companyId, Store.Project self) {
        if (r.str("projectName").isEmpty()) {
            return "Please enter the project name.";
        }
        for (Store.Project project : mStore.companyProjects(companyId)) {
            if (project != self && !r.str("projectNumber").isEmpty() && project.number.equalsIgnoreCase(r.str("projectNumber"))) {
                return "Another project has the number " + project.number + ".";
            }
        }
        return null;
    }

    private void readProject(ApiRequest r, Store.Project project) {
        project.name = r.str("projectName");
        project.number = r.str("projectNumber");
        project.status = r.str("status").isEmpty() || r.flag("status") ? 1 : 0;
        project.latitude = r.str("latitude");
        project.longitude = r.str("longitude");
        project.radius = r.str("radius");
    }

    private Json addProject(ApiRequest r, Store.User supervisor) {
        Store.Company company = mStore.company(r.num("companyId"));
        if (company == null || (r.has("supervisorId") && (supervisor == null || supervisor.companyId != company.id))) {
            return Json.failed(company == null ? "Unknown company." : "Unknown supervisor.");
        }
        String error = checkProject(r, company.id, null);
        List<Integer> members = new ArrayList<>();
        for (int id : r.ids("empIds")) {
            Store.User user = mStore.employee(id);
            if (user == null || user.companyId != company.id) {
                error = "Unknown employee " + id + ".";
            }
            members.add(id);
        }
        if (error != null) {
            return Json.failed(error);
        }
        Store.Project project = new Store.Project();
        project.id = mStore.nextId("project");
        project.companyId = company.id;
        readProject(r, project);
        project.members.addAll(members);
        if (supervisor != null) {
            project.members.add(supervisor.employeId);
        }
        mStore.projects.put(project.id, project);
        return Json.ok("Project " + project.name + " added.").put("projectId", project.id);
    }

    private Json editProject(ApiRequest r) {
        Store.Project project = mStore.project(r.num("projectId"));
        if (project == null || project.companyId != r.num("companyId")) {
            return Json.failed("Unknown project.");
        }
        String error = checkProject(r, project.companyId, project);
        if (error != null) {
            return Json.failed(error);
        }
        readProject(r, project);
        return Json.ok("Project " + project.name + " saved.").put("projectId", project.id);
    }

    /** Refused while someone works on it; its past entries keep its name. */
    private Json deleteProject(ApiRequest r) {
        Store.Project project = mStore.project(r.num("projectId"));
        if (project == null) {
            return Json.failed("Unknown project.");
        }
        for (Store.ClockCycle cycle : mStore.cycles.values()) {
            if (cycle.open() && cycle.segment().projectId == project.id) {
                return Json.failed("Someone is clocked in on " + project.name + ".");
            }
        }
        project.deleted = true;
        return Json.ok("Project " + project.name + " deleted.");
    }

    /** Every employee of the company and whether they are in the project (projectId "-1": a new project). */
    private Json projectEmployees(ApiRequest r) {
        Store.Project project = mStore.project(r.num("projectId"));
        List<Json> data = new ArrayList<>();
        for (Store.User user : mStore.staff(r.num("companyId"))) {
            data.add(Json.obj()
                    .put("empId", user.employeId)
                    .put("name", user.name())
                    .put("projectId", r.num("projectId"))
                    .put("isInProject", project != null && project.members.contains(user.employeId))
                    .put("profilePic", mStore.url(user.imagePath)));
        }
        return Json.ok("Employees").put("data", data);
    }

    private Json setProjectEmployees(ApiRequest r) {
        Store.Project project = mStore.project(r.num("projectId"));
        if (project == null) {
            return Json.failed("Unknown project.");
        }
        List<Integer> members = new ArrayList<>();
        for (int id : r.ids("empIds")) {
            Store.User user = mStore.employee(id);
            if (user == null || user.companyId != project.companyId) {
                return Json.failed("Unknown employee " + id + ".");
            }
            members.add(id);
        }
        // The admin is not in the pick list, so the admin's own membership stays as it was.
        project.members.removeIf(id -> mStore.employee(id) == null || mStore.employee(id).role != Store.ADMIN);
        project.members.addAll(members);
        return Json.ok("Employees of " + project.name + " saved.");
    }

    private Json addTask(ApiRequest r) {
        Store.Project project = mStore.project(r.num("projectId"));
        String name = r.str("taskName");
        if (project == null || name.isEmpty()) {
            return Json.failed(project == null ? "Unknown project." : "Please enter the task name.");
        }
        for (Store.Task task : mStore.projectTasks(project.id)) {
            if (task.name.equalsIgnoreCase(name)) {
                return Json.failed(project.name + " already has the task " + task.name + ".");
            }
        }
        Store.Task task = new Store.Task();
        task.id = mStore.nextId("task");
        task.projectId = project.id;
        task.name = name;
        mStore.tasks.put(task.id, task);
        return Json.ok("Task " + name + " added.").put("taskId", task.id);
    }

    private Json editTask(ApiRequest r) {
        Store.Task task = mStore.task(r.num("taskId"));
        if (task == null || r.str("taskName").isEmpty()) {
            return Json.failed(task == null ? "Unknown task." : "Please enter the task name.");
        }
        for (Store.Task other : mStore.projectTasks(task.projectId)) {
            if (other != task && other.name.equalsIgnoreCase(r.str("taskName"))) {
                return Json.failed("The project already has the task " + other.name + ".");
            }
        }
        task.name = r.str("taskName");
        if (r.has("isActive")) {
            task.isActive = r.flag("isActive") ? "1" : "0";
        }
        return Json.ok("Task " + task.name + " saved.");
    }

    private Json deleteTask(ApiRequest r) {
        Store.Task task = mStore.task(r.num("taskId"));
        if (task == null) {
            return Json.failed("Unknown task.");
        }
        task.deleted = true;
        return Json.ok("Task " + task.name + " deleted.");
    }

    private Json allCategories(ApiRequest r) {
        Store.Project project = mStore.project(r.num("projectId"));
        if (project == null) {
            return Json.failed("Unknown project.").put("data", new ArrayList<>());
        }
        List<Json> data = new ArrayList<>();
        for (Store.ExpenseCategory category : mStore.projectCategories(project.id)) {
            data.add(ExpenseApi.categoryJson(category));
        }
        return Json.ok(data.isEmpty() ? "No expense categories yet." : "Expense categories").put("data", data);
    }

    private Json addCategory(ApiRequest r) {
        Store.Project project = mStore.project(r.num("projectId"));
        String name = r.str("expenseCategoryName");
        if (project == null || name.isEmpty()) {
            return Json.failed(project == null ? "Unknown project." : "Please enter the category name.");
        }
        for (Store.ExpenseCategory category : mStore.projectCategories(project.id)) {
            if (category.name.equalsIgnoreCase(name)) {
                return Json.failed(project.name + " already has the category " + category.name + ".");
            }
        }
        Store.ExpenseCategory category = new Store.ExpenseCategory();
        category.id = mStore.nextId("category");
        category.projectId = project.id;
        category.name = name;
        mStore.categories.put(category.id, category);
        return Json.ok("Category " + name + " added.").put("expCatId", category.id);
    }

    private Json editCategory(ApiRequest r) {
        Store.ExpenseCategory category = mStore.category(r.num("expCatId"));
        if (category == null || r.str("expenseCategoryName").isEmpty()) {
            return Json.failed(category == null ? "Unknown category." : "Please enter the category name.");
        }
        for (Store.ExpenseCategory other : mStore.projectCategories(category.projectId)) {
            if (other != category && other.name.equalsIgnoreCase(r.str("expenseCategoryName"))) {
                return Json.failed("The project already has the category " + other.name + ".");
            }
        }
        category.name = r.str("expenseCategoryName");
        if (r.has("isActive")) {
            category.isActive = r.flag("isActive") ? "1" : "0";
        }
        return Json.ok("Category " + category.name + " saved.");
    }

    private Json deleteCategory(ApiRequest r) {
        Store.ExpenseCategory category = mStore.category(r.num("expCatId"));
        if (category == null) {
            return Json.failed("Unknown category.");
        }
        category.deleted = true;
        return Json.ok("Category " + category.name + " deleted.");
    }
}
