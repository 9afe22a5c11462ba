/*
 * Stand-in for the app's PHP web API (not part of the app): the signed-in user's own account
 * (settings, notifications, company profile, password) and the help chat. The FAQ page is served
 * by ApiServer from stubs/api-data/apistub/faq.html.
 */
package app.pelnevia.knackclock.apistub;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MyAccountApi {

    private final Store mStore;

    MyAccountApi(Store store) {
        this.mStore = store;
    }

    void register(Map<String, ApiServer.Endpoint> routes) {
        routes.put("getEmployeeSettings", this::employeeSettings);
        routes.put("getCompanySettings", this::companySettings);
        routes.put("editNotification", this::editNotification);
        routes.put("editPushNotification", this::editPushNotification);
        routes.put("editCompanyProfile", this::editCompanyProfile);
        routes.put("changePassword", this::changePassword);
        routes.put("getSupportChat", this::supportChat);
        routes.put("sendSupportChat", this::sendSupportChat);
    }

    private Json employeeSettings(ApiRequest r) {
        Store.User user = mStore.user(r.num("userid"));
        if (user == null) {
            return Json.failed("Unknown user.");
        }
        Store.Company company = mStore.company(user.companyId);
        return Json.ok("Settings")
                .put("firstName", user.firstName)
                .put("lastName", user.lastName)
                .put("email", user.email)
                .put("contactNumber", user.contactNumber)
                .put("employeCode", user.employeCode)
                .put("position", user.position)
                .put("companyName", company.name)
                .put("isNotification", user.isNotification)
                .put("isEmailNotification", user.isEmailNotification)
                .put("isPushNotification", user.isEmailNotification)
                .put("isLocation", user.isLocation)
                .put("selfieRequired", user.selfieRequired)
                .put("canApproveExpense", user.canApproveExpense)
                .put("canAddEmployee", user.canAddEmployee);
    }

    private static String tableName(Store store, String file, String id, int nameColumn) {
        for (String[] row : store.table(file)) {
            if (row[0].equals(id)) {
                return row[nameColumn];
            }
        }
        return "";
    }

    private Json companySettings(ApiRequest r) {
        Store.User user = mStore.user(r.num("userid"));
        if (user == null) {
            return Json.failed("Unknown user.");
        }
        Store.Company company = mStore.company(user.companyId);
        return Json.ok("Settings")
                .put("companyId", String.valueOf(company.id))
                .put("companyName", company.name)
                .put("companyCode", company.code)
                .put("companyAddress", company.address)
                .put("countryId", company.countryId)
                .put("country", tableName(mStore, "countries.tsv", company.countryId, 1))
                .put("stateId", company.stateId)
                .put("state", tableName(mStore, "states.tsv", company.stateId, 2))
                .put("currency", company.currency)
                .put("payRollType", company.payRollType)
                .put("industrialType", company.industrialType)
                .put("subIndustrialType", company.subIndustrialType)
                .put("weekStartDay", company.weekStartDay)
                .put("timezone", company.timezone)
                .put("logo", mStore.url(company.logo))
                .put("displaySSNoField", company.displaySSNoField)
                .put("requiredSSnoField", company.requiredSSnoField)
                .put("canLogExtraBreakHours", company.canLogExtraBreakHours)
                .put("isNotification", user.isNotification)
                .put("isEmailNotification", user.isEmailNotification)
                .put("isPushNotification", user.isEmailNotification);
    }

    private Json editNotification(ApiRequest r) {
        Store.User user = mStore.user(r.num("userId"));
        if (user == null) {
            return Json.failed("Unknown user.");
        }
        user.isNotification = r.flag("isNotification") ? "1" : "0";
        return Json.ok(user.isNotification.equals("1") ? "Notifications are on." : "Notifications are off.")
                .put("isNotification", user.isNotification);
    }

    /** The app keeps this one as isEmailNotification. */
    private Json editPushNotification(ApiRequest r) {
        Store.User user = mStore.user(r.num("userId"));
        if (user == null) {
            return Json.failed("Unknown user.");
        }
        user.isEmailNotification = r.flag("isPushNotification") ? "1" : "0";
        return Json.ok(user.isEmailNotification.equals("1") ? "E-mail notifications are on." : "E-mail notifications are off.")
                .put("isEmailNotification", user.isEmailNotification)
                .put("isPushNotification", user.isEmailNotification);
    }

    /** Multipart with an optional profilePic: the admin's name, phone and picture (also the company logo). */
    private Json editCompanyProfile(ApiRequest r) {
        Store.User user = mStore.user(r.num("userId"));
        if (user == null) {
            return Json.failed("Unknown user.");
        }
        if (r.str("firstName").isEmpty()) {
            return Json.failed("Please enter the first name.");
        }
        user.firstName = r.str("firstName");
        user.lastName = r.str("lastName");
        user.contactNumber = r.str("contactNumber");
        ApiRequest.Upload picture = r.file("profilePic");
        if (picture != null) {
            Store.Company company = mStore.company(user.companyId);
            String old = user.imagePath;
            user.imagePath = mStore.saveFile(picture).name;
            if (user.role == Store.ADMIN) {
                company.logo = user.imagePath;
            }
            mStore.deleteFile(old);
        }
        return Json.ok("Profile saved.")
                .put("firstName", user.firstName)
                .put("lastName", user.lastName)
                .put("contactNumber", user.contactNumber)
                .put("imagePath", mStore.url(user.imagePath));
    }

    private Json changePassword(ApiRequest r) {
        Store.User user = mStore.user(r.num("userId"));
        if (user == null) {
            return Json.failed("Unknown user.");
        }
        if (!user.password.equals(r.str("oldPassword"))) {
            return Json.failed("The old password is wrong.");
        }
        if (r.str("newPassword").isEmpty() || !r.str("newPassword").equals(r.str("confirmPassword"))) {
            return Json.failed(r.str("newPassword").isEmpty() ? "Please enter a new password." : "New password and confirm password do not match.");
        }
        user.password = r.str("newPassword");
        return Json.ok("Your password is changed.");
    }

    /** The messages this user sent (and any answers to them), oldest first; the list is under "response". */
    private Json supportChat(ApiRequest r) {
        int userId = r.num("user_id");
        if (mStore.user(userId) == null) {
            return Json.failed("Unknown user.").put("response", new ArrayList<>());
        }
        List<Integer> mine = new ArrayList<>();
        List<Json> response = new ArrayList<>();
        for (Store.HelpMessage message : mStore.helpMessages) {
            if (message.userId == userId || mine.contains(message.replyTo)) {
                mine.add(message.id);
                response.add(Json.obj()
                        .put("id", message.id)
                        .put("user_id", message.userId)
                        .put("reply_to", message.replyTo)
                        .put("msg", message.msg)
                        .put("status", message.status)
                        .put("created_at", Dates.format(message.createdAt, Dates.STAMP))
                        .put("updated_at", Dates.format(message.createdAt, Dates.STAMP)));
            }
        }
        return Json.ok(response.isEmpty() ? "No messages yet." : "Messages").put("response", response);
    }

    /** msg comes \\uXXXX-escaped and is kept as sent. */
    private Json sendSupportChat(ApiRequest r) {
        Store.User user = mStore.user(r.num("user_id"));
        if (user == null || r.str("msg").isEmpty()) {
            return Json.failed(user == null ? "Unknown user." : "Please type a message.");
        }
        Store.HelpMessage message = new Store.HelpMessage();
        message.id = mStore.nextId("help");
        message.userId = user.userId;
        message.replyTo = r.num("reply_to");
        message.msg = r.str("msg");
        message.status = 0;
        message.createdAt = LocalDateTime.now();
        mStore.helpMessages.add(message);
        return Json.ok("Message sent.").put("id", message.id).put("created_at", Dates.format(message.createdAt, Dates.STAMP));
    }
}
