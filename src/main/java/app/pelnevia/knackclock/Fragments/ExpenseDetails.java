/*
 * Shows one expense claim passed in the fragment arguments under "DATA", decides from its status,
 * the viewer's role and ownership which of the approve, reject and delete buttons appear, and
 * lists its attachment names. Approve and reject open a BSExpenseApprove dialog whose callback
 * hands the entered amount and remarks to approveRequest or rejectRequest, while delete asks for
 * confirmation and then calls deleteRequest. Each request is sent through AllAPIOperations with
 * the view model's user id and the claim id. A reply whose "status" is "True" pops the back stack,
 * and the reply's "msg" is then toasted. All later work reads mData and mViewModel, which
 * onViewCreated sets before any listener is attached.
 */
package app.pelnevia.knackclock.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import app.pelnevia.knackclock.CustomDialog.BSExpenseApprove;
import app.pelnevia.knackclock.CustomWidget.MtplTextView;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.ModelClass.ModelClassExpenseDetails;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rey.material.widget.Button;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseDetails extends Fragment {

    /**
     * Claim read from the arguments; the display code, the three listeners and the request methods
     * all read it.
     */
    private ModelClassExpenseDetails mData;
    /**
     * Source of the viewer's role, employee id, user id and expense-approval flag, which together
     * decide button visibility and fill the request parameters.
     */
    private ViewModel mViewModel;

    private MtplTextView mName, mDate, mCategory, mProject, mStatus, mRequestedAmount, mApprovedAmount, mNotes;
    private ViewGroup mAttachmentLayout;
    private Button mApproveBtn, mRejectBtn, mDeleteBtn;

    public ExpenseDetails() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.frg_expense_details_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The caller must supply arguments holding a parcelable under "DATA", because the title
        // line below dereferences mData without a null check.
        if (getArguments() != null)
            mData = getArguments().getParcelable("DATA");

        getActivity().setTitle(mData.getFirstName() + " " + mData.getLastName());

        // Scoped to this fragment through ViewModelProviders.of(this), so a new fragment instance
        // gets its own ViewModel.
        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);

        mName = view.findViewById(R.id.expense_details_name);
        mDate = view.findViewById(R.id.expense_details_date);
        mCategory = view.findViewById(R.id.expense_details_category);
        mProject = view.findViewById(R.id.expense_details_project);
        mStatus = view.findViewById(R.id.expense_details_status);
        mRequestedAmount = view.findViewById(R.id.expense_details_req_amount);
        mApprovedAmount = view.findViewById(R.id.expense_details_app_amount);
        mNotes = view.findViewById(R.id.expense_details_notes);
        mAttachmentLayout = view.findViewById(R.id.expense_details_attachment_lv);
        mApproveBtn = view.findViewById(R.id.expense_details_approve_btn);
        mRejectBtn = view.findViewById(R.id.expense_details_reject_btn);
        mDeleteBtn = view.findViewById(R.id.expense_details_delete_btn);

        mName.setText(mData.getFirstName() + " " + mData.getLastName());
        mName.setTypeface(mName.getTypeface(), Typeface.BOLD);

        mDate.setText(mData.getClaimDate());
        mDate.setTypeface(mDate.getTypeface(), Typeface.BOLD);

        mCategory.setText(mData.getCategoryName());
        mCategory.setTypeface(mCategory.getTypeface(), Typeface.BOLD);

        mProject.setText(mData.getProjectName());
        mProject.setTypeface(mProject.getTypeface(), Typeface.BOLD);

        mStatus.setTypeface(mStatus.getTypeface(), Typeface.BOLD);
        // Status 1 is shown as "Not Verified", 2 as "Approved" and 3 as "Rejected"; any other
        // value shows an empty label and hides all three buttons.
        if (mData.getStatus() == 1) {
            mStatus.setText("Not Verified");
            // For a pending claim, a supervisor viewing their own claim gets only delete; for
            // anyone else's claim they get approve and reject only when canApproveExpense returns
            // exactly 1.
            if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR) {
                Log.e("ExpenseDetails: ", " IsCanApproveExpense : " + mViewModel.canApproveExpense());
                // The numeric employee id of the claim is turned into a string before comparing,
                // so a claim with emp id 42 matches a viewer whose employeeId is "42".
                if (mViewModel.employeeId().equals(String.valueOf(mData.getEmpId()))) {
                    mApproveBtn.setVisibility(View.GONE);
                    mRejectBtn.setVisibility(View.GONE);
                    mDeleteBtn.setVisibility(View.VISIBLE);
                } else {
                    if (mViewModel.canApproveExpense() == 1) {
                        mApproveBtn.setVisibility(View.VISIBLE);
                        mRejectBtn.setVisibility(View.VISIBLE);
                        mDeleteBtn.setVisibility(View.GONE);
                    } else {
                        mApproveBtn.setVisibility(View.GONE);
                        mRejectBtn.setVisibility(View.GONE);
                        mDeleteBtn.setVisibility(View.GONE);
                    }
                }
            } else if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.ADMIN) {

                mApproveBtn.setVisibility(View.VISIBLE);
                mRejectBtn.setVisibility(View.VISIBLE);
                mDeleteBtn.setVisibility(View.VISIBLE);

            } else {

                mApproveBtn.setVisibility(View.GONE);
                mRejectBtn.setVisibility(View.GONE);
                mDeleteBtn.setVisibility(View.GONE);

            }
            // Runs after the role branches, so the owner of a pending claim always gets delete
            // back, even when the branch above hid it, for example a viewer who is neither
            // supervisor nor admin.
            if (mViewModel.employeeId().equals(String.valueOf(mData.getEmpId())))
                mDeleteBtn.setVisibility(View.VISIBLE);

        } else if (mData.getStatus() == 2) {
            mStatus.setText("Approved");
            // Once a claim is approved or rejected, only an admin can still delete it, and no one
            // can approve or reject it again.
            if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.ADMIN) {

                mApproveBtn.setVisibility(View.GONE);
                mRejectBtn.setVisibility(View.GONE);
                mDeleteBtn.setVisibility(View.VISIBLE);

            } else {
                mApproveBtn.setVisibility(View.GONE);
                mRejectBtn.setVisibility(View.GONE);
                mDeleteBtn.setVisibility(View.GONE);
            }

        } else if (mData.getStatus() == 3) {
            mStatus.setText("Rejected");
            if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.ADMIN) {

                mApproveBtn.setVisibility(View.GONE);
                mRejectBtn.setVisibility(View.GONE);
                mDeleteBtn.setVisibility(View.VISIBLE);

            } else {
                mApproveBtn.setVisibility(View.GONE);
                mRejectBtn.setVisibility(View.GONE);
                mDeleteBtn.setVisibility(View.GONE);

            }

        } else {
            mStatus.setText("");

            mApproveBtn.setVisibility(View.GONE);
            mRejectBtn.setVisibility(View.GONE);
            mDeleteBtn.setVisibility(View.GONE);
        }

        // Appending "" converts the number with Java's default string form, so a value of 150.5
        // shows as "150.5" with no currency formatting.
        mRequestedAmount.setText(mData.getExpenseAmount() + "");
        mRequestedAmount.setTypeface(mRequestedAmount.getTypeface(), Typeface.BOLD);

        mApprovedAmount.setText(mData.getApproveAmount() + "");
        mApprovedAmount.setTypeface(mApprovedAmount.getTypeface(), Typeface.BOLD);

        // unescapeJava turns escape sequences stored in the notes, such as a literal backslash
        // followed by n, into the real characters before display.
        mNotes.setText(StringEscapeUtils.unescapeJava(mData.getNotes()));

        // Six file-name slots are checked. If every one is empty, a single bold "No attachments
        // found" label replaces the list; each getter must return non-null, since isEmpty is
        // called on it directly.
        if (mData.getFile1Name().isEmpty() && mData.getFile2Name().isEmpty() && mData.getFile3Name().isEmpty() && mData.getFile4Name().isEmpty() && mData.getFile5Name().isEmpty() && mData.getFile6Name().isEmpty()) {

            mAttachmentLayout.removeAllViews();
            MtplTextView view1 = new MtplTextView(getContext());
            view1.setText("No attachments found");
            view1.setTextColor(getContext().getResources().getColor(R.color.black));
            view1.setTypeface(view1.getTypeface(), Typeface.BOLD);
            mAttachmentLayout.addView(view1);

        } else {
            // Clearing first keeps the layout to this claim's entries only. Non-empty slots are
            // then added in order one to six, so names in slots 2 and 5 appear as two rows in that
            // order.
            mAttachmentLayout.removeAllViews();
            if (!mData.getFile1Name().isEmpty())
                addNewAttachmentLayout(mData.getFile1Name());
            if (!mData.getFile2Name().isEmpty())
                addNewAttachmentLayout(mData.getFile2Name());
            if (!mData.getFile3Name().isEmpty())
                addNewAttachmentLayout(mData.getFile3Name());
            if (!mData.getFile4Name().isEmpty())
                addNewAttachmentLayout(mData.getFile4Name());
            if (!mData.getFile5Name().isEmpty())
                addNewAttachmentLayout(mData.getFile5Name());
            if (!mData.getFile6Name().isEmpty())
                addNewAttachmentLayout(mData.getFile6Name());
        }

        // Checked after all status and role decisions, so a locked claim never shows delete,
        // whatever the branches above chose.
        if (mData.getIsLocked())
            mDeleteBtn.setVisibility(View.GONE);

        mApproveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Approved :", " Button Clicked...");
                // The dialog is opened in APPROVE mode, so only its approve callback is wired; the
                // entered amount and remarks go straight to approveRequest.
                new BSExpenseApprove(getActivity(), mData, "Approve Expense", BSExpenseApprove.enumBSExpenseApprove.APPROVE, new BSExpenseApprove.IBSExpenseCallback() {
                    @Override
                    public void onRejectBtnClicked(ModelClassExpenseDetails modelClassExpenseDetails, String remarks) {

                    }

                    @Override
                    public void onApproveBtnClicked(ModelClassExpenseDetails modelClassExpenseDetails, String amount, String remarks) {
                        approveRequest(modelClassExpenseDetails, amount, remarks);
                    }
                }).show();
            }
        });

        mRejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mirror of the approve flow in REJECT mode: only the reject callback acts,
                // passing the remarks to rejectRequest with no amount.
                new BSExpenseApprove(getActivity(), mData, "Reject Expense", BSExpenseApprove.enumBSExpenseApprove.REJECT, new BSExpenseApprove.IBSExpenseCallback() {
                    @Override
                    public void onRejectBtnClicked(ModelClassExpenseDetails modelClassExpenseDetails, String remarks) {
                        rejectRequest(modelClassExpenseDetails, remarks);
                    }

                    @Override
                    public void onApproveBtnClicked(ModelClassExpenseDetails modelClassExpenseDetails, String amount, String remarks) {

                    }
                }).show();

            }
        });

        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Delete is confirmed first: YES sends deleteRequest with the current claim and
                // closes the dialog, while NO only closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("Are You Sure?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteRequest(mData);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });

    }

    /**
     * Inflates one attachment row against mAttachmentLayout with attachToRoot false, so the row
     * takes that parent's layout params but is added only once, by the explicit addView below.
     */
    private void addNewAttachmentLayout(String file) {
        LinearLayout l1 = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.expense_details_child_layout, mAttachmentLayout, false);
        MtplTextView name = l1.findViewById(R.id.expense_details_attachment_child_name);

        name.setText(file);
        mAttachmentLayout.addView(l1);
    }

    /**
     * Sends the approval with the amount entered in the dialog.
     */
    private void approveRequest(ModelClassExpenseDetails data, String amount, String remarks) {
        try {
            // Sends the user id, the claim id as a string, the amount and the remarks. The error
            // and no-internet callbacks do nothing, so the user only gets feedback when a response
            // is parsed; a JSONException from building the call is recorded in Crashlytics.
            AllAPIOperations.approveExpenseDetails(getContext(), true, String.valueOf(mViewModel.userId()), String.valueOf(data.getId()), amount, remarks, new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);

                        // Only the exact string "True" counts as success and leaves the screen.
                        // "msg" is toasted either way, so a refused request stays on this screen
                        // with the server's message. A missing key throws JSONException, which is
                        // recorded and shows no toast.
                        if (jsonObject.getString("status").equals("True")) {
                            getFragmentManager().popBackStack();
                        }
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnVolleyError(VolleyError error) {

                }

                @Override
                public void OnNoInternet(boolean noInternet) {

                }
            });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void rejectRequest(ModelClassExpenseDetails data, String remarks) {

        try {
            // Same flow as approveRequest, but without an amount: user id, claim id and remarks go
            // to the reject call, and the reply is handled identically.
            AllAPIOperations.rejectExpenseDetails(getContext(), true, String.valueOf(mViewModel.userId()), String.valueOf(data.getId()), remarks, new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String data) {

                    try {
                        JSONObject jsonObject = new JSONObject(data);

                        if (jsonObject.getString("status").equals("True")) {
                            getFragmentManager().popBackStack();
                        }
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnVolleyError(VolleyError error) {

                }

                @Override
                public void OnNoInternet(boolean noInternet) {

                }
            });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Deletes the claim. A "True" status closes this screen.
     */
    private void deleteRequest(ModelClassExpenseDetails data) {
        try {
            // Sends only the user id and claim id. The reply is handled like the approve and
            // reject replies: "True" pops the back stack, and "msg" is toasted.
            AllAPIOperations.deleteExpenseDetails(getContext(), true, String.valueOf(mViewModel.userId()), String.valueOf(data.getId()), new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String data) {

                    try {
                        JSONObject jsonObject = new JSONObject(data);

                        if (jsonObject.getString("status").equals("True")) {
                            getFragmentManager().popBackStack();
                        }
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnVolleyError(VolleyError error) {

                }

                @Override
                public void OnNoInternet(boolean noInternet) {

                }
            });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
