/*
 * Stand-in for the app's PHP web API (not part of the app): expense claims, their attachments and
 * their approval (status 1 Not Verified, 2 Approved, 3 Rejected; it moves only through the
 * approve and reject calls).
 */
package app.pelnevia.knackclock.apistub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ExpenseApi {

    private final Store mStore;

    ExpenseApi(Store store) {
        this.mStore = store;
    }

    void register(Map<String, ApiServer.Endpoint> routes) {
        routes.put("getExpenseCategoriesForProject", this::categories);
        routes.put("addAttachmentForExpense", this::addAttachment);
        routes.put("deleteExpenseAttachment", this::deleteAttachment);
        routes.put("addExpenseReq", this::addExpense);
        routes.put("getExpenseDetails", this::expenses);
        routes.put("approveExpenseRequest", this::approve);
        routes.put("rejectExpenseRequest", this::reject);
        routes.put("deleteExpenseRequest", this::delete);
    }

    static Json categoryJson(Store.ExpenseCategory category) {
        return Json.obj()
                .put("id", String.valueOf(category.id))
                .put("projectId", String.valueOf(category.projectId))
                .put("name", category.name)
                .put("isActive", category.isActive)
                .put("isBillable", category.isBillable);
    }

    private Json categories(ApiRequest r) {
        Store.Project project = mStore.project(r.num("projectId"));
        List<Json> data = new ArrayList<>();
        if (project != null) {
            for (Store.ExpenseCategory category : mStore.projectCategories(project.id)) {
                data.add(categoryJson(category));
            }
        }
        Json answer = data.isEmpty() ? Json.failed("This project has no expense categories.") : Json.ok("Expense categories");
        return answer.put("data", data);
    }

    /** Multipart attachmentfile; file is the server's name for it, fileName the name it came with. */
    private Json addAttachment(ApiRequest r) {
        ApiRequest.Upload upload = r.file("attachmentfile");
        if (upload == null) {
            return Json.failed("No file was sent.").put("file", "").put("fileName", "");
        }
        Store.StoredFile file = mStore.saveFile(upload);
        return Json.ok("Attachment uploaded.").put("file", file.name).put("fileName", file.originalName);
    }

    private boolean attached(String fileName) {
        for (Store.Expense expense : mStore.expenses.values()) {
            for (String name : expense.files) {
                if (name.equals(fileName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Json deleteAttachment(ApiRequest r) {
        String name = r.str("file");
        if (mStore.storedFile(name) == null) {
            return Json.failed("This attachment does not exist.");
        }
        if (attached(name)) {
            return Json.failed("This attachment belongs to a saved expense.");
        }
        mStore.deleteFile(name);
        return Json.ok("Attachment deleted.");
    }

    /** One claim for empId and one for each of emps, all with the same attachments. */
    private Json addExpense(ApiRequest r) {
        Store.User operator = mStore.user(r.num("userId"));
        if (operator == null) {
            return Json.failed("Unknown user.");
        }
        List<Integer> ids = r.ids("emps");
        if (!r.str("empId").isEmpty()) {
            ids.add(0, r.num("empId"));
        }
        List<Store.User> people = new ArrayList<>();
        for (int id : ids) {
            Store.User person = mStore.employee(id);
            if (person == null || person.companyId != operator.companyId) {
                return Json.failed("Unknown employee " + id + ".");
            }
            if (person != operator && !mStore.canManage(operator, person)) {
                return Json.failed("You cannot claim expenses for " + person.name() + ".");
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
        Store.ExpenseCategory category = mStore.category(r.num("expenseCategoryId"));
        if (category == null || category.projectId != project.id || !category.isActive.equals("1")) {
            return Json.failed("Please select an expense category of " + project.name + ".");
        }
        double amount;
        try {
            amount = Double.parseDouble(r.str("totalExpenseAmount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return Json.failed("Please enter the expense amount.");
        }
        LocalDate claimDate = Dates.parseDate(r.str("claimDate"), "yyyy-MM-dd", "u-M-d");
        if (claimDate == null) {
            return Json.failed("Please select the date.");
        }
        for (int i = 1; i <= 6; i++) {
            String file = r.str("file" + i);
            if (!file.isEmpty() && mStore.storedFile(file) == null) {
                return Json.failed("Attachment " + r.str("file" + i + "Name") + " was not uploaded.");
            }
        }
        for (Store.User person : people) {
            Store.Expense expense = new Store.Expense();
            expense.id = mStore.nextId("expense");
            expense.empId = person.employeId;
            expense.companyId = person.companyId;
            expense.projectId = project.id;
            expense.expenseCatId = category.id;
            expense.expenseAmount = amount;
            expense.claimDate = claimDate.format(Dates.DAY);
            expense.notes = r.str("notes");
            expense.createdBy = operator.userId;
            expense.isBilled = false;
            for (int i = 0; i < 6; i++) {
                expense.files[i] = r.str("file" + (i + 1));
                expense.fileNames[i] = expense.files[i].isEmpty() ? "" : r.str("file" + (i + 1) + "Name");
            }
            expense.createdAt = LocalDateTime.now();
            expense.updatedAt = expense.createdAt;
            mStore.expenses.put(expense.id, expense);
        }
        return Json.ok(people.size() == 1 ? "Expense request sent." : people.size() + " expense requests sent.");
    }

    /** Read with Gson into ModelClassExpenseDetails, whatever the status. */
    private Json expenses(ApiRequest r) {
        List<Store.Expense> found = new ArrayList<>();
        for (Store.User owner : TimeCardApi.owners(mStore, r)) {
            for (Store.Expense expense : mStore.expenses.values()) {
                if (expense.empId == owner.employeId && TimeCardApi.sameDay(LocalDate.parse(expense.claimDate), r)) {
                    found.add(expense);
                }
            }
        }
        found.sort(Comparator.comparing((Store.Expense e) -> e.createdAt).reversed());
        List<Json> data = new ArrayList<>();
        for (Store.Expense expense : found) {
            Store.User owner = mStore.employee(expense.empId);
            Store.ExpenseCategory category = mStore.categories.get(expense.expenseCatId);
            Json item = Json.obj()
                    .put("id", expense.id)
                    .put("empId", expense.empId)
                    .put("projectId", expense.projectId)
                    .put("expenseCatId", expense.expenseCatId)
                    .put("status", expense.status)
                    .put("statusBy", expense.statusBy)
                    .put("invoiceId", expense.invoiceId)
                    .put("expenseAmount", expense.expenseAmount)
                    .put("approveAmount", expense.approveAmount)
                    .put("notes", expense.notes)
                    .put("approveNotes", expense.approveNotes)
                    .put("rejectNotes", expense.rejectNotes)
                    .put("claimDate", expense.claimDate)
                    .put("profilePic", mStore.url(owner.imagePath))
                    .put("isBilled", expense.isBilled)
                    .put("createdAt", Dates.format(expense.createdAt, Dates.STAMP))
                    .put("updatedAt", Dates.format(expense.updatedAt, Dates.STAMP))
                    .put("projectName", mStore.projectName(expense.projectId))
                    .put("categoryName", category == null ? "" : category.name)
                    .put("firstName", owner.firstName)
                    .put("lastName", owner.lastName)
                    // A billed claim is on an invoice and stays as it is.
                    .put("isLocked", expense.isBilled);
            for (int i = 0; i < 6; i++) {
                item.put("file" + (i + 1), mStore.url(expense.files[i])).put("file" + (i + 1) + "Name", expense.fileNames[i]);
            }
            data.add(item);
        }
        Json answer = data.isEmpty() ? Json.failed("No expenses found for this day.") : Json.ok("Expenses");
        return answer.put("data", data);
    }

    /** The claim when userId may approve or reject it: an admin, or a supervisor allowed to approve for the owner. */
    private Store.Expense decidable(ApiRequest r) {
        Store.Expense expense = mStore.expenses.get(r.num("expenseId"));
        Store.User viewer = mStore.user(r.num("userId"));
        if (expense == null || viewer == null || expense.status != 1) {
            return null;
        }
        Store.User owner = mStore.employee(expense.empId);
        boolean admin = viewer.role == Store.ADMIN && viewer.companyId == expense.companyId;
        boolean supervisor = viewer.role == Store.SUPERVISOR && viewer.canApproveExpense == 1 && mStore.canManage(viewer, owner);
        return admin || supervisor ? expense : null;
    }

    private Json approve(ApiRequest r) {
        Store.Expense expense = decidable(r);
        if (expense == null) {
            return Json.failed("There is no waiting expense here that you can approve.");
        }
        double amount;
        try {
            amount = r.str("approveTotalAmount").isEmpty() ? expense.expenseAmount : Double.parseDouble(r.str("approveTotalAmount"));
        } catch (NumberFormatException e) {
            amount = -1;
        }
        if (amount <= 0 || amount > expense.expenseAmount) {
            return Json.failed("The approved amount must be more than 0 and at most " + expense.expenseAmount + ".");
        }
        expense.status = 2;
        expense.approveAmount = amount;
        expense.approveNotes = r.str("approvedReqNotes");
        expense.statusBy = r.num("userId");
        expense.updatedAt = LocalDateTime.now();
        return Json.ok("Expense approved.");
    }

    private Json reject(ApiRequest r) {
        Store.Expense expense = decidable(r);
        if (expense == null) {
            return Json.failed("There is no waiting expense here that you can reject.");
        }
        expense.status = 3;
        expense.rejectNotes = r.str("rejectedReqNotes");
        expense.statusBy = r.num("userId");
        expense.updatedAt = LocalDateTime.now();
        return Json.ok("Expense rejected.");
    }

    /** The owner deletes a claim while it waits; an admin deletes any claim that is not billed. */
    private Json delete(ApiRequest r) {
        Store.Expense expense = mStore.expenses.get(r.num("expenseId"));
        Store.User viewer = mStore.user(r.num("userId"));
        if (expense == null || viewer == null) {
            return Json.failed(expense == null ? "This expense does not exist any more." : "Unknown user.");
        }
        boolean owner = viewer.employeId == expense.empId && expense.status == 1;
        boolean admin = viewer.role == Store.ADMIN && viewer.companyId == expense.companyId && !expense.isBilled;
        if (!owner && !admin) {
            return Json.failed("You cannot delete this expense.");
        }
        mStore.expenses.remove(expense.id);
        for (String file : expense.files) {
            if (!file.isEmpty() && !attached(file)) {
                mStore.deleteFile(file);
            }
        }
        return Json.ok("Expense deleted.");
    }
}
