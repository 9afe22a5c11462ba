/*
 * Inflates a fixed layout, then on view creation fills it with the launcher icon and the company
 * name read from the ViewModel shared with the host activity.
 */
package app.pelnevia.knackclock.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.R;

/**
 * Placeholder for the right pane on tablets while nothing is opened there: the app logo and the
 * signed-in user's company name.
 */
public class CompanyLogoEmptyFrg extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_company_logo_empty, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView mLogo = view.findViewById(R.id.company_logo_empty_img);
        TextView mCompanyName = view.findViewById(R.id.company_logo_empty_name);

        // Scoped to the activity rather than to this fragment, so it is the same ViewModel
        // instance that the activity and its other activity-scoped fragments get.
        ViewModel mViewModel = ViewModelProviders.of(getActivity()).get(ViewModel.class);

        mLogo.setImageResource(R.drawable.ic_launcher_svg);
        String companyName = mViewModel.companyName();
        // A null company name is turned into an empty string before it reaches the label.
        mCompanyName.setText(companyName != null ? companyName : "");
    }
}
