/*
 * Shows the privacy page inside the splash screen. Its start button records that the page need not
 * be shown again. It then asks to become the default launcher when this app is not already the
 * default, and closes the host activity.
 */
package com.zentelin.splash;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.best.ilauncher.R;
import com.zentelin.defaults.LauncherUtils;
import com.zentelin.prefs.AppPreferences;

public class PrivacyFragment extends Fragment {

    public static PrivacyFragment newInstance() {

        return new PrivacyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_privacy, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The preference is written before the launcher prompt and finish(), so the flag is stored
        // before the activity goes away.
        view.findViewById(R.id.splash_start_button).setOnClickListener(v -> {
            AppPreferences.setShowPrivacyPage(requireContext(), false);
            if (!LauncherUtils.isDefaultLauncher(requireContext())) {
                LauncherUtils.setDefaultLauncher(requireContext());
            }
            requireActivity().finish();
        });
        TextView desc = view.findViewById(R.id.splash_desc);
        // Makes links in the description text respond to taps instead of rendering as plain text.
        desc.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
