/*
 * A Fragment that only inflates load_insert_ad_fragment, passing false so that the fragment
 * manager, not inflate, attaches the view to the container. It holds no state and no ad logic.
 */
package com.zentelin.ad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.best.ilauncher.R;

public class InsertAdFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.load_insert_ad_fragment, container, false);
    }
}
